/*
 * Links the signed-in member's QQ and WeChat accounts through the Umeng social SDK, or uses one of
 * those accounts to log in. In login mode, onCreate starts authorization for the requested source
 * at once and passes the returned uid to LoginPresenter; loginBack then either enters the app or
 * opens the bind screen. In manage mode the three buttons are painted as unbound, and then the
 * server's binding list repaints the bound ones. A successful authorization in manage mode chains
 * two server calls: remove the old binding for that source, then bind the new uid. The fields
 * bindSource, bindSignId and dataMap carry the latest SDK result from the callback into loginBack.
 */
package cn.selmefen.lift.umeng;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LoginModel;
import cn.selmefen.lift.models.MemberBindModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.presenter.LoginPresenter;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.LoginView;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class UmengShareMainActivity extends AppCompatActivity implements LoginView, View.OnClickListener {

    /**
     * Read only by the log line in cancelApp.
     */
    private String TAG = getClass().getSimpleName();

    private Context context;

    /**
     * Raw profile map from the last successful authorization; loginBack reads its "name" entry, so
     * it must be filled before the login result arrives.
     */
    private Map<String, String> dataMap;

    /**
     * Starts as the launch extra; authorization overwrites it with the code of the platform just
     * authorized ("0", "1", or "" for any other platform).
     */
    private String bindSource = "";

    /**
     * The "uid" value from the last authorization, sent to the server as the external account id
     * for both login and binding.
     */
    private String bindSignId = "";

    /**
     * QQ, WEIXIN and PHONE are the source codes used in intents, server URLs and initButton.
     */
    public static final String QQ = "0";

    public static final String WEIXIN = "1";

    public static final int ACTION_LOGIN = 1;

    public static final int ACTION_MANAGE = 2;

    /**
     * Static, so every instance's authorization callback reads the value set by the most recent
     * onCreate; it is 0 when the extra is missing, which matches neither ACTION constant.
     */
    private static int action;

    public static final String PHONE = "2";

    /**
     * 是否是登录操作（还有一种操作是绑定账号）
     */
    private boolean isLoginAction = false;

    private ProgressDialog progressDialog;

    private LoginPresenter loginPresenter;


    /**
     * Defaults to login mode.
     */
    public static void startUmengShareMainActivity(Context context, String bindSource) {
        startUmengShareMainActivity(context, ACTION_LOGIN, bindSource);
    }

    /**
     *  @param context 上下文
     * @param action 1为登录，2为管理账号
     */
    public static void startUmengShareMainActivity(Context context, int action, String bindSource) {
        // The extra keys must match the ones onCreate reads back.
        Intent intent = new Intent(context, UmengShareMainActivity.class);
        intent.putExtra("bindSource", bindSource);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_share_main);
        context = this;
        initToolbar();
        bindSource = getIntent().getStringExtra("bindSource");
        // A missing extra gives 0, so setup follows the manage path, but onComplete will not bind
        // because its ACTION_MANAGE check fails.
        action = getIntent().getIntExtra("action", 0);
        findViewById(R.id.btn_bind_phone_number).setOnClickListener(this);
        findViewById(R.id.btn_bind_qq).setOnClickListener(this);
        findViewById(R.id.btn_bind_weixin).setOnClickListener(this);
        initMobileBtn();
        //如果是登录到产品，则要进行登录授权操作
        isLoginAction = ACTION_LOGIN == action;
        if (isLoginAction) {
            // The dialog cannot be cancelled and is dismissed only from an SDK callback.
            showProgress();
            // The presenter exists only in login mode, and onComplete and loginBack use it only on
            // that path.
            loginPresenter = new LoginPresenter(this);
            if ((QQ.equals(bindSource))) {
                qqLogin();
            } else if ((WEIXIN.equals(bindSource))) {
                weiXinLogin();
            }
            // Returning here skips initFunction, so in login mode the buttons keep their layout
            // defaults.
            return;
        }

        initFunction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the phone button on every return, so a number bound in BindOuterUserActivity
        // shows without a refresh.
        initMobileBtn();
    }

    /**
     * Does nothing without login info; a null mobile is shown as empty text and counts as unbound.
     */
    private void initMobileBtn() {
        if (ConfigValue.loginInfo != null) {
            TextView textView = (TextView) findViewById(R.id.umeng_bind_phone_number);
            String mobile = StringUtils.defaultString(ConfigValue.loginInfo.getMobile(), "");
            textView.setText(mobile);
            initButton(PHONE, StringUtils.isNotEmpty(ConfigValue.loginInfo.getMobile()));
        }
    }

    /**
     * Each binding the server returns marks its button as bound; a code other than "0" or "1"
     * lands on the phone button through initButton's fallback.
     */
    private void loadOuterFunction() {
        Map<String, String> params = new HashMap<>();
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getMemberBindList" + "&memberId=" + ConfigValue.memberId;
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<MemberBindModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(MemberBindModel backmodel, Object tag) {
                // On a false result nothing is repainted, so the buttons keep the unbound look
                // that initFunction set.
                if (backmodel.isResult()) {
                    for (MemberBindModel.MemberBean memberBean : backmodel.getDatalist()) {
                        initButton(memberBean.getBindSource(), true);
                    }
                }
            }
        }, true);
    }

    /**
     * Resets all three buttons to unbound first, so a refresh clears a stale "更换" before the
     * asynchronous server reply repaints the bound ones. The server is asked only when login info
     * exists and memberId is non-empty.
     */
    private void initFunction() {
        initButton(QQ, false);
        initButton(WEIXIN, false);
        initButton(PHONE, false);
        if (ConfigValue.loginInfo != null) {
            initMobileBtn();
            if (StringUtils.isNotEmpty(ConfigValue.memberId)) {
                loadOuterFunction();
            }
        }
    }

    /**
     * Bound means an outline background, the text "更换" and azure text; unbound means a filled
     * background, "绑定" and white text. Any code other than "0" or "1", including "2" and "",
     * targets the phone button.
     */
    private void initButton(String bindSource, boolean isBind){
        int backgroundId = R.drawable.selector_btn_azure;
        String button_txt = "绑定";
        int txt_color_id = R.color.white;
        if (isBind) {
            backgroundId = R.drawable.selector_btn_shapazure_nobackgroud;
            button_txt = "更换";
            txt_color_id = R.color.btn_azure;
        }

        Button btn_change = null;
        if (QQ.equals(bindSource)) {
            btn_change = (Button) findViewById(R.id.btn_bind_qq);
        } else if (WEIXIN.equals(bindSource)) {
            btn_change = (Button) findViewById(R.id.btn_bind_weixin);
        } else {
            btn_change = (Button) findViewById(R.id.btn_bind_phone_number);
        }
        btn_change.setBackground(getResources().getDrawable(backgroundId));
        btn_change.setText(button_txt);
        btn_change.setTextColor(getResources().getColor(txt_color_id));
    }
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_text = (TextView) findViewById(R.id.tv_toolbar_text);
        tv_text.setText("帐号绑定");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN keeps only the icon's shape and fills it with the primary text color.
        icon.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(icon);
        // This later call is the one whose white status-bar color stays in effect.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_morenews);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initFunction();
                // The spinner stops right away; the binding reply repaints the buttons later
                // through its own callback.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The QQ and WeChat buttons authorize whether or not they are already bound, so in manage
        // mode a new account replaces the old one.
        switch (view.getId()) {
            case R.id.btn_bind_qq:
                authorization(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_bind_weixin:
                authorization(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_bind_phone_number:
                BindOuterUserActivity.startBindMobileActivity(context);
                break;
        }
    }

    public void qqLogin() {
        authorization(SHARE_MEDIA.QQ);
    }

    public void weiXinLogin() {
        authorization(SHARE_MEDIA.WEIXIN);
    }

    /**
     * The View argument is ignored; only the stored SDK authorization is revoked.
     */
    public void cancelQQLogin(View view) {
        cancelApp(SHARE_MEDIA.QQ);
    }

    public void cancelWeiXinLogin(View view) {
        cancelApp(SHARE_MEDIA.WEIXIN);
    }

    /**
     * For example "1" gives "微信"; the phone code or an unknown code gives "", which leaves toast
     * messages without an app name.
     */
    public static String getOuterAppName(String bindSource) {
        if (QQ.equals(bindSource)) {
            return "QQ";
        } else if (WEIXIN.equals(bindSource)) {
            return "微信";
        }
        return "";
    }

    /**
     * For example SHARE_MEDIA.QQ gives "0"; any other platform gives "".
     */
    public static String getBindSourceByShareMedia(SHARE_MEDIA shareMedia) {
        if (SHARE_MEDIA.WEIXIN.equals(shareMedia)) {
            return WEIXIN;
        } else if (SHARE_MEDIA.QQ.equals(shareMedia)) {
            return QQ;
        }
        return "";
    }

    private void authorization(SHARE_MEDIA platform) {
        // The field is updated for loginBack and the manage-mode binding, while the final local
        // fixes the source that this callback passes to login.
        final String source = bindSource = getBindSourceByShareMedia(platform);
        final String appName = getOuterAppName(bindSource);
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(umShareConfig);
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                hideProgress();
                dataMap = data;
                bindSignId = data.get("uid");
                //登录过来的用bindSource来判断是否本地账号绑定到该外部账号
                if (isLoginAction) {
                    loginPresenter.login(context, bindSignId, source);
                } else if (ACTION_MANAGE == UmengShareMainActivity.action && StringUtils.isNotEmpty(ConfigValue.memberId)) {
                    removeAndBindOuterUserByMemberId(ConfigValue.memberId, bindSignId, bindSource);
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                hideProgress();
                // For example, a QQ failure with the message "x" shows "QQ登录失败 (x)".
                String msg = appName+"登录失败 ("+t.getLocalizedMessage()+")";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                // Only login mode falls back to the password login screen; manage mode stays on
                // this page.
                if (isLoginAction) {
                    startLoginActivity();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // In manage mode no dialog was shown, so nothing needs hiding.
                if (isLoginAction) {
                    hideProgress();
                    startLoginActivity();
                }
            }
        });
    }


    /**
     * 根据一个已登录的账号绑定外部账号
     */
    private void bindOuterUserByMemberId(String bindSignId, String bindSource, String memberId) {
        // Returns silently when no member is signed in.
        if (StringUtils.isEmpty(memberId)) return ;

        Map<String, String> params = new HashMap<>();
        // Every value travels in the query string; the posted params map is empty.
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberBindOuterUser" +
                "&bindSignId=" + bindSignId +  "&bindSource=" + bindSource + "&memberId=" + memberId;
        OkHttpClientManager.postAsyn(context, url, params, new BaseDelegate.ResultCallback<SuperModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel backmodel, Object tag) {
                // The server text is shown whether or not the bind succeeded.
                Utils.showToast(context, backmodel.getText());
                if (backmodel.isResult()) {//绑定成功后刷新按钮
                    initButton(bindSource, true);
                }
            }
        }, true);
    }


    /**
     * Argument order differs from bindOuterUserByMemberId (memberId first here, last there). If
     * the removal fails, the server text is shown and no bind is attempted.
     */
    private void removeAndBindOuterUserByMemberId(String memberId, String bindSignId, String bindSource) {
        if (StringUtils.isEmpty(memberId)) return ;

        Map<String, String> params = new HashMap<>();
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=removeMemberBind" +
                 "&bindSource=" + bindSource + "&memberId=" + memberId;
        OkHttpClientManager.postAsyn(context, url, params, new BaseDelegate.ResultCallback<SuperModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel backmodel, Object tag) {
                if (backmodel.isResult()) {
                    bindOuterUserByMemberId(bindSignId, bindSource,memberId);
                } else {
                    Utils.showToast(context, backmodel.getText());
                }
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delivers its authorization result only after this forwarding, when control
        // returns from the QQ or WeChat app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar arrow acts like the back key; the event still reaches super afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(context, LoginAct.class);
        context.startActivity(intent);
    }

    private void showProgress() {
        // One dialog is reused across calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("正在处理，请等待…");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SDK state held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void loginBack(LoginModel model) {
        // loginAfterDo runs for both outcomes. A false result means no local account matches this
        // external one, so the bind screen gets the uid, the source and the profile's "name".
        loginPresenter.loginAfterDo(context, model);
        if (model.isResult()) {
            LoginAct.startOuterLoginActivity(context);
        } else {
            BindOuterUserActivity.startBindOuterUserActivity(context, bindSignId, bindSource, dataMap.get("name"));
        }
    }



    /**
     * Only revokes the SDK authorization and shows a toast; the server bindings and the buttons
     * are left unchanged.
     */
    private void cancelApp(final SHARE_MEDIA platform) {
        final String appName = getOuterAppName(getBindSourceByShareMedia(platform));
        UMShareAPI.get(this).deleteOauth(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.d(TAG, "onStart 取消授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(getApplicationContext(), appName+"“取消授权”成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                String msg = appName+"“取消授权”失败 ("+t.getLocalizedMessage()+")";
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }
}
