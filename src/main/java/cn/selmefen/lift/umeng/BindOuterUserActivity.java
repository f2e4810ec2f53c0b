/*
 * Verifies a phone number by SMS code, then does one of four things chosen by an int action in the
 * launching Intent: SMS login, binding an external account to the phone, checking the currently
 * bound phone, or binding a new phone. The static starters put the action and extras into the
 * Intent. onCreate reads the action, and initParams turns it into mode flags, the SMS type, the
 * toolbar title and the button text. onClick checks the phone and then hands off to a presenter or
 * to one of the POST helpers. A successful old-phone check sends a removal request and switches
 * this same screen into bind-new-phone mode, while successful binds update the shared
 * ConfigValue.loginInfo.
 */
package cn.selmefen.lift.umeng;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.IdentifyingCodeInterface;
import cn.selmefen.lift.models.LoginModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.presenter.IdentifyingCodePresenter;
import cn.selmefen.lift.presenter.LoginPresenter;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.LoginView;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang.StringUtils;

/**
 * Receives login results through loginBack (LoginView), countdown ticks through uploadTimeCounting
 * (ICodeView), and clicks on both buttons through onClick.
 */
public class BindOuterUserActivity extends AppCompatActivity implements LoginView, View.OnClickListener, IdentifyingCodeInterface.ICodeView {
    private String TAG = getClass().getSimpleName();
    private Context context;
    private IdentifyingCodePresenter identifyingCodePresenter;
    private LoginPresenter loginPresenter;
    @ViewInject(id = R.id.tv_login_getverifycode)
    private TextView getVerifyCodeBtn;
    @ViewInject(id = R.id.et_register_phone)
    private EditText phoneEditText;
    @ViewInject(id = R.id.et_register_verifycode)
    private EditText verifycodeEditText;
    private Button ok;

    /**
     * These start empty; only outer-user mode fills bindSignId and bindSource from the Intent, and
     * only the outer-user branch of onClick sends them.
     */
    private String bindSource = "", bindSignId = "", toolBarTitle = "";
    private int action;//0-绑定手机；1-短信登录；4-绑定外部用户；5-老手机号验证
    /**
     * Each flag is true only when action equals its own constant; onClick tests them in the order
     * SMS login, old-phone check, bind mobile, and falls back to the outer-user bind.
     */
    private boolean isSmsLogin = false,isOldMobileCheck = false,isBindMobile = false;
    /**
     * Copy of action, passed to getIdentifyingCode as the SMS type and sent as the type parameter
     * of checkSmsVerifyCode.
     */
    private int smsType;

    /**
     * The three extras are read back in initParams, but only when action equals
     * SMS_TYPE_BIND_OUTER_USER.
     */
    public static void startBindOuterUserActivity(Context context, String bindSignId,String bindSource,String userName){
        Intent intent = new Intent(context, BindOuterUserActivity.class);
        intent.putExtra("bindSignId",bindSignId);
        intent.putExtra("bindSource",bindSource);
        intent.putExtra("userName",userName);
        intent.putExtra("action",IdentifyingCodePresenter.SMS_TYPE_BIND_OUTER_USER);
        context.startActivity(intent);
    }

