/*
 * Shows one help request loaded by the "id" intent extra and lets a worker mark it as handled.
 * onCreate reads the id and builds the toolbar and views, and onResume and pull-to-refresh both
 * call getHelpDetail, which posts a getSos request. On success it stores the result in sos and
 * displaySos fills every field; on failure it closes the screen. For the worker role with an
 * unhandled request, displaySos shows a deal button that leads through showDialog to
 * updateSosDealInfo, which posts the remark with status 1 and then reloads the detail.
 */
package cn.selmefen.lift.act.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.Sos;
import cn.selmefen.lift.models.SosModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class HelpDetailActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last loaded request; null until the first successful getHelpDetail response, which is why
     * the toolbar icon and location click handlers check it before use.
     */
    private Sos sos;
    /**
     * Request id from the launching intent, reused for every reload (resume, pull-to-refresh,
     * after marking handled).
     */
    private String id;
    private TextView regCode;
    private TextView installPosition;
    private TextView sosLinkPhone;
    private TextView sosManName;
    private TextView createTime;
    private TextView maintenOrgName;
    private TextView maintenerName;
    private TextView maintenerMobile;
    private TextView useOrgName;
    private TextView saferName;
    private TextView saferMobile;
    private TextView installLocationLat;

    private TextView status;
    private TextView dealTime;
    private EditText dealRemark;

    /**
     * Assigned after init(), but only read later by click and network callbacks that run after
     * onCreate has returned.
     */
    Context context;
    /**
     * Only looked up in displaySos when the deal branch is taken; the update callbacks hide it
     * afterwards.
     */
    private Button dealButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        id = getIntent().getStringExtra("id");
        initToolBar();
        init();
        this.context = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first load happens here, and the detail is fetched
        // again each time the screen returns to the foreground.
        getHelpDetail(id);
    }

    private void init() {
        // Each row is an included layout holding a title and a content TextView, so the label and
        // value views are looked up inside each row's container.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_detail);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHelpDetail(id);
            }
        });
        ((TextView) findViewById(R.id.regCode).findViewById(R.id.tv_workdetail_title)).setText("电梯注册代码");
        ((TextView) findViewById(R.id.installPosition).findViewById(R.id.tv_workdetail_title)).setText("电梯位置");
        ((TextView) findViewById(R.id.sosLinkPhone).findViewById(R.id.tv_workdetail_title)).setText("求助人电话");
        ((TextView) findViewById(R.id.sosManName).findViewById(R.id.tv_workdetail_title)).setText("求助人姓名");
        ((TextView) findViewById(R.id.createTime).findViewById(R.id.tv_workdetail_title)).setText("求助时间");
        ((TextView) findViewById(R.id.maintenOrgName).findViewById(R.id.tv_workdetail_title)).setText("维保公司");
        ((TextView) findViewById(R.id.maintenerName).findViewById(R.id.tv_workdetail_title)).setText("维保人员");
        ((TextView) findViewById(R.id.maintenerMobile).findViewById(R.id.tv_workdetail_title)).setText("维保人员电话");
        ((TextView) findViewById(R.id.useOrgName).findViewById(R.id.tv_workdetail_title)).setText("物业单位");
        ((TextView) findViewById(R.id.saferName).findViewById(R.id.tv_workdetail_title)).setText("安全人员");
        ((TextView) findViewById(R.id.saferMobile).findViewById(R.id.tv_workdetail_title)).setText("安全人员电话");
        ((TextView) findViewById(R.id.helpSosDealTime).findViewById(R.id.tv_workdetail_title)).setText("处理时间");
        ((TextView) findViewById(R.id.helpSosDealStatus).findViewById(R.id.tv_workdetail_title)).setText("处理状态");
        // These content views are the ones displaySos writes into.
        dealTime = (TextView) findViewById(R.id.helpSosDealTime).findViewById(R.id.tv_workdetail_content);
        status = (TextView) findViewById(R.id.helpSosDealStatus).findViewById(R.id.tv_workdetail_content);
        // The remark field is read directly again by showDialog and updateSosDealInfo through this
        // same id.
        dealRemark = (EditText) findViewById(R.id.fl_help_deal_remark);
        regCode = (TextView) findViewById(R.id.regCode).findViewById(R.id.tv_workdetail_content);
        installPosition = (TextView) findViewById(R.id.installPosition).findViewById(R.id.tv_workdetail_content);
        sosLinkPhone = (TextView) findViewById(R.id.sosLinkPhone).findViewById(R.id.tv_workdetail_content);
        sosManName = (TextView) findViewById(R.id.sosManName).findViewById(R.id.tv_workdetail_content);
        createTime = (TextView) findViewById(R.id.createTime).findViewById(R.id.tv_workdetail_content);
        maintenOrgName = (TextView) findViewById(R.id.maintenOrgName).findViewById(R.id.tv_workdetail_content);
        maintenerName = (TextView) findViewById(R.id.maintenerName).findViewById(R.id.tv_workdetail_content);
        maintenerMobile = (TextView) findViewById(R.id.maintenerMobile).findViewById(R.id.tv_workdetail_content);
        useOrgName = (TextView) findViewById(R.id.useOrgName).findViewById(R.id.tv_workdetail_content);
        saferName = (TextView) findViewById(R.id.saferName).findViewById(R.id.tv_workdetail_content);
        saferMobile = (TextView) findViewById(R.id.saferMobile).findViewById(R.id.tv_workdetail_content);
        installLocationLat = (TextView) findViewById(R.id.installLocationLat);
        findViewById(R.id.fl_help_loaction).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to show until the request has loaded with both coordinates.
                if (sos == null || StringUtils.isEmpty(sos.getInstallLocationLat()) || StringUtils.isEmpty(sos.getInstallLocationLng())) {
                    return;
                }
                Intent intent = new Intent(HelpDetailActivity.this, ElevatorLocationActivity.class);
                // Coordinates are stored as strings and parsed here; the empty check above keeps
                // parseDouble from receiving an empty value.
                intent.putExtra("lat", Double.parseDouble(sos.getInstallLocationLat()));
                intent.putExtra("lng", Double.parseDouble(sos.getInstallLocationLng()));
                startActivity(intent);
            }
        });
    }

    private void getHelpDetail(String sosId) {
        // A swipe has already turned the spinner on, so it is only started for loads from onResume
        // or after an update.
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        // The id is appended to the query string as is.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getSos&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&id=" + sosId;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<SosModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                Utils.showToast(HelpDetailActivity.this, ExceptionHelper.getMessage(e, HelpDetailActivity.this));
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // Any transport error closes the screen, including one from a later
                // pull-to-refresh.
                HelpDetailActivity.this.finish();
            }

            @Override
            public void onResponse(SosModel response, Object object) {
                // A false result shows the server's text and closes the screen; the spinner is
                // stopped afterwards in either case.
                if (response.isResult()) {
                    sos = response.getSos();
                    displaySos();
                } else {
                    Toast.makeText(HelpDetailActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                    HelpDetailActivity.this.finish();
                }
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }

        }, true);
    }

    /**
     * Copies the loaded request into the views. The three phone numbers become tappable only when
     * non-empty; otherwise their views keep whatever text they already had.
     */
    private void displaySos() {
        regCode.setText(sos.getRegCode());
        installPosition.setText(sos.getInstallPosition());
        sosManName.setText(sos.getSosManName());
        createTime.setText(sos.getCreateTime());
        maintenOrgName.setText(sos.getMaintenOrgName());
        maintenerName.setText(sos.getMaintenerName());
        useOrgName.setText(sos.getUseOrgName());
        saferName.setText(sos.getSaferName());
        // Shown as latitude then longitude with N/E suffixes, e.g. "30.5N， 114.3E"; a null value
        // is rendered as the text "null".
        installLocationLat.setText(sos.getInstallLocationLat() + "N， " + sos.getInstallLocationLng() + "E");
        // Status 1 shows the handled label; any other value, e.g. 0, shows the unhandled label and
        // also permits the deal branch below.
        status.setText(1 == sos.getStatus() ? "已处理" : "未处理");
        dealTime.setText(sos.getDealTime());
        dealRemark.setText(sos.getDealRemark());
        if (sos.getMaintenerMobile() != null && !sos.getMaintenerMobile().equals("")) {
            SpannableString spannableString = new SpannableString(sos.getMaintenerMobile());
            // The span covers the whole number, so a tap anywhere on it opens the dialer with that
            // number.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    telPhone(sos.getMaintenerMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The super call applies the default link styling, including the underline;
                    // only the colour is then replaced.
                    super.updateDrawState(ds);
                    ds.setColor(HelpDetailActivity.this.getResources().getColor(R.color.body));
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            maintenerMobile.setText(spannableString);
            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            maintenerMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (sos.getSaferMobile() != null && !sos.getSaferMobile().equals("")) {
            SpannableString spannableString = new SpannableString(sos.getSaferMobile());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    telPhone(sos.getSaferMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(HelpDetailActivity.this.getResources().getColor(R.color.body));
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            saferMobile.setText(spannableString);
            saferMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (sos.getSosLinkPhone() != null && !sos.getSosLinkPhone().equals("")) {
            SpannableString spannableString = new SpannableString(sos.getSosLinkPhone());
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    telPhone(sos.getSosLinkPhone());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(HelpDetailActivity.this.getResources().getColor(R.color.body));
                }
            }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sosLinkPhone.setText(spannableString);
            sosLinkPhone.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Calling equals on the constant keeps a null role code from throwing. Only a worker
        // looking at a request not yet handled gets an editable remark and the deal button.
        if (ConfigValue.type_worker.equals(ConfigValue.roleCode) && 1 != sos.getStatus()) {

            dealRemark.setBackgroundResource(R.color.gray);
            dealRemark.setEnabled(true);
            dealButton = (Button) findViewById(R.id.btn_help_sos_deal);
            dealButton.setVisibility(View.VISIBLE);
            dealButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(sos.getId());
                }
            });
        }

    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void telPhone(String phone) {

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_toolbar_text)).setText("求助详情");
        // The toolbar's image button opens the lift detail screen for the request's device once
        // the data has loaded.
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.iv_toolbar_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is still loading until sos is set.
                if (sos == null) {
                    return;
                }
                Intent intent = new Intent(HelpDetailActivity.this, LiftDetailAct.class);
                intent.putExtra("id", sos.getDeviceId());
                startActivity(intent);
            }
        });
        setSupportActionBar(toolbar);

        // The title comes from the custom tv_toolbar_text view, so the action bar's own title is
        // blanked.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN tints the back icon's opaque pixels with the primary text colour.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the system back button.
                onBackPressed();
                break;
            case R.id.toolbar_elevator_detail:
                // Uses the device id of the loaded request, as the toolbar icon handler does.
                Intent intent = new Intent(HelpDetailActivity.this, LiftDetailAct.class);
                intent.putExtra("id", sos.getDeviceId());
                startActivity(intent);
                break;
            case R.id.toolbar_map_location:
                intent = new Intent(HelpDetailActivity.this, ElevatorLocationActivity.class);
                intent.putExtra("lat", Double.parseDouble(sos.getInstallLocationLat()));
                intent.putExtra("lng", Double.parseDouble(sos.getInstallLocationLng()));
                startActivity(intent);
                break;
        }
        // The superclass result is returned for every item, including the ones handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Blocks confirmation until a remark has been typed and shows a hint toast if it is empty;
     * otherwise a confirm dialog sends the update only when the positive button is pressed.
     */
    private void showDialog(final String sosId) {
        if (StringUtils.isEmpty(((EditText) findViewById(R.id.fl_help_deal_remark)).getText().toString())) {
            Toast.makeText(context, "请填写处理描述!", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定已处理求救吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            updateSosDealInfo(sosId);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        // Cancel does nothing beyond the dialog's default dismissal.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    /**
     * Posts the remark with status "1" and the current member id, so the request is recorded as
     * handled by this user.
     */
    private void updateSosDealInfo(final String id) {
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateSos&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("dealRemark", ((EditText) findViewById(R.id.fl_help_deal_remark)).getText().toString());
        params.put("status", "1");
        params.put("memberId", ConfigValue.memberId);
        OkHttpClientManager.postAsyn(context, url, params, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                // The button is hidden even when the request fails, so a retry needs the screen to
                // reload.
                dealButton.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(SuperModel response, Object object) {
                if (response.isResult()) {
                    Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                    dealButton.setVisibility(View.GONE);
                    // Reloading re-renders the status as handled; a false result shows nothing and
                    // leaves the button visible.
                    getHelpDetail(id);
                }
            }

        }, true);
    }
}
