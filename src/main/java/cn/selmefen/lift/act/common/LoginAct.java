/*
 * Runs the login screen. The user can sign in with an account and password, or with a phone number
 * and an SMS code, and the screen can also start a fingerprint login or an outside-app login.
 * LoginPresenter and IdentifyingCodePresenter make the remote calls and report back through
 * loginBack and uploadTimeCounting. The remembered password is encrypted with an AndroidKeyStore
 * key and stored as "iv:ciphertext" in the "elevator_login" preferences. The fingerprint path
 * decrypts a separately stored password with a cipher that only a successful fingerprint
 * authentication unlocks, and then logs in through the same presenter call.
 */
package cn.selmefen.lift.act.common;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.interfaces.IdentifyingCodeInterface;
import cn.selmefen.lift.jpush.TagAliasOperatorHelper;
import cn.selmefen.lift.models.LoginModel;
import cn.selmefen.lift.presenter.IdentifyingCodePresenter;
import cn.selmefen.lift.presenter.LoginPresenter;
import cn.selmefen.lift.umeng.UmengShareMainActivity;
import cn.selmefen.lift.utils.CryptoObjectUtil;
import cn.selmefen.lift.utils.FingerprintUtil;
import cn.selmefen.lift.utils.SharedPreferencesUtil;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.LoginView;

import com.githang.statusbar.StatusBarCompat;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.commons.lang.StringUtils;

/**
 * Acts as the view for both presenters: LoginPresenter calls loginBack with the result, and
 * IdentifyingCodePresenter drives the countdown on the get-code button through uploadTimeCounting.
 */
