/*
 * Shows one elevator emergency-help request or complaint, loaded from the server by the id passed
 * in the launch intent, and lets users whose role matches reply to or handle it. The flow runs
 * from onCreate to initView, which sets up the toolbar and swipe refresh, labels each row by
 * function and binds the views. Then getDetail makes an async call, and the matching displayData
 * overload passes the record to commomDisplayData and initEditView. The OK button calls ok(),
 * which dispatches on the shared action field to submitReply or submitScore. Each confirms in a
 * dialog and then calls updateContent, which closes the screen on success.
 */
package cn.selmefen.lift.act.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LiftComplain;
import cn.selmefen.lift.models.LiftComplainModel;
import cn.selmefen.lift.models.Sos;
import cn.selmefen.lift.models.SosModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * One screen serves both record kinds: the function field picks the endpoints and wording, and the
 * action field picks what the OK button submits.
 */
public class LiftSosComplainDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnOk;
    public View replyDividerLayOut;
    public LinearLayout readOnlyDealRemarkLayOut;
    public LinearLayout dealContentLayout;
    public LinearLayout dealUsernameLayOut;
    public LinearLayout dealTimeLayOut;
    public TextView saferMobile;
    //电梯的经纬度
    public TextView installLocationLat;
    //管理单位
    public TextView useOrgName;
    //管理单位安全员
    public TextView saferName;
    public TextView maintenOrgName;
    //养护单位联系人
    public TextView maintenerName;
    public TextView maintenerMobile;
    public TextView content;
    //提交人
    public TextView username;
    //求助时间
    public TextView time;
    //提交人电话
    public TextView phoneNumber;
    //电梯的注册代码
    public TextView deviceNo;
    //安置位置
    public TextView installPosition;
    //回复状态
    public TextView dealStatus;
    //回复内容
    public TextView dealRemark;
    //回复人
    public TextView dealUsername;
    //回复时间
    public TextView dealTime;
    /**
     * Text typed by the handler. submitReply reads it and sends it as either the reply or the deal
     * remark.
     */
    private EditText dealContent;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Record id from the launch intent. It is reused by pull-to-refresh and by updateContent.
     */
    private String id;
    private Context context;
    private RatingBar scoreRatingBar;
    private boolean isScore = false;
    /**
     * Replaced in onCreate by the function's own word. The toolbar title and the dialog titles use
     * it.
     */
    private String functionName = "求救";
    /**
     * Starts from the intent extra and may be switched to ACTION_DEAL by initEditView. ok() reads
     * it to choose the submit path.
     */
    private int action = 0;
    private int function = 0;

    /**
     * Launch helper. The function and action values should be the FUNCTION_ and ACTION_ constants
     * below, because onCreate and ok() compare against them.
     */
    public static void startLiftSosComplainDetailActivity(Context context, String id, int function, int action) {
        Intent intent = new Intent(context, LiftSosComplainDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("function", function);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    /**
     * ACTION_LOOK is the default when the extra is absent. ok() does nothing for it.
     */
    public static final int ACTION_LOOK = -1;
    public static final int ACTION_DEAL = 0;
    public static final int ACTION_SCORE = 1;


    /**
     * FUNCTION_SOS is the default when the extra is absent. getDetail sends no request for any
     * value other than these two.
     */
    public static final int FUNCTION_SOS = 0;
    public static final int FUNCTION_COMPLAIN = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_complain_detail);

        context = this;
        id = getIntent().getStringExtra("id");
        function = getIntent().getIntExtra("function", FUNCTION_SOS);
        action = getIntent().getIntExtra("action", ACTION_LOOK);
        // Any function value other than FUNCTION_COMPLAIN gets the help wording.
        functionName = function == FUNCTION_COMPLAIN ? "投诉" : "求助";

        // initView must run before getDetail, because getDetail uses swipeRefreshLayout right away
        // and its callbacks write into the views bound here.
        initView();

        getDetail(id);

    }

    private void initView() {
        initToolbar();
        initSwipeRefresh();

        String subjectName;
        String dealName;
        String contentName;
        //设置label
        List<ViewHolderConfig> viewHolderConfigList = new ArrayList<>();

        // Each label is built from the word chosen for the function. For a complaint, the time row
        // reads "投诉时间" and the remark row reads "回复内容". For a help request, they read "求助时间" and
        // "处理描述".
        subjectName = function == FUNCTION_COMPLAIN ? "投诉" : "求助";
        dealName = function == FUNCTION_COMPLAIN ? "回复" : "处理";
        contentName = function == FUNCTION_COMPLAIN ? "内容" : "描述";

        // Each entry pairs the id of an included row layout with its label. initElments only
        // writes the label, so the icon id is stored here but not applied.
        viewHolderConfigList.add(new ViewHolderConfig(R.id.time, R.mipmap.ico_list_05, subjectName + "时间"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.deviceNo, R.mipmap.ico_list_02, "电梯注册代码"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.installPosition, R.mipmap.ico_list_06, "电梯位置"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.username, R.mipmap.ico_list_04, subjectName + "人姓名"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.phoneNumber, R.mipmap.ico_list_03, subjectName + "人电话"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.content, R.mipmap.ico_list_07, subjectName + "内容"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.dealStatus, R.mipmap.ico_list_07, dealName + "状态"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.dealTime, R.mipmap.ico_list_05, dealName + "时间"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.dealUsername, R.mipmap.ico_list_04, dealName + "人"));
        viewHolderConfigList.add(new ViewHolderConfig(R.id.dealRemark, R.mipmap.ico_list_07, dealName + contentName));
        ((TextView) findViewById(R.id.tv_edit_deal_content)).setText(dealName + contentName + ":");
        //设置label
        initElments(viewHolderConfigList);
        //初始化数据
        time = (TextView) findViewById(R.id.time).findViewById(R.id.tv_element_content);
        // Each row is an included layout whose value lives in a child with the shared
        // tv_element_content id, so the lookup goes through the row first.
        username = (TextView) findViewById(R.id.username).findViewById(R.id.tv_element_content);
        phoneNumber = (TextView) findViewById(R.id.phoneNumber).findViewById(R.id.tv_element_content);
        installPosition = (TextView) findViewById(R.id.installPosition).findViewById(R.id.tv_element_content);
        deviceNo = (TextView) findViewById(R.id.deviceNo).findViewById(R.id.tv_element_content);
        content = (TextView) findViewById(R.id.content).findViewById(R.id.tv_element_content);

        // Help requests have no content text, so the whole content row is hidden. displayData(Sos)
        // also hides the value view and its divider.
        if (function == FUNCTION_SOS) {
            findViewById(R.id.content).setVisibility(View.GONE);
        }

        dealTimeLayOut = (LinearLayout) findViewById(R.id.dealTime);
        dealUsernameLayOut = (LinearLayout) findViewById(R.id.dealUsername);
        readOnlyDealRemarkLayOut = (LinearLayout) findViewById(R.id.dealRemark);
        replyDividerLayOut = findViewById(R.id.reply_divider);

        dealStatus = (TextView) findViewById(R.id.dealStatus).findViewById(R.id.tv_element_content);
        dealTime = (TextView) dealTimeLayOut.findViewById(R.id.tv_element_content);
        dealUsername = (TextView) dealUsernameLayOut.findViewById(R.id.tv_element_content);
        dealRemark = (TextView) readOnlyDealRemarkLayOut.findViewById(R.id.tv_element_content);

        dealContent = (EditText) findViewById(R.id.edit_deal_content);
        scoreRatingBar = (RatingBar) findViewById(R.id.scoreRatingBar);


        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        // Without a logged-in member id, only the arrow image next to the registration code is
        // hidden. The click listener set in commomDisplayData still depends on deviceId alone.
        if (StringUtils.isEmpty(ConfigValue.memberId)) {
            findViewById(R.id.deviceNoGoImg).setVisibility(View.GONE);
        }
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // These are the colors the spinner cycles through while a load is in progress.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the same id, and the display methods then rewrite every row and
                // re-evaluate the edit area.
                getDetail(LiftSosComplainDetailActivity.this.id);
            }
        });

    }

    /**
     * Writes the shared fields of both record types. The location, maintainer mobile and
     * manager-unit values are accepted, but none of them is written to a view here.
     */
    private void commomDisplayData(final String deviceId, String name, String time, String content, String phoneNumber,
                                   String dealName, String dealTime, String dealRemark,
                                   String deviceNo, String installPosition, String installLocationLat, String installLocationLng,
                                   String maintenOrgName, String maintenerName, String maintenerMobile,
                                   String useOrgName, String saferName, String saferMobile) {
        this.deviceNo.setText(deviceNo);
        this.installPosition.setText(installPosition);
        this.time.setText(time);
        this.username.setText(name);
        this.content.setText(content);
        this.phoneNumber.setText(phoneNumber);
        this.dealTime.setText(dealTime);
        this.dealUsername.setText(dealName);
        this.dealRemark.setText(dealRemark);

        // When the number is non-empty, the plain text just set is replaced by a tappable span. An
        // empty number keeps the plain setText result.
        initPhoneNumber(this.phoneNumber, phoneNumber);

        // The registration code opens the elevator detail screen in read mode (repairFlag false)
        // only when the record carries a device id.
        if (StringUtils.isNotEmpty(deviceId)) {
            this.deviceNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, LiftDetailAct.class);
                    in.putExtra("id", deviceId);
                    in.putExtra("repairFlag", false);
                    startActivity(in);
                }
            });
        }
    }

    private void displayData(Sos sos) {
        // This hides only the value text view, on top of the row that initView already hid for
        // help requests.
        content.setVisibility(View.GONE);
        findViewById(R.id.content_divider).setVisibility(View.GONE);

        // Status 1 means handled. Any other value, such as 0, shows "未处理".
        this.dealStatus.setText(1 == sos.getStatus() ? "已处理" : "未处理");

        // A help request has no content text, so an empty string fills that slot.
        this.commomDisplayData(sos.getDeviceId(),sos.getSosManName(), sos.getCreateTime(), "", sos.getSosLinkPhone(),
                sos.getDealUserName(), sos.getDealTime(), sos.getDealRemark(),
                sos.getRegCode(), sos.getInstallPosition(), sos.getInstallLocationLat(), sos.getInstallLocationLng(),
                sos.getMaintenOrgName(), sos.getMaintenerName(), sos.getMaintenerMobile(),
                sos.getUseOrgName(), sos.getSaferName(), sos.getSaferMobile());

        // The score argument is 0 because the help record's score is not read here.
        initEditView(sos.getUuid(), sos.getStatus(), 0);
    }

    private void displayData(LiftComplain complain) {
        this.dealStatus.setText(1 == complain.getStatus() ? "已回复" : "未回复");

        // Complaints do not supply location, maintainer mobile or manager-unit data, so empty
        // strings fill those slots.
        this.commomDisplayData(complain.getDeviceId(),complain.getComplainManName(), complain.getCreateTime(), complain.getComplainContent(), complain.getComplainLinkPhone(),
                complain.getReplyUserName(), complain.getReplyTime(), complain.getReplyContent(),
                complain.getRegCode(), complain.getInstallPosition(), "", "",
                complain.getMaintenOrgName(), complain.getMaintenerName(), "", "", "", "");

        initEditView(complain.getUuid(), complain.getStatus(), complain.getEvalScore());
    }

    /**
     * Turns the number into a link that opens the dialer. The color override keeps the link in the
     * body text color instead of the default link color.
     */
    private void initPhoneNumber(TextView tv, final String phoneNumber) {
        if (StringUtils.isNotEmpty(phoneNumber)) {
            SpannableString ss = new SpannableString(phoneNumber);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    telPhone(phoneNumber);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置文字的颜色
                    ds.setColor(getResources().getColor(R.color.body));
                }
            };
            // The span covers the whole string, from index 0 to its length, so any tap on the
            // number triggers the dial.
            ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
            // Without LinkMovementMethod, the TextView would not pass touches to the
            // ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void telPhone(String phoneNumber) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    /**
     * Shows the reply/handle editor only for a record that is not yet handled (status other than
     * 1) and a role that may act on it. In every other case, the layout keeps its defaults.
     */
    private void initEditView(String id, long status, long evalScore) {
        boolean isDealed = 1 == status;

        boolean isSafer = ConfigValue.roleCode.equals(ConfigValue.type_safer);
        boolean isWorker = ConfigValue.roleCode.equals(ConfigValue.type_worker);
        //投诉	提交 → 回复 → 评分
        //求助	提交 → 处理 → 评分

        //处理、回复
        if (!isDealed) {
            // && binds tighter than ||, so this reads as (complaint and safety officer) or (help
            // request and worker). A worker viewing a complaint therefore gets no editor.
            if (function == FUNCTION_COMPLAIN && isSafer || (function == FUNCTION_SOS && isWorker)) {
                findViewById(R.id.layout_edit_content).setVisibility(View.VISIBLE);
                // While the editor is shown, the read-only remark row and its divider are hidden,
                // so the empty remark does not appear twice.
                this.readOnlyDealRemarkLayOut.setVisibility(View.GONE);
                this.findViewById(R.id.reply_divider).setVisibility(View.GONE);
                // This overrides whatever action the intent supplied, so the OK button submits a
                // reply.
                action = ACTION_DEAL;
                btnOk.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * This guard makes it harmless to call from every callback, even when no spinner is showing.
     */
    private void refreshEnd() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the spinner, then picks the endpoint by function. The record id goes in the query
     * string and the request has no body params.
     */
    private void getDetail(String id) {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (function == FUNCTION_SOS) {
            String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getSos&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&id=" + id;
            OkHttpClientManager.postAsyn(context,url, null, new BaseDelegate.ResultCallback<SosModel>() {
                @Override
                public void onError(Request request, Object tag, Exception e) {
                    // On a network or parse failure, the toast shows the helper's message and the
                    // views keep their previous contents.
                    Utils.showToast(context, ExceptionHelper.getMessage(e, context));

                    refreshEnd();
                }

                @Override
                public void onResponse(SosModel response, Object tag) {
                    // A false result means the server refused the request. Its text is shown and
                    // the screen is not updated.
                    if (response.isResult()) {
                        Sos sos = response.getSos();
                        displayData(sos);
                    } else {
                        Utils.showToast(context, response.getText());
                    }
                    // The spinner is stopped on both branches, so a failed lookup does not leave
                    // it running.
                    refreshEnd();
                }
            }, true);
        } else if (FUNCTION_COMPLAIN == function) {
            String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getComplain&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&id=" + id;
            OkHttpClientManager.postAsyn(context,url, null, new BaseDelegate.ResultCallback<LiftComplainModel>() {
                @Override
                public void onError(Request request, Object tag, Exception e) {
                    Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                    refreshEnd();
                }

                @Override
                public void onResponse(LiftComplainModel response, Object tag) {
                    if (response.isResult()) {
                        LiftComplain complain = response.getLiftComplain();
                        displayData(complain);
                    } else {
                        Utils.showToast(context, response.getText());
                    }
                    refreshEnd();
                }
            }, true);
        }
    }

    /**
     * Writes each configured label into the tv_element_label child of its row. Every id in the
     * list must name a row present in the layout.
     */
    private void initElments(List<ViewHolderConfig> list) {
        ViewHolderConfig viewHolderConfig;
        TextView textView;
        for (int i = 0; i < list.size(); i++) {
            viewHolderConfig = list.get(i);
            textView = (TextView) findViewById(viewHolderConfig.getId()).findViewById(R.id.tv_element_label);
            textView.setText(viewHolderConfig.getLabelName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                ok();
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DEAL and ACTION_SCORE send requests. ACTION_LOOK and any other value make the button
     * do nothing.
     */
    private void ok() {
        switch (action) {
            case ACTION_DEAL:
                submitReply();
                break;
            case ACTION_SCORE:
                submitScore();
                break;
            default:
                break;
        }
    }

    /**
     * The built-in title is blanked because the custom TextView shows the title instead, for
     * example "投诉详情".
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_toolbar_text)).setText(functionName + "详情");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.dark_primary_color), true);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN recolors every opaque pixel of the back icon to the primary text color.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the system back button.
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refuses empty text with a toast. Otherwise it asks for confirmation before anything is sent.
     */
    private void submitReply() {
        final String content = dealContent.getText().toString();

        if (StringUtils.isEmpty(content)) {
            Toast.makeText(context, "请输入回复/处理内容", Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(this).setTitle(functionName).setMessage("您确认要回复吗？").setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<String, String>();
                // The server field depends on the function: replyContent for complaints and
                // dealRemark for help requests.
                if (function == FUNCTION_COMPLAIN) {
                    map.put("replyContent", content);
                } else if (function == FUNCTION_SOS) {
                    map.put("dealRemark", content);
                }
                // Status "1" is the same value that displayData treats as handled or replied.
                map.put("status", "1");
                updateContent(map);
                dialog.cancel();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * The score comes from the rating bar. A score of zero or less is rejected before the
     * confirmation dialog, which warns that the score cannot be changed.
     */
    private void submitScore() {
        final int score = getEvalScore();
        if (score <= 0) {
            Toast.makeText(this, "请评分", Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.Builder(this).setTitle(functionName).setMessage("评分提交后无法修改，您确认要提交吗？").setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("evalScore", String.valueOf(score));

                updateContent(map);
                dialog.cancel();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Casting to int truncates half stars. A rating of 3.5 becomes 3, and 0.5 becomes 0, which
     * submitScore then rejects as no rating.
     */
    private int getEvalScore() {
        int score = 0;

        RatingBar ratingBar = (RatingBar) findViewById(R.id.scoreRatingBar);
        if (ratingBar.getRating() > 0) {
            score = (int) ratingBar.getRating();
        }

        return score;
    }

    private void updateContent(Map<String, String> params) {
        // Any function value other than FUNCTION_SOS posts to the complaint update action.
        String url = function == FUNCTION_SOS
                ? ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateSos&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                : ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateComplain&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET";
        // memberId and the record id go in the query string, while the map holds the updated
        // fields.
        OkHttpClientManager.postAsyn(LiftSosComplainDetailActivity.this,
                url + "&memberId=" + ConfigValue.memberId + "&id=" + id, params, new BaseDelegate.ResultCallback<SuperModel>() {

                    @Override
                    public void onError(Request request, Object tag, Exception e) {
                        // On failure, a toast is shown and the screen stays open so the user can
                        // retry.
                        Utils.showToast(LiftSosComplainDetailActivity.this, ExceptionHelper.getMessage(e, LiftSosComplainDetailActivity.this));
                    }

                    @Override
                    public void onResponse(SuperModel response, Object tag) {
                        if (response.isResult()) {
                            Utils.showToast(LiftSosComplainDetailActivity.this, "提交成功！");
                            // After a successful update the screen closes, so a stale detail view
                            // is not left showing.
                            finish();
                        } else {
                            Toast.makeText(LiftSosComplainDetailActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , true);
    }

    /**
     * Label settings for one detail row: the row's layout id, an icon id and the label text.
     * initElments reads only the id and the label.
     */
    class ViewHolderConfig {
        private int imageResourceId;
        private int id;
        private String labelName;

        public ViewHolderConfig(int id, int imageResourceId, String labelName) {
            this.imageResourceId = imageResourceId;
            this.id = id;
            this.labelName = labelName;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }
}
