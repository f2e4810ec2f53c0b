/*
 * Checks that the worker is near the lift before daily maintenance starts. Once coarse location is
 * granted, an AMap client gets one fix behind a spinner dialog. startMaintain measures the fix
 * against the lift's stored coordinates: if it is within 300 it opens face detection with the same
 * schedule, otherwise it closes the page. addDailyWork registers the job with the server, and
 * dailyCache stores the returned id on a worker thread, then posts it to the handler, which opens
 * MaintainAct. The handler is created only in init, so init must run before dailyCache posts.
 */
package cn.selmefen.lift.act.worker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.MaintainWork;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LiftDailyAddReusltModel;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.utils.Distance;
import cn.selmefen.lift.utils.Utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 功能：开始日常维保操作第一个页面
 */
public class MaintainStartAct extends AppCompatActivity implements View.OnClickListener {

    private static final int REQUEST_PERMISSION_LOCATION = 255;
    /**
     * Created on the first showProgressDialog call and reused by later calls; the listener and
     * startMaintain dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Null until the first startLocation call, and replaced by a new client on each later call, so
     * stopLocation and onDestroy check for null.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Last fix handed to the listener; startMaintain reads its longitude and latitude for the
     * range check.
     */
    private AMapLocation aMapLocation;
    /**
     * The schedule this page acts on: its position, category and time are shown, its coordinates
     * define the range, its ids go into the server request, and it is passed on whole to face
     * detection.
     */
    private LiftDailySchedue work;
    /**
     * Assigned in init; carries the cached work id from the worker thread in dailyCache back to
     * the thread that built it, where MaintainAct is opened.
     */
    private Handler handler;