public class LoginAct extends AppCompatActivity implements View.OnClickListener, LoginView,
        IdentifyingCodeInterface.ICodeView {

    @ViewInject(id = R.id.btn_login)
    private TextView btn_login;

    /**
     * Request code for RegisterActivity; it is only compared in onActivityResult, so sharing the
     * value 0 with LOGIN_LOGIN, which is an intent-extra value, does not mix the two up.
     */
    public static final int REGISTER_LOGIN = 0;
    /**
     * The "loginFlag" extra values: LOGIN_LOGIN, also the default when the extra is missing, shows
     * the form; LOGIN_JUMP and BIND_SUCCESS_LOGIN go straight to MainAct without showing it.
     */
    public static final int LOGIN_LOGIN = 0;
    public static final int LOGIN_JUMP = 1;
    public static final int BIND_SUCCESS_LOGIN=2;

    @ViewInject(id = R.id.username)
    private EditText username;         //输入框:帐号
    @ViewInject(id = R.id.password)
    private EditText password;         //输入框:密码
    private CheckBox cbPassword;         //复选框:显示密码
    /**
     * Name of the preferences file; the strings after it are keys into that file and are
     * referenced as LoginAct.UserName and so on.
     */
    public static String Share_Name = "elevator_login";
    public static String UserName = "username";
    public static String PassWord = "password";
    public static String loginStatus = "loginStatus";
    public static String areaName = "areaName";
    public static String orgId = "orgId";
    public static String orgName = "orgName";
    public static String name = "name";
    public static String roleCode = "roleCode";
    public static String mobile = "mobile";
    public static String fingerLogin = "fingerLogin";
    public static String faceDetector = "faceDetector";
    public static String locationLatlng = "locationLatlng";
    public static String memberId = "memberId";
    public static String areaCode = "areaCode";


    /**
     * Opened in onCreate before initAccount reads from it; editor is the one editor that
     * keepAccount writes through.
     */
    private SharedPreferences saveInfo;
    private SharedPreferences.Editor editor;        // 保存登录信息的对象
    private static final boolean AUTO_LOGIN = true;

    protected Context context;

    /**
     * Read from the intent in onCreate and decides whether the form is wired up at all.
     */
    private int loginFlag;

    /**
     * Created only in the default branch of onCreate; loginBack, onActivityResult and tryDecrypt
     * all call through it.
     */
    private LoginPresenter loginPresenter;

    private EditText phoneNumberEditText;
    private EditText verifycodeEditText;
    private TextView getVerifyCodeBtn;

    /**
     * Chooses which pair of fields the login and clear buttons act on; only switchLoginFunction
     * flips it.
     */
    private boolean isSmsLogin = false;

    private IdentifyingCodePresenter identifyingCodePresenter;

    /**
     * Used after an outside account has been bound: BIND_SUCCESS_LOGIN makes onCreate hand over to
     * MainAct at once.
     */
    public static void startOuterLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginAct.class);
        intent.putExtra("loginFlag", BIND_SUCCESS_LOGIN);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // setContentView has to come before init, because init looks up every view in that layout.
        loadXml();
        getIntentData(savedInstanceState);
        init();
        setData();
        // Read after init and setData, so those hooks run the same way for every flag.
        loginFlag = getIntent().getIntExtra("loginFlag", LOGIN_LOGIN);

        saveInfo = getSharedPreferences(Share_Name, MODE_PRIVATE);
        editor = saveInfo.edit();
        // The presenter reads the saved login values from the same preferences file that
        // keepAccount writes.
        LoginPresenter.initConfigValue(saveInfo);

        // Both jump flags register the push tag and finish the screen before any listener or saved
        // account is set up.
        if(loginFlag == LOGIN_JUMP) {
            startWorkerActivity();
        }else if(loginFlag == BIND_SUCCESS_LOGIN){
            startWorkerActivity();
        }else {
            loginPresenter = new LoginPresenter(this);

            btn_login.setOnClickListener(this);
            username.setCompoundDrawablePadding(5);
            password.setCompoundDrawablePadding(5);
            // Fills the form with the remembered account and the decrypted password, or leaves the
            // password empty if it cannot be decrypted.
            initAccount();

            this.findViewById(R.id.iv_login_clearId).setOnClickListener(this);
            this.findViewById(R.id.iv_login_clearPw).setOnClickListener(this);
            this.findViewById(R.id.tv_login_back).setOnClickListener(this);
            this.findViewById(R.id.tv_login_findpw).setOnClickListener(this);
            this.findViewById(R.id.tv_login_fingerprint).setOnClickListener(this);
            this.findViewById(R.id.iv_login_register).setOnClickListener(this);
            this.findViewById(R.id.iv_login_sms).setOnClickListener(this);
        }

        // These are set at the end of onCreate, which still comes before onResume, the first place
        // that uses them.
        identifyingCodePresenter = IdentifyingCodePresenter.getInstance(this);
        fingerprintManager = FingerprintManagerCompat.from(LoginAct.this);
        sPreferencesUtil=SharedPreferencesUtil.getinstance(LoginAct.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fingerprint login starts on its own each time the screen resumes, but only if the
        // hardware exists and the user switched the feature on.
        if(fingerprintManager.isHardwareDetected()){
            if(sPreferencesUtil.getFingerprint()){
                findViewById(R.id.tv_login_fingerprint).setVisibility(View.VISIBLE);
                // 指纹对话框还开着（验证仍在进行）时不再叠加一个
                if (dialog == null || !dialog.isShowing()) {
                    fingerAction();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empty hook, called from onCreate before init.
     */
    public void getIntentData(Bundle savedInstanceState) {
    }

    public void loadXml() {
        setContentView(R.layout.login);
    }

    /**
     * Empty hook, called from onCreate after init.
     */
    public void setData() {
    }

    /**
     * Looks up the views and wires the show-password box, the get-code button and the toolbar; the
     * other click listeners are set in onCreate.
     */
    public void init() {
        btn_login = (TextView) findViewById(R.id.btn_login);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        cbPassword = (CheckBox) findViewById(R.id.cb_login_password);

        phoneNumberEditText = (EditText) findViewById(R.id.phoneNumber);
        verifycodeEditText = (EditText) findViewById(R.id.verifycode);
        getVerifyCodeBtn = (TextView) findViewById(R.id.tv_login_getverifycode);
        getVerifyCodeBtn.setOnClickListener(this);

        //设置复选框的事件监听
        cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_login_password:        // 根据复选框中的结果,设置输入框中内容的显示状态
                        password.setTransformationMethod(buttonView.isChecked()
                                ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                        // Moves the cursor back to the end of the text, since swapping the
                        // transformation method would otherwise leave it somewhere else.
                        password.setSelection(password.getText().length());
                        break;
                }
            }
        });

        //提供toolbar的内容
        setSupportActionBar((Toolbar) findViewById(R.id.activity_main_toolbar));
        getSupportActionBar().setTitle("登录");
        //设置可以显示左箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置左箭头图标
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // Tints the back arrow to the primary text colour; SRC_IN keeps the arrow's shape and
        // replaces its colour.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //QQ登录
    public void qqLogin(View V) {
        // "0" and "1" are passed through unchanged as the bind source that UmengShareMainActivity
        // understands.
        openOuterUserLogin("0");
    }

    //微信登录
    public void weiXinLogin(View V) {
        openOuterUserLogin("1");
    }

    /**
     * Asks for confirmation before leaving for the outside app; only "打开" starts
     * UmengShareMainActivity with the bind source.
     */
    private void openOuterUserLogin(final String bindSource){
        String outerAppName = UmengShareMainActivity.getOuterAppName(bindSource);
        // A source with no known app name is rejected with a toast, and no dialog is shown.
        if(StringUtils.isEmpty(outerAppName)){
            Toast.makeText(context,"未知类型",Toast.LENGTH_SHORT).show();
            return;
        }
        String message = "“"+getString(R.string.app_name)+"”想要打开“"+outerAppName+"”";
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginAct.this);
        builder.setMessage(message).setPositiveButton("打开", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                UmengShareMainActivity.startUmengShareMainActivity(context,bindSource);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Both SMS fields are read on every click, because the login and get-code branches both
        // check the phone number.
        String phoneNumber = phoneNumberEditText.getText().toString();
        String verifyCode = verifycodeEditText.getText().toString();

        switch (v.getId()) { // 判断单击的是哪个按钮
            case R.id.btn_login:
                // In SMS mode the phone number is checked first, with its own toast, and the code
                // is only sent when it is not empty.
                if (isSmsLogin) {
                    if (checkPhoneNumber(phoneNumber)) { //一处判断号码是否合法，项目中使用一个方法
                        if (StringUtils.isEmpty(verifyCode)) {
                            Utils.showToast(this,"请输入手机验证码");
                        } else {
                                loginPresenter.loginSms(context, phoneNumber, verifyCode);
                        }
                    }
                }else {
                    // In password mode an empty account or an empty password blocks the call, so
                    // the presenter never gets a blank credential.
                    String account = username.getText().toString();
                    String pwd = password.getText().toString();
                    if (account.equals("") || pwd.equals("")) {
                        Toast.makeText(context, "用户名/手机号或密码为空", Toast.LENGTH_SHORT).show();
                    } else {
                        loginPresenter.loginAction(context, account, pwd);
                    }
                }

                break;
            case R.id.iv_login_clearId:
                // The clear-ID button empties whichever account field is visible in the current
                // mode.
                if (isSmsLogin) {
                    EditText etPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
                    etPhoneNumber.setText("");
                }else {
                username.setText("");// 点击时清空
                }
                break;
            case R.id.iv_login_clearPw:
                password.setText("");// 点击时清空
                break;
            case R.id.tv_login_back:
                onBackPressed();
                break;
            case R.id.iv_login_sms:
                switchLoginFunction();
                break;
            case R.id.iv_login_register:
                // On a successful registration onActivityResult logs in with the new account.
                startActivityForResult(new Intent(LoginAct.this,RegisterActivity.class),REGISTER_LOGIN);
                break;
            case R.id.tv_login_findpw:
                //跳转到恢复密码页面
                startActivity(new Intent(LoginAct.this,RestorePasswordActivity.class));
                break;
            // The cancel button of the fingerprint dialog: the pending authentication is cancelled
            // before the dialog closes, and dialog is set to null so the next onResume may start a
            // new prompt.
            case R.id.tv_dialog_cancel:
                FingerprintUtil.cancel();
                dialog.dismiss();
                dialog = null;
                break;
            case R.id.tv_login_getverifycode:
                if (checkPhoneNumber(phoneNumber)) {
                    identifyingCodePresenter.getIdentifyingCode(this,phoneNumber,IdentifyingCodePresenter.SMS_TYPE_LOGIN);
                }
                break;
            case R.id.tv_login_fingerprint:
                // Manual retry; when fingerAction built no crypto object, null is passed on and
                // this prompt unlocks no cipher.
                if (sPreferencesUtil.getFingerprint()) {
                    FingerprintUtil.callFingerPrint(onCallBackListenr, LoginAct.this,
                            cryptoObjectUtil == null ? null : cryptoObjectUtil.getmCryptoObject());
                }else{
                    Toast.makeText(this,"未开启指纹登录功能",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the visible fields and the isSmsLogin flag together; the button text always names the
     * other mode, so it reads "帐号密码登录" while SMS mode is on.
     */
    private void switchLoginFunction() {
        TextView textView = (TextView) findViewById(R.id.iv_login_sms);
        LinearLayout verifyCodeLayout = (LinearLayout) findViewById(R.id.layout_verifycode);
        LinearLayout passwordLayout = (LinearLayout) findViewById(R.id.layout_password);
        if (!isSmsLogin) {
            phoneNumberEditText.setVisibility(View.VISIBLE);
            verifyCodeLayout.setVisibility(View.VISIBLE);
            username.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            isSmsLogin = true;
            textView.setText("帐号密码登录");
        }else {
            phoneNumberEditText.setVisibility(View.GONE);
            verifyCodeLayout.setVisibility(View.GONE);
            username.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            isSmsLogin = false;
            textView.setText("短信验证码快捷登录");
        }
    }

    /**
     * 手机号的合法性验证
     */
    private boolean checkPhoneNumber(String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber)) {
            Utils.showToast(this,"请输入手机号");
            return false;
        } else {
            //项目中提供统一的判断方法
            if (!Utils.isChinaPhoneLegal(phoneNumber)) {
                Utils.showToast(this,"请输入正确手机号");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER_LOGIN) {
            if (resultCode == 1) {
                String phone = data.getStringExtra("phone");
                String password = data.getStringExtra("password");
                loginPresenter.loginAction(context,phone,password);
            }
        }
    }

    //保持帐号密码
    private void keepAccount(){
        if (!isSmsLogin) {
            String account = username.getText().toString();
            String pwd = password.getText().toString();
            //判断是否需要保存用户名或密码
            boolean isKeep = StringUtils.isNotEmpty(account) || StringUtils
                    .isNotEmpty(pwd) ? true : false;
            if (StringUtils.isNotEmpty(account)) {
                editor.putString(UserName, account);
            }
            if (StringUtils.isNotEmpty(pwd)) {
                // 密码用AndroidKeyStore中的密钥加密后保存，不保存明文
                editor.putString(PassWord, cryptPassword(pwd, true));
            }
            if (isKeep) {
                editor.commit();
            }
        }
    }

    //初始化用户名和密码
    private void initAccount(){
        String userName = saveInfo.getString(LoginAct.UserName, "");
        String userPwd = cryptPassword(saveInfo.getString(LoginAct.PassWord, ""), false);
        username.setText(userName);
        password.setText(userPwd);
    }

    @Override
    public void loginBack(LoginModel model) {
        loginPresenter.loginAfterDo(context,model);
        if (model != null) {
            if (model.isResult()) {
                keepAccount();
                startWorkerActivity();
            }
        }
    }

    /**
     * Tags the push registration with the member id from ConfigValue (the 2 is passed on as the
     * operation's sequence number), then opens MainAct, returns result code 1 to the caller and
     * closes this screen.
     */
    private void startWorkerActivity() {
        //别名操作
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        Set<String> tags = new HashSet<String>();
        tags.add(ConfigValue.memberId);
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        tagAliasBean.tags = tags;
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), 2, tagAliasBean);
        startActivity(new Intent(LoginAct.this, MainAct.class));
        setResult(1);
        finish();
    }


    //指纹识别
    private FingerprintUtil.OnCallBackListenr onCallBackListenr = new FingerprintUtil.OnCallBackListenr() {
        @Override
        public void onSupportFailed() {
            showToast("当前设备不支持指纹");
        }

        @Override
        public void onInsecurity() {
            showToast("当前设备未处于安全保护中");
        }

        @Override
        public void onEnrollFailed() {
            showToast("请在系统中设置指纹");
        }

        @Override
        public void onAuthenticationStart() {
            // Shows a dialog that cannot be cancelled while the sensor listens; it closes only
            // through its cancel button (handled in onClick) or through the error and success
            // callbacks below.
            final AlertDialog.Builder builder = new AlertDialog.Builder(LoginAct.this);
            // Get the layout inflater
            LayoutInflater inflater = LayoutInflater.from(LoginAct.this);
            View view = inflater.inflate(R.layout.layout_fingerprint_dialog, null);
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(view);
            builder.setCancelable(false);
            view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(LoginAct.this);
            dialog = builder.create();
            dialog.show();

        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // The field keeps the dismissed dialog, and because onResume checks isShowing, a later
            // resume can still start a new prompt.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            //指纹验证失败
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            //指纹验证成功
            onFingerprintAuthenticated(true, cryptoObjectUtil.getmCryptoObject());

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    };

    //指纹识别
    private FingerprintManagerCompat fingerprintManager;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private CryptoObjectUtil cryptoObjectUtil;
    private SharedPreferencesUtil sPreferencesUtil;



    /**
     * Checks the sensor and enrolment, gets the cipher ready for the stored password, and starts
     * authentication with it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void fingerAction() {
        fingerprintManager = FingerprintManagerCompat.from(LoginAct.this);
        // With no sensor or no enrolled finger, the fingerprint setting is switched off, so
        // onResume stops trying and the fingerprint button only shows a toast.
        if (!fingerprintManager.isHardwareDetected()) {
            // Device doesn't support fingerprint authentication
            Toast.makeText(context,"设备硬件不支持指纹识别", Toast.LENGTH_SHORT).show();
            sPreferencesUtil.setFingerprintOpen(false);
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            // User hasn't enrolled any fingerprints to authenticate with
            Toast.makeText(context,"设备硬件不支持指纹识别", Toast.LENGTH_SHORT).show();
            sPreferencesUtil.setFingerprintOpen(false);
        }else {
            // A missing keystore, AES or CBC/PKCS7 provider is treated as unrecoverable and ends
            // in a RuntimeException.
            try {
                mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                throw new RuntimeException("Failed to get an instance of KeyStore", e);
            }

            try {
                mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
            }
            Cipher defaultCipher;
            Cipher cipherNotInvalidated;
            try {
                defaultCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                cipherNotInvalidated = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }

            KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
            // Without a secure lock screen the method returns quietly and leaves the fingerprint
            // setting as it was.
            if (!keyguardManager.isKeyguardSecure()) {
                return;
            }

            if (!fingerprintManager.hasEnrolledFingerprints()) {
                // This happens when no fingerprints are registered.
                return;
            }

            // 密钥在开启指纹登录时生成，这里不再重新生成：录入新指纹后密钥失效，initCipher失败
            if (initCipher(defaultCipher, DEFAULT_KEY_NAME)) {
                // The cipher is wrapped so that the authentication result gives it back unlocked;
                // onAuthenticationSucceeded reads it again through cryptoObjectUtil.
                cryptoObjectUtil=new CryptoObjectUtil();
                cryptoObjectUtil.setmCryptoObject(new FingerprintManager.CryptoObject(defaultCipher));
                FingerprintUtil.callFingerPrint(onCallBackListenr, LoginAct.this, cryptoObjectUtil.getmCryptoObject());
            } else {
                // 保存的密码无法再解密（密钥失效或未开启），需重新开启指纹登录
                sPreferencesUtil.setFingerprintOpen(false);
            }
        }
    }

    /**
     * Initialize the {@link Cipher} instance for decryption with the key created when fingerprint
     * login was switched on, and the iv stored with the encrypted password.
     *
     * @param cipher   the {@link Cipher} instance
     * @param keyName  the key name to init the cipher
     * @return {@code true} if initialization is successful, {@code false} otherwise (no key, a key
     * invalidated by a new enrollment, or no password stored)
     */
    private boolean initCipher(Cipher cipher, String keyName) {
        // The iv comes from the value stored under "finger_psd" plus the saved username, so the
        // cipher matches that account's ciphertext. Any failure, including a missing key or a bad
        // iv, returns false, and fingerAction then switches the setting off.
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(keyName, null);
            String name = sPreferencesUtil.getString("finger_username");
            cipher.init(Cipher.DECRYPT_MODE, key, ivOf(sPreferencesUtil.getString("finger_psd" + name)));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException | KeyStoreException | UnrecoverableKeyException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Name of the fingerprint-bound key that initCipher looks up.
     */
    private static final String DEFAULT_KEY_NAME = "default_key";
    private static final String KEY_NAME_NOT_INVALIDATED = "key_not_invalidated";
    /**
     * Shared by the authentication callbacks, the cancel click and onResume, which only starts a
     * prompt when this is null or not showing.
     */
    private AlertDialog dialog;

    @TargetApi(Build.VERSION_CODES.M)
    public void onFingerprintAuthenticated(boolean withFingerprint,
                                           @Nullable FingerprintManager.CryptoObject cryptoObject) {
        // Without a fingerprint nothing is decrypted and no login is tried.
        if (withFingerprint) {
            tryDecrypt(cryptoObject.getCipher());
        }
    }

    /**
     * Logs in with the account stored for fingerprint login and its password, decrypted with the
     * cipher that the fingerprint authentication unlocked.
     */
    private void tryDecrypt(Cipher cipher) {

        String name=sPreferencesUtil.getString("finger_username");
        String password;
        try {
            // If decryption fails the method just returns: there is no toast and no login call.
            password = decrypt(cipher, sPreferencesUtil.getString("finger_psd"+name));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return;
        }
        loginPresenter.loginAction(context, name, password);
    }

    /**
     * A key that needs no user authentication, kept apart from the fingerprint key so that the
     * remembered password can be read at every start.
     */
    private static final String LOGIN_KEY_NAME = "login_key";

    /**
     * Encrypts (encrypt true) or decrypts the saved login password with a key of the Android Key Store
     * that needs no fingerprint, created on first use. Returns "" on failure, for an empty text, and
     * below API 23 (no such keys there, so no password is saved).
     */
    public static String cryptPassword(String text, boolean encrypt) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || StringUtils.isEmpty(text)) {
            return "";
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The key is made the first time it is needed and reused afterwards, so a password
            // saved earlier stays readable.
            if (!keyStore.containsAlias(LOGIN_KEY_NAME)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(LOGIN_KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            }
            SecretKey key = (SecretKey) keyStore.getKey(LOGIN_KEY_NAME, null);
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (encrypt) {
                // Encrypt mode is started without an iv, so the cipher makes its own; encrypt
                // reads that iv back and stores it in front of the ciphertext.
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return encrypt(cipher, text);
            }
            // Decrypting needs the iv that was used for encrypting, which ivOf takes from the
            // front of the stored text.
            cipher.init(Cipher.DECRYPT_MODE, key, ivOf(text));
            return decrypt(cipher, text);
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Encrypts the text with the cipher; returns the iv and the encrypted text, in Base64, as "iv:text".
     */
    public static String encrypt(Cipher cipher, String text) throws GeneralSecurityException {
        byte[] iv = cipher.getIV();
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(iv, Base64.NO_WRAP) + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * The iv of a text stored by {@link #encrypt}, to init the cipher that decrypts it.
     */
    public static IvParameterSpec ivOf(String saved) {
        // For a stored value whose colon is at index 24, which is where a 16-byte AES iv ends
        // after Base64 encoding, this decodes characters 0 to 23. With no colon, Math.max turns -1
        // into 0, the iv is empty and initialising the cipher fails.
        return new IvParameterSpec(Base64.decode(saved.substring(0, Math.max(saved.indexOf(':'), 0)), Base64.NO_WRAP));
    }

    /**
     * Decrypts a text stored by {@link #encrypt} with a cipher initialised with its {@link #ivOf iv}.
     */
    public static String decrypt(Cipher cipher, String saved) throws GeneralSecurityException {
        // Decodes everything after the first colon; with no colon, indexOf gives -1, so the whole
        // string is decoded from index 0.
        return new String(cipher.doFinal(Base64.decode(saved.substring(saved.indexOf(':') + 1), Base64.NO_WRAP)),
                StandardCharsets.UTF_8);
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     *
     * @param keyName the name of the key to be created
     * @param invalidatedByBiometricEnrollment if {@code false} is passed, the created key will not
     *                                         be invalidated even if a new fingerprint is enrolled.
     *                                         Only applied on API level 24 and above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            mKeyStore.load(null);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(keyName,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    // Require the user to authenticate with a fingerprint to authorize every use
                    // of the key
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // KeyGenParameterSpec.Builder#setInvalidatedByBiometricEnrollment is only
            // available on API level 24 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            mKeyGenerator.init(builder.build());
            mKeyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Short toast helper for the fingerprint callbacks, which run inside the anonymous listener.
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadTimeCounting(int count) {
        if (count >= 0) {
            getVerifyCodeBtn.setEnabled(false);
            getVerifyCodeBtn.setText("请稍候(" + count + "s)");
        }else {
            getVerifyCodeBtn.setEnabled(true);
            getVerifyCodeBtn.setText("获取验证码");
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading() {
    }
}
