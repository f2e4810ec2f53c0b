/*
 * Shows one supervision record, passed in as the "SuperviseBean" extra, with its creation time,
 * sender, receiver and title. A safer viewing a record whose status is "0" gets a button to cancel
 * the urge. Tapping that button opens a confirmation dialog, and confirming calls the server by
 * role: cancelSupervise deletes the record, and updateSupervise sets its status to 1. Either call
 * closes the screen when the server reports success. getDailyWork fetches a daily maintenance
 * record, copies it into a LiftDailySchedue and opens MaintainStartAct with it. The role is read
 * from ConfigValue.roleCode at each step rather than stored.
 */
package cn.selmefen.lift.act.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.MaintainStartAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.DailyWork;
import cn.selmefen.lift.models.DailyWorkModel;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.models.SuperviseBean;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

public class SuperviseDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Read from the extra in init(); every view and request dereferences it, so the extra must be
     * present.
     */
    private SuperviseBean superviseBean;
    private int type;
    /**
     * dailyWork and maintainConfirmwork are set only in getDailyWork's success callback.
     */
    private DailyWork dailyWork;
    private LiftDailySchedue maintainConfirmwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }


    private void init() {
        // The layout is inflated after the extra is read but before initToolbar and initView,
        // which both look up views.
        superviseBean = (SuperviseBean) getIntent().getSerializableExtra("SuperviseBean");
        setContentView(R.layout.activity_supervise_detail);
        initToolbar();
        initView();
    }


    private void initView() {
        // 设置图标
        ImageView timeIcon = ((ImageView) findViewById(R.id.tv_supervisedetail_time).findViewById(R.id.iv_workelement_img));
        timeIcon.setImageResource(R.mipmap.ico_list_05);
        ImageView senderIcon = ((ImageView) findViewById(R.id.tv_supervisedetail_submitname).findViewById(R.id.iv_workelement_img));
        senderIcon.setImageResource(R.mipmap.ico_list_04);
        ImageView receiverIcon = ((ImageView) findViewById(R.id.tv_supervisedetail_chargename).findViewById(R.id.iv_workelement_img));
        receiverIcon.setImageResource(R.mipmap.ico_list_04);

        ((TextView) findViewById(R.id.tv_content_title)).setText("内容描述");
        // 设置文本
        ((TextView) findViewById(R.id.tv_supervisedetail_time).findViewById(R.id.iv_workelement_content)).setText(Html.fromHtml("<font color=#757575>" + "发起时间：" + "</font>" + superviseBean.getCreateTime()));
        ((TextView) findViewById(R.id.tv_supervisedetail_submitname).findViewById(R.id.iv_workelement_content)).setText(Html.fromHtml("<font color=#757575>" + "上   报   人：" + "</font>" + superviseBean.getSenderName()));
        ((TextView) findViewById(R.id.tv_supervisedetail_chargename).findViewById(R.id.iv_workelement_content)).setText(Html.fromHtml("<font color=#757575>" + "负   责   人：" + "</font>" + superviseBean.getReceiverName()));
        ((TextView) findViewById(R.id.tv_content)).setText(superviseBean.getTitle());

        Button btn = ((Button) findViewById(R.id.btn_supervisedetail_ok));

        // status 为 0 时，安全员可以取消催办
        if (superviseBean.getStatus().equals("0") && ConfigValue.roleCode.equals(ConfigValue.type_safer)) {

            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
            btn.setText("取消催办");
        }

    }


    @Override
    public void onClick(View v) {
        // The role picks the dialog text; any role other than safer or worker gets no dialog.
        if (v.getId() == R.id.btn_supervisedetail_ok) {
            if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                showDialog("确认取消催办？");
            } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                showDialog("确认完成？");
            }
        }
    }

    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The role is checked again on confirm: a safer deletes the record, and a
                        // worker marks it with status 1.
                        if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                            cancelSupervise();
                        } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                            updateSupervise();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // Does nothing; the dialog closes and no request is sent.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object
        AlertDialog dialog = builder.create();

        dialog.show();
    }


    private void initToolbar() {
        Toolbar toolbar;
        TextView toolbar_text;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("催办详情");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.dark_primary_color), true);

        // 修改回退图片的颜色
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);

        upArrow.setColorFilter(this.getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletes the record by id. The page closes only when the result is true; otherwise the server's
     * reason is shown.
     */
    private void cancelSupervise() {
        // Action delWorkSpv with the record id as its only data parameter.
        String url = ConfigValue.IP + "/mam/api"
                + "/lift/interface.jsp?action=delWorkSpv"
                + "&appId=YOUR_APP_ID"
                + "&appSecret=YOUR_APP_SECRET"
                + "&id=" + superviseBean.getId();

        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(SuperviseDetailActivity.this, ExceptionHelper.getMessage(e, SuperviseDetailActivity.this));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                // 删除成功，返回result=true；失败时提示原因
                if (response.isResult()) {
                    Toast.makeText(SuperviseDetailActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the page stays open, so the user can try again.
                    Toast.makeText(SuperviseDetailActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    private void updateSupervise() {
        // Action updateWorkSpv sets a fixed status of 1 for this record id.
        String url = ConfigValue.IP + "/mam/api"
                + "/lift/interface.jsp?action=updateWorkSpv"
                + "&appId=YOUR_APP_ID"
                + "&appSecret=YOUR_APP_SECRET"
                + "&id=" + superviseBean.getId()
                + "&status=" + 1;

        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(SuperviseDetailActivity.this, ExceptionHelper.getMessage(e, SuperviseDetailActivity.this));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                // The server's message is shown whatever the outcome; the page closes only on
                // success.
                Toast.makeText(SuperviseDetailActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                if (response.isResult()) {
                    finish();
                }
            }
        }, true);
    }


    private void getDailyWork(String scheduleId) {
        // The schedule id is sent as the id parameter of getDailyWork.
        String url = ConfigValue.IP + "/mam/api"
                + "/lift/interface.jsp?action=getDailyWork"
                + "&appId=YOUR_APP_ID"
                + "&appSecret=YOUR_APP_SECRET"
                + "&id=" + scheduleId;
        Log.d("Hao", "====获取维保详情========" + url);
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<DailyWorkModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(SuperviseDetailActivity.this, ExceptionHelper.getMessage(e, SuperviseDetailActivity.this));
            }

            @Override
            public void onResponse(DailyWorkModel response, Object tag) {
                if (response.isResult()) {
                    // 跳转去实施检查项
                    dailyWork = response.getDailyWork();
                    // 重新接收一个模型
                    maintainConfirmwork = new LiftDailySchedue();

                    // The fields are copied one by one into a new LiftDailySchedue, because
                    // MaintainStartAct receives the "work" extra as that type. It must therefore
                    // be Serializable or Parcelable for putExtra.
                    maintainConfirmwork.setId(dailyWork.getId());
                    maintainConfirmwork.setSchedueId(dailyWork.getSchedueId());
                    maintainConfirmwork.setDeviceId(dailyWork.getDeviceId());
                    maintainConfirmwork.setMaintenCategoryId(dailyWork.getMaintenCategoryId());
                    maintainConfirmwork.setMaintenOrgId(dailyWork.getMaintenOrgId());
                    maintainConfirmwork.setMaintenerId(dailyWork.getMaintenerId());

                    maintainConfirmwork.setDemandTime(dailyWork.getDemandTime());
                    maintainConfirmwork.setStartTime(dailyWork.getStartTime());
                    maintainConfirmwork.setEndTime(dailyWork.getEndTime());
                    maintainConfirmwork.setConfirmTime(dailyWork.getConfirmTime());
                    maintainConfirmwork.setCreateTime(dailyWork.getCreateTime());
                    maintainConfirmwork.setStatus(dailyWork.getStatus());
                    maintainConfirmwork.setInstallPosition(dailyWork.getInstallPosition());
                    maintainConfirmwork.setMaintenCategoryName(dailyWork.getMaintenCategoryName());
                    maintainConfirmwork.setRegCode(dailyWork.getRegCode());
                    maintainConfirmwork.setMaintenerName(dailyWork.getMaintenerName());
                    maintainConfirmwork.setMaintenerAssistName(dailyWork.getMaintenerAssistName());
                    maintainConfirmwork.setInstallLocationLatlng(dailyWork.getInstallLocationLatlng());
                    maintainConfirmwork.setSaferId(dailyWork.getSaferId());
                    maintainConfirmwork.setSaferName(dailyWork.getSaferName());
                    maintainConfirmwork.setMaintenerMobile(dailyWork.getMaintenerMobile());
                    maintainConfirmwork.setMaintenOrgName(dailyWork.getMaintenOrgName());
                    maintainConfirmwork.setDeviceNo(dailyWork.getDeviceNo());
                    Intent intent = new Intent(SuperviseDetailActivity.this, MaintainStartAct.class);
                    intent.putExtra("work", maintainConfirmwork);
                    // Finishing after startActivity means Back from MaintainStartAct skips this
                    // page.
                    startActivity(intent);
                    finish();
                } else {
                    // On failure the page closes and the server's message is shown.
                    finish();
                    Toast.makeText(SuperviseDetailActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }
}