    public static void startBindMobileActivity(Context context){
        Intent intent = new Intent(context, BindOuterUserActivity.class);
        // 已绑定手机号需验证老号，否则直接绑定新号
        int action = IdentifyingCodePresenter.SMS_TYPE_BIND_MOBILE;
        // isNotEmpty is false for both a null and an empty mobile, so the old-phone check is only
        // chosen when a number is actually cached.
        if(ConfigValue.loginInfo != null && StringUtils.isNotEmpty(ConfigValue.loginInfo.getMobile()))
            action = IdentifyingCodePresenter.SMS_TYPE_REMOVE_BIND_MOBILE;
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_outer_user);
        context = this;
        getVerifyCodeBtn = (TextView) findViewById(R.id.tv_login_getverifycode);
        verifycodeEditText = (EditText) findViewById(R.id.et_register_verifycode);
        phoneEditText = (EditText) findViewById(R.id.et_register_phone);
        ok = (Button) findViewById(R.id.btn_ok);
        // Defaults to -1 when the extra is absent; then no initParams branch matches and the title
        // stays empty.
        action = getIntent().getIntExtra("action",-1);
        // Must run after ok and phoneEditText are looked up, because it sets their text, and
        // before initToolbar, which shows toolBarTitle.
        initParams();
        getVerifyCodeBtn.setOnClickListener(this);
        ok.setOnClickListener(this);
        identifyingCodePresenter = IdentifyingCodePresenter.getInstance(this);
        loginPresenter = new LoginPresenter(this);
        initToolbar();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * Runs after a successful old-phone check. It clears both fields so the disabled old number is
     * not reused, and re-runs initParams so the phone field is enabled again and the title and
     * button text change to bind mode.
     */
    private void showBindMobile() {
        action = IdentifyingCodePresenter.SMS_TYPE_BIND_MOBILE;
        phoneEditText.setText("");
        verifycodeEditText.setText("");
        initParams();
        ((TextView) this.findViewById(R.id.tv_toolbar_text)).setText(toolBarTitle);
        // The title has to be set again here because initToolbar only ran once, in onCreate.
        identifyingCodePresenter.refreshCode();
    }

    private void initParams(){
        isSmsLogin = (IdentifyingCodePresenter.SMS_TYPE_LOGIN == action);
        isOldMobileCheck = (IdentifyingCodePresenter.SMS_TYPE_REMOVE_BIND_MOBILE == action);
        isBindMobile = (action == IdentifyingCodePresenter.SMS_TYPE_BIND_MOBILE);
        smsType = action;
        if(IdentifyingCodePresenter.SMS_TYPE_BIND_OUTER_USER == action){ //说明是外部用户绑定账号
            bindSignId = getIntent().getStringExtra("bindSignId");
            bindSource = getIntent().getStringExtra("bindSource");
            String userName = getIntent().getStringExtra("userName");
            // For example, with userName "tom" this becomes the app name, then "账号绑定", then the
            // outer app name for bindSource, then "(tom)".
            toolBarTitle = getString(R.string.app_name) + "账号绑定"
                    + UmengShareMainActivity.getOuterAppName(bindSource)
                    + "(" + userName + ")";
        } else if(isSmsLogin){
            ok.setText("登录");
            toolBarTitle = "短信登录";
        } else if(isOldMobileCheck){
            ok.setText("验证");
            toolBarTitle = "验证旧手机";
            // 已绑定手机后要验证老号，需要获取老号
            phoneEditText.setText(ConfigValue.loginInfo.getMobile());
            phoneEditText.setEnabled(false);
        } else if(isBindMobile){
            // 获取验证码后绑定新号
            ok.setText("绑定");
            toolBarTitle = "绑定手机号";
            phoneEditText.setEnabled(true);
        }
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        ((TextView) this.findViewById(R.id.tv_toolbar_text)).setText(toolBarTitle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);

        //设置返回键颜色
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        this.getSupportActionBar().setHomeAsUpIndicator(drawable);
        // Of the two setStatusBarColor calls, this later one with white is the one that stays in
        // effect.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the switch, so both the get-code button and the OK button
        // need a filled, valid number; the verify code is only checked for OK.
        final String phoneNumber = phoneEditText.getText().toString();
        final String verifyCode = verifycodeEditText.getText().toString();

        if(StringUtils.isEmpty(phoneNumber)) {
            Utils.showToast(this, "请输入手机号");
            return;
        }

        if(!Utils.isChinaPhoneLegal(phoneNumber)) {
            Utils.showToast(this, "请输入正确手机号");
            return;
        }

        switch (v.getId()) {
            case R.id.tv_login_getverifycode:

                identifyingCodePresenter.getIdentifyingCode(this, phoneNumber,smsType);
                break;
            case R.id.btn_ok:
                if(StringUtils.isEmpty(verifyCode)) {
                    Utils.showToast(this, "请输入手机验证码");
                    return;
                }
                if(isSmsLogin)
                    loginPresenter.loginSms(context, phoneNumber, verifyCode);
                else if(isOldMobileCheck)
                    memberOldMobileCheck(phoneNumber, verifyCode, smsType);
                else if(isBindMobile)
                    bindMobile(phoneNumber, verifyCode);
                else
                    bindOuterUser(context, bindSignId, bindSource, phoneNumber, verifyCode);
                break;
        }
    }

