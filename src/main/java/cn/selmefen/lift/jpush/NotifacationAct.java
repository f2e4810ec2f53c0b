/*
 * Handles a push notification. It reads the JSON extra from the launching intent, takes its msgId
 * and fetches that message asynchronously. Depending on the message's numeric type, it either
 * opens a message or help detail screen directly, or requests the urgent-repair or
 * daily-maintenance record and opens the matching screen with it. The first response stores the
 * type in a field, and the daily-work response reads it again to choose the target screen, so
 * getDailyWork depends on type being set first. Back and Up both return to MainAct and close this
 * screen.
 */
package cn.selmefen.lift.jpush;

import cn.selmefen.lift.config.ConfigValue;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.HelpDetailActivity;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.common.MsgDetailActivity;
import cn.selmefen.lift.act.safer.SaferMaintainComfirm;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.MaintainStartAct;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.DailyWork;
import cn.selmefen.lift.models.DailyWorkModel;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.Msg;
import cn.selmefen.lift.models.MsgModel;
import cn.selmefen.lift.models.UrgentWork;
import cn.selmefen.lift.models.UrgentWorkModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import net.sf.json.JSONObject;

public class NotifacationAct extends AppCompatActivity {

    /**
     * Stays null when the launching intent carries no extras; otherwise holds the raw JSON text.
     */
    private String extraJson;
    /**
     * Message type code. The message response sets it before calling getDailyWork, which reads it
     * to pick the destination activity.
     */
    private int type;
    /**
     * Last urgent-repair record fetched; only its id is passed on.
     */
    private UrgentWork urgentWork;
    /**
     * Last daily-work record fetched; its fields are copied into a LiftDailySchedue before being
     * passed on.
     */
    private DailyWork dailyWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initToolbar, because findViewById there looks up views in this layout.
        setContentView(R.layout.activity_notifacation_layout);
        initToolbar();
        if (getIntent()!=null){
            Bundle bundle= getIntent().getExtras();
            if (bundle!=null){
                // The whole JSON extra string. The message id is read from its "msgId" key below.
                extraJson=bundle.getString("cn.jpush.android.EXTRA");
            }
        }
        // Until the asynchronous response arrives, the screen shows only the toolbar.
        JSONObject jsonObject= JSONObject.fromObject(extraJson);
        getMsgContent(jsonObject.getString("msgId"));
    }

    private void initToolbar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText= (TextView) findViewById(R.id.tv_toolbar_text);
        // The title appears in the layout's own TextView. The action bar's built-in title is
        // cleared below so the text is not shown twice.
        toolbarText.setText("消息通知");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow. Routing it through onBackPressed makes Up and Back
        // behave the same.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {
        // Starts MainAct instead of returning to the previous screen, so leaving always lands on
        // the main screen. finish removes this screen from the stack.
        Intent intent=new Intent(this, MainAct.class);
        startActivity(intent);
        finish();
    }


    /**
     * 通知广播消息内容查询
     */
    private void getMsgContent(String msgId){
        // All parameters are in the query string with the message id last, so the params argument
        // to postAsyn is null.
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getMemberMsg&id="+msgId;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<MsgModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // On failure only a toast appears, and the activity stays open with just the
                // toolbar.
                Utils.showToast(NotifacationAct.this,ExceptionHelper.getMessage(e,NotifacationAct.this));
            }

            @Override
            public void onResponse(MsgModel msgModel, Object tag) {
                // When isResult is false, the server's text is shown as a toast and the activity
                // stays open.
                if (msgModel.isResult()){
                    Msg msg= msgModel.getMsg();
                    type=msg.getType();
                    // 按消息类型查询详情或跳转到对应页面
                    switch (type){
                        // These four types all need the daily-work record. getDailyWork's own
                        // switch on type then sends them to three different screens.
                        case 1101:
                        case 1106:
                        case 1108:
                        case 1110:
                            getDailyWork(msgModel.getMsg().getDataId());
                            break;
                        // These types, and 1111 below, all fetch the urgent-repair record and open
                        // RepairDetailAct.
                        case 1102:
                        case 1103:
                        case 1105:
                        case 1107:
                            getUrgentWork(msgModel.getMsg().getDataId());
                            break;
                        case 1104:
                            // The whole Msg object goes into the intent, so Msg must be
                            // Serializable or Parcelable for this putExtra overload to compile.
                            Intent intent=new Intent(NotifacationAct.this,MsgDetailActivity.class);
                            intent.putExtra("msg",msg);
                            startActivity(intent);
                            // Finishing here means Back from the detail screen does not return to
                            // this one.
                            finish();
                            break;
                        case 1111:
                            getUrgentWork(msgModel.getMsg().getDataId());
                            break;
                        // Only the message's dataId is passed, under the key "id". A type matching
                        // no case starts nothing and leaves this screen open.
                        case 1121:
                            Intent intent1 = new Intent(NotifacationAct.this, HelpDetailActivity.class);
                            intent1.putExtra("id", msg.getDataId());
                            startActivity(intent1);
                            finish();
                            break;
                    }
                }else {
                    Toast.makeText(NotifacationAct.this,msgModel.getText(),Toast.LENGTH_SHORT).show();
                }
            }
        },true);
    }

    /**
     * 急修详情查询
     */
    private void getUrgentWork(String dataId){
        String url= ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&id="+dataId;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<UrgentWorkModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(NotifacationAct.this,ExceptionHelper.getMessage(e,NotifacationAct.this));
                // This error handler also closes the activity after the toast.
                finish();
            }

            @Override
            public void onResponse(UrgentWorkModel urgentWorkModel, Object tag) {
                if (urgentWorkModel.isResult()){
                    urgentWork=urgentWorkModel.getUrgentWork();
                    Intent intent=new Intent(NotifacationAct.this,RepairDetailAct.class);
                    // Only the record's id is passed to RepairDetailAct.
                    intent.putExtra("id",urgentWork.getId());
                    startActivity(intent);
                }else {
                    Toast.makeText(NotifacationAct.this,urgentWorkModel.getText(),Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the result succeeded, so a failure toast appears and the
                // screen closes.
                finish();
            }
        },true);
    }


    /**
     * 日定保详情查询
     */
    private void getDailyWork(String dataId){
        String url=ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&id="+dataId;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<DailyWorkModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // Shows a toast only; the activity stays open.
                Utils.showToast(NotifacationAct.this,ExceptionHelper.getMessage(e,NotifacationAct.this));
            }

            @Override
            public void onResponse(DailyWorkModel dailyWorkModel, Object tag) {
                if (dailyWorkModel.isResult()){
                    // Created without a target; the switch below sets the class from type.
                    Intent intent=new Intent();
                    dailyWork=dailyWorkModel.getDailyWork();
                    // The record is passed on as a LiftDailySchedue, so each DailyWork field is
                    // copied over one by one. A field added to both types needs its own line here.
                    LiftDailySchedue model=new LiftDailySchedue();
                    model.setId(dailyWork.getId());
                    model.setSchedueId(dailyWork.getSchedueId());
                    model.setDeviceId(dailyWork.getDeviceId());
                    model.setMaintenCategoryId(dailyWork.getMaintenCategoryId());
                    model.setMaintenOrgId(dailyWork.getMaintenOrgId());
                    model.setMaintenerId(dailyWork.getMaintenerId());
                    model.setDemandTime(dailyWork.getDemandTime());
                    model.setStartTime(dailyWork.getStartTime());
                    model.setEndTime(dailyWork.getEndTime());
                    model.setConfirmTime(dailyWork.getConfirmTime());
                    model.setCreateTime(dailyWork.getCreateTime());
                    model.setStatus(dailyWork.getStatus());
                    model.setInstallPosition(dailyWork.getInstallPosition());
                    model.setMaintenCategoryName(dailyWork.getMaintenCategoryName());
                    model.setRegCode(dailyWork.getRegCode());
                    model.setMaintenerName(dailyWork.getMaintenerName());
                    model.setMaintenerAssistName(dailyWork.getMaintenerAssistName());
                    model.setInstallLocationLatlng(dailyWork.getInstallLocationLatlng());
                    model.setSaferId(dailyWork.getSaferId());
                    model.setSaferName(dailyWork.getSaferName());
                    model.setMaintenerMobile(dailyWork.getMaintenerMobile());
                    model.setMaintenOrgName(dailyWork.getMaintenOrgName());
                    model.setDeviceNo(dailyWork.getDeviceNo());
                    // Only types 1101, 1106, 1108 and 1110 reach this method, and each has a case
                    // here, so the intent always has a class when it is started.
                    switch (type) {
                        // 1108 and 1110 go to MaintainStartAct with just the "work" extra.
                        case 1108:
                        case 1110:
                            //去定保开始
                            intent.setClass(NotifacationAct.this, MaintainStartAct.class);
                            intent.putExtra("work", model);
                            break;
                        // 1106 passes the status as "type", the model, its id and its maintenance
                        // category id.
                        case 1106:
                            //去定保完成
                            intent.setClass(NotifacationAct.this, MaintainCompleted.class);
                            intent.putExtra("type", model.getStatus());
                            intent.putExtra("work", model);
                            intent.putExtra("work_id", model.getId());
                            intent.putExtra("maintain_type_id", model.getMaintenCategoryId());
                            break;
                        // 1101 carries the same four extras as 1106 but opens
                        // SaferMaintainComfirm.
                        case 1101:
                            //去安全员确认界面
                            intent.setClass(NotifacationAct.this, SaferMaintainComfirm.class);
                            intent.putExtra("type", model.getStatus());
                            intent.putExtra("work_id", model.getId());
                            intent.putExtra("work", model);
                            intent.putExtra("maintain_type_id", model.getMaintenCategoryId());
                            break;
                    }

                    startActivity(intent);
                    finish();
                }else {
                    // On failure the server text is shown and the activity stays open.
                    Toast.makeText(NotifacationAct.this,dailyWorkModel.getText(),Toast.LENGTH_SHORT).show();
                }
            }
        },true);
    }
}