    /**
     * Only the first answer is used. Updates stop before the range check, so startMaintain runs at
     * most once for each startLocation call. An answer without a fix (error code other than 0) has
     * no position to judge the range by: it is reported and the page closes.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            aMapLocation = location;
            stopLocation();
            if (location.getErrorCode() == 0) {
                startMaintain();
            } else {
                Toast.makeText(MaintainStartAct.this, "定位失败", Toast.LENGTH_SHORT).show();
                finish();
            }
            dialog.dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the schedule under "work": later steps call its getters without a
        // null check.
        work = (LiftDailySchedue) getIntent().getSerializableExtra("work");
        // Location starts straight away when the page is created, without waiting for a tap on the
        // start button.
        getPersimmions();
    }

    private void initViews() {
        initToolbar();
        findViewById(R.id.dailystart_one).setOnClickListener(this);

        TextView tvPosition = ((TextView) findViewById(R.id.installPosition).findViewById(R.id.tv_workdetail_title));
        tvPosition.setText("电梯位置");

        TextView tvCategory = ((TextView) findViewById(R.id.maintenCategoryName).findViewById(R.id.tv_workdetail_title));
        tvCategory.setText("维保类型");

        TextView tvDemandTime = ((TextView) findViewById(R.id.demandTime).findViewById(R.id.tv_workdetail_title));
        tvDemandTime.setText("维保时间");


        TextView tvInstallPosition = ((TextView) findViewById(R.id.installPosition).findViewById(R.id.tv_workdetail_content));
        tvInstallPosition.setText(work.getInstallPosition());

        TextView tvIMaintenCategoryName = ((TextView) findViewById(R.id.maintenCategoryName).findViewById(R.id.tv_workdetail_content));
        tvIMaintenCategoryName.setText(work.getMaintenCategoryName());

        TextView tvIDemandTime = ((TextView) findViewById(R.id.demandTime).findViewById(R.id.tv_workdetail_content));
        tvIDemandTime.setText(work.getDemandTime());

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping start reruns the permission check, so a new fix and range check follow.
        if (id == R.id.dailystart_one) {
            getPersimmions();
        }
    }

    private void getPersimmions() {
        // Below Android M, permissions are granted at install, so location starts at once. Only
        // coarse location is checked, but all three permissions are requested together under code
        // 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, 0);
            } else {
                //已有定位权限，则启动定位
                startLocation();
                showProgressDialog();
            }
        } else {
            startLocation();
            showProgressDialog();
        }
    }

    /**
     * Returns false only when the permission is missing and no rationale is due; in that case it
     * is added to the list. It returns true when the permission is held or a rationale should be
     * shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        }
        return true;
    }

    private void addDailyWork(LiftDailySchedue work) {
        // The query carries the member id from ConfigValue and the schedule, device, demand time
        // and category ids from the schedule. The values are joined in as they are.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addDailyWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId="
                + ConfigValue.memberId + "&schedueId=" + work.getSchedueId() + "&deviceId=" + work.getDeviceId() + "&demandTime=" + work.getDemandTime() + "&maintenCategoryId=" + work.getMaintenCategoryId();
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<LiftDailyAddReusltModel>() {
            @Override
            public void onError(Request request, Object tag, Exception error) {

                Utils.showToast(MaintainStartAct.this, ExceptionHelper.getMessage(error, MaintainStartAct.this));
            }

            @Override
            public void onResponse(LiftDailyAddReusltModel reuslt, Object tag) {
                // On success, the id the server returns becomes the local work id; otherwise the
                // server's text is shown as a toast.
                if (reuslt.isResult()) {
                    dailyCache(reuslt.getId());
                } else {
                    Toast.makeText(MaintainStartAct.this, reuslt.getText(), Toast.LENGTH_SHORT).show();
                }

            }
        }, true);
    }

    private void dailyCache(final String work_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database insert runs off the main thread; the result goes back through the
                // handler.
                MaintainWork.insertWorkAndFlagStart(work_id, "1");

                Message message = new Message();
                // handleMessage acts only on what == 1; obj carries the work id.
                message.what = 1;
                message.obj = work_id;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * Sets up the toolbar, the handler and the detail views. It must precede any dailyCache call,
     * because handler is assigned only here.
     */
    public void init() {
        initToolbar();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String workID = (String) msg.obj;
                    Intent intent = new Intent(MaintainStartAct.this, MaintainAct.class);
                    // MaintainAct gets the category id, the server's work id, and the schedule
                    // status as "type".
                    intent.putExtra("maintain_type_id", work.getMaintenCategoryId());
                    intent.putExtra("work_id", workID);
                    intent.putExtra("type", work.getStatus());
                    startActivity(intent);
                    finish();
                }
            }
        };

        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location and the dialog start once coarse location (the first permission asked for) is
        // granted. A refusal is reported and the page closes, as no position can be had.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
            showProgressDialog();
        } else {
            Toast.makeText(this, "定位权限被拒绝", Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void startFaceDetect() {
        Intent intent = new Intent();
        intent.setClass(this, FaceDetectorActivity.class);
        intent.putExtra("work", work);
        this.startActivity(intent);
        // Finishing here means leaving face detection does not return to this page.
        finish();
    }

    private void startLocation() {
        // The client is built on the application context rather than the activity.
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        mLocationClient.startLocation();

    }

    /**
     * The null check covers a pause or destroy that comes before any location start, such as while
     * the permission prompt is open.
     */
    private void stopLocation() {
        // 停止定位
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop when the page is paused. The class has no onResume restart, so a new fix
        // needs a tap on start.
        stopLocation();
    }

    private void startMaintain() {
        // Stored as "latitude,longitude": "31.23,121.47" gives latitude 31.23 and longitude
        // 121.47. If the string is empty or has fewer than two parts, both stay 0 and the distance
        // is taken to the point 0,0.
        String latlng = work.getInstallLocationLatlng();
        List<String> stringList = new ArrayList<String>();
        if (!latlng.equals("")) {
            stringList = Arrays.asList(latlng.split(","));
        }
        double longitude = 0, latitude = 0;

        if (stringList != null && stringList.size() >= 2) {
            latitude = Double.parseDouble(stringList.get(0));
            longitude = Double.parseDouble(stringList.get(1));
        }

        // Distance.getDistance takes longitude before latitude for both points. The test is
        // strictly less than 300, so exactly 300 counts as out of range.
        if (Distance.getDistance(longitude, latitude, aMapLocation.getLongitude(), aMapLocation.getLatitude()) < 300) {
            Toast.makeText(this, "定位位置：维保范围内", Toast.LENGTH_SHORT).show();
            startFaceDetect();

        } else {
            Toast.makeText(this, "定位位置：不在维保范围内", Toast.LENGTH_SHORT).show();
            finish();

        }
        // Closes the spinner before the page moves on; the listener dismisses the same dialog
        // again afterwards.
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates stop before the client is destroyed, releasing it with the page.
        stopLocation();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    private void showProgressDialog() {

        // The dialog ignores back presses and outside taps, so only a fix or the cancel button
        // closes it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("定位中……");
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel stops updates so the listener never fires, and the page stays open
                    // for another tap on start.
                    stopLocation();
                    dialog.dismiss();
                }
            });
        }

        dialog.show();

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) findViewById(R.id.tv_toolbar_text);
        textView.setText("日常维保");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //---状态栏设置颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        //---状态栏end

        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN keeps the arrow's shape and paints it in the primary text colour.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back key.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);

    }
}