    /**
     * The member id, mobile and code go in the query string and the body parameters are null. On
     * success the cached mobile is updated to the new number and the screen closes.
     */
    private void bindMobile(String mobile,String verifyCode){
        String api = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberBindMobile"
                + "&memberId=" + ConfigValue.memberId
                + "&mobile=" + mobile
                + "&verifyCode=" + verifyCode;

        OkHttpClientManager.postAsyn(context, api, null, new BaseDelegate.ResultCallback<SuperModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                if (response.isResult()){
                    Toast.makeText(context, "绑定成功！", Toast.LENGTH_SHORT).show();
                    ConfigValue.loginInfo.setMobile(mobile);
                    finish();
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * openId and type are the bindSignId and bindSource fields. After a successful bind, login is
     * called with the same pair on loginPresenter, which was built with this activity as its
     * LoginView.
     */
    private void bindOuterUser(Context context,String openId,String type,String mobile,String verifyCode){
        HashMap<String,String> params = new HashMap<String, String>();
        String api = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberBindOuterUser" + "&bindSignId=" +openId+ "&bindSource=" + type + "&mobile=" + mobile + "&verifyCode=" + verifyCode;
        OkHttpClientManager.postAsyn(context, api, params, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                if(response.isResult()){
                    loginPresenter.login(context, openId, type);
                }else{
                    Utils.showToast(context, response.getText());
                }
            }
        }, true);
    }

    /**
     * smsType is sent as type, so the server checks the code against the SMS type the code was
     * requested with.
     */
    private void memberOldMobileCheck(String mobile, String verifyCode,int smsType) {
        HashMap<String, String> params = new HashMap<String, String>();
        String api = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=checkSmsVerifyCode"
                + "&mobile=" + mobile
                + "&verifyCode=" + verifyCode
                + "&type=" + smsType;
        OkHttpClientManager.postAsyn(context, api, params, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                if(response.isResult()){
                    // 验证成功，移除旧号，展示绑定新号页面
                    memberRemoveMobile(mobile);
                    showBindMobile();
                }else
                    Utils.showToast(context, response.getText());
            }
        }, true);
    }

    /**
     * Asks the server to unbind the given mobile from ConfigValue.memberId. On success the cached
     * mobile becomes empty, so a later startBindMobileActivity goes straight to bind mode.
     */
    private void memberRemoveMobile(String mobile) {
        String api = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberRemoveMobile"
                + "&memberId=" + ConfigValue.memberId
                + "&mobile=" + mobile;

        OkHttpClientManager.postAsyn(this, api, null, new BaseDelegate.ResultCallback<SuperModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                if (response.isResult())
                    ConfigValue.loginInfo.setMobile("");
                else
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    @Override
    public void loginBack(LoginModel loginModel) {
        // loginAfterDo is called with every result, successful or not, before the branch below.
        loginPresenter.loginAfterDo(context, loginModel);
        if (loginModel.isResult()) {
            LoginAct.startOuterLoginActivity(context);
        } else {
            Toast.makeText(context, loginModel.getText(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the system back button.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void uploadTimeCounting(int secondsLeft) {
        // Any non-negative value disables the button and shows the remaining seconds, for example
        // 59 gives "请稍候(59s)". A negative value ends the countdown and re-enables the button.
        if (secondsLeft >= 0) {
            getVerifyCodeBtn.setEnabled(false);
            getVerifyCodeBtn.setText("请稍候(" + secondsLeft + "s)");
        } else {
            getVerifyCodeBtn.setEnabled(true);
            getVerifyCodeBtn.setText("获取验证码");
        }
    }
}
