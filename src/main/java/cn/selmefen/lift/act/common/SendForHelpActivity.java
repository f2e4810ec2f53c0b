/*
 * Collects an SOS form while one location fix is fetched in the background. submit checks the
 * required fields and posts them to addSos, adding the coordinates if a fix has arrived by then.
 * The location client is created in onCreate, stopped after its first answer, and released in
 * onDestroy. The server's text is always shown, and a success closes the screen. The toolbar
 * button opens the list of earlier requests.
 */
package cn.selmefen.lift.act.common;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import org.apache.commons.lang.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 紧急求助：a customer or a guest sends an SOS for a lift. The device uuid marks the request as this
 * device's own, so LiftSosListActivity offers to cancel it.
 */
public class SendForHelpActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etRegCode, etPosition, etName, etPhone;
    /**
     * Created in onCreate and released in onDestroy, so it is never null in between.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Null until a successful fix arrives. It stays null if the user submits first or the fix
     * fails, and then no coordinates are sent.
     */
    private AMapLocation aMapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_for_help);
        initToolbar();
        etRegCode = (EditText) findViewById(R.id.et_help_regcode);
        etPosition = (EditText) findViewById(R.id.et_help_position);
        etName = (EditText) findViewById(R.id.et_help_name);
        etPhone = (EditText) findViewById(R.id.et_help_phone);
        findViewById(R.id.btn_help_submit).setOnClickListener(this);
        // Location starts at once, so the fix has the time the user spends filling in the form.
        startLocation();
    }

    /**
     * One fix of the caller's position, sent with the request when it has arrived.
     */
    private void startLocation() {
        // The application context is used, so the client does not hold a reference to this
        // activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // An answer without a fix (error code other than 0) leaves the position unsent.
                if (location.getErrorCode() == 0) {
                    aMapLocation = location;
                }
                // Stopping after the first callback, successful or not, makes this a single
                // attempt with no retry.
                mLocationClient.stopLocation();
            }
        });
        mLocationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help_submit:
                submit();
                break;
            case R.id.tv_toolbar_btn:
                startActivity(new Intent(this, LiftSosListActivity.class));
                break;
            default:
                break;
        }
    }

    private void submit() {
        String regCode = etRegCode.getText().toString();
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        // The checks stop at the first empty field, in the order code, name, phone; the position
        // is optional.
        if (regCode.equals("")) {
            Toast.makeText(this, "请输入电梯注册代码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.equals("")) {
            Toast.makeText(this, "请输入求助人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.equals("")) {
            Toast.makeText(this, "请输入求助人电话", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // memberId is added only when someone is logged in, so a guest's request goes without it.
        if (!StringUtils.isEmpty(ConfigValue.memberId)) {
            map.put("memberId", ConfigValue.memberId);
        }
        // uuid is sent with every request, so a request from a guest can still be matched to this
        // device.
        map.put("uuid", Utils.getUuid(this));
        map.put("regCode", regCode);
        map.put("installPosition", etPosition.getText().toString());
        map.put("sosManName", name);
        map.put("sosLinkPhone", phone);
        if (aMapLocation != null) {
            // Coordinates go as decimal strings from String.valueOf; for example, 30.5 becomes
            // "30.5".
            map.put("sosLoctionLat", String.valueOf(aMapLocation.getLatitude()));
            map.put("sosLoctionLng", String.valueOf(aMapLocation.getLongitude()));
        }
        // The values are fixed at this point; a fix that arrives after sending is not added.
        OkHttpClientManager.postAsyn(this, ConfigValue.addSos, map, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // ExceptionHelper turns the failure into a readable message, and the form stays
                // filled in.
                Utils.showToast(SendForHelpActivity.this, ExceptionHelper.getMessage(e, SendForHelpActivity.this));
            }

            @Override
            public void onResponse(SuperModel model, Object tag) {
                // On failure the form stays filled in, so it can be sent again.
                Toast.makeText(SendForHelpActivity.this, model.getText(), Toast.LENGTH_SHORT).show();
                if (model.isResult()) {
                    finish();
                }
            }
        }, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is stopped again in case its first answer never came, then released.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("紧急求助");
        // The requests sent from this device, where an unhandled one can be cancelled.
        TextView toolbar_btn = (TextView) findViewById(R.id.tv_toolbar_btn);
        toolbar_btn.setVisibility(View.VISIBLE);
        toolbar_btn.setText("求助记录");
        // The click reaches onClick under tv_toolbar_btn, which opens LiftSosListActivity.
        toolbar_btn.setOnClickListener(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
