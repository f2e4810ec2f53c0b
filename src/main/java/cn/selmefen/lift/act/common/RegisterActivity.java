/*
 * Runs a three-step sign-up screen: phone verification, then password entry, then real name, with
 * a step indicator at the top and a single confirm button whose action depends on currentStage.
 * The confirm handler checks the inputs of the visible step and then either calls
 * RegisterPresenter (steps 0 and 2) or moves on directly (step 1). Steps change only through
 * setStageView, which is reached through the view callbacks verifyCodeChecked and passwordSeted.
 * The send-code button goes through IdentifyingCodePresenter, and this screen serves as its
 * ICodeView through showLoading, hideLoading and uploadTimeCounting. On registerSuccessed the
 * phone and password are handed back to the caller with result code 1 and the screen closes.
 */
package cn.selmefen.lift.act.common;

import cn.selmefen.lift.config.ConfigValue;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.interfaces.IdentifyingCodeInterface;
import cn.selmefen.lift.interfaces.RegisterInterface;
import cn.selmefen.lift.presenter.IdentifyingCodePresenter;
import cn.selmefen.lift.presenter.RegisterPresenter;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;

import java.net.URLEncoder;

public class RegisterActivity extends AppCompatActivity implements
        View.OnClickListener,
        IdentifyingCodeInterface.ICodeView,
        RegisterInterface.IRegisterView {
    private View stageView1, stageView2, stageView3;//三个阶段显示的layout
    private View stageView1Left, stageView1Right, stageView2Left, stageView2Right, stageView3Left, stageView3Right;//三个阶段显示的line-left,right
    private View stageView1Point, stageView2Point, stageView3Point;//三个阶段显示的point
    private TextView stageViewText1, stageViewText2, stageViewText3;//三个阶段显示的content-TextView
    /**
     * Index of the visible step, 0 to 2; it is written only in setStageView, and no code path
     * lowers it, so the flow runs forward only.
     */
    private int currentStage;//当前阶段
    private View verifyCodeLayout, passwordLayout, nameLayout;//验证码注册layout,密码注册layout,姓名注册layout
    private TextView tvSendBtn;
    private CheckBox cb_password, cb_RepeatPassword;
    private EditText etPhoneNum, etIdentifyingCode, etNewPw, etRepeatNewPw,etName;
    private Button btn_register_ok;
    private IdentifyingCodePresenter identifyingCodePresenter;
    private RegisterPresenter registerPresenter;
    private ProgressDialog progressDialog;
    /**
     * Refreshed from the input fields on every click, so that step 2 and the success dialog can
     * still use the phone and password entered in earlier steps, whose layouts are hidden by then.
     */
    String phone;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        setSupportActionBar((Toolbar) findViewById(R.id.activity_main_toolbar));
        getSupportActionBar().setTitle("创建账号");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN keeps the icon's shape and replaces its colour with primary_text.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        verifyCodeLayout = findViewById(R.id.ll_register_verifycode);
        passwordLayout = findViewById(R.id.ll_register_password);
        nameLayout = findViewById(R.id.ll_register_name);
        // The step views and the three step layouts must be looked up before setStageView(0),
        // which colours the views and toggles the layouts. btn_register_ok can be found afterwards
        // because only step 2 touches it.
        initStageView();
        setStageView(0);

        initVerifyCode();
        initPassword();
        btn_register_ok = (Button) findViewById(R.id.btn_register_ok);
        btn_register_ok.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_register_agreement);
        tv.setText("注册代表您已阅读并同意");
        // The link text gets one ClickableSpan over its whole length and is appended after the
        // plain lead-in text. A tap opens MyWebView with the agreement page built from
        // ConfigValue.IP.
        SpannableString ss = new SpannableString("《超卫士协议》");
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(RegisterActivity.this, MyWebView.class);
                i.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/registerAgreement.jsp?id=uacAgYstRcSnfuLztAFOYg");
                i.putExtra("title", "超卫士协议");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the default link styling first, and the colour is then overridden
                // with body.
                ds.setColor(getResources().getColor(R.color.body));
            }
        };
        ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.append(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key. The result of super is still returned,
        // also for the home item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // All four inputs are read on every click, for both buttons, even though each step only
        // uses some of them.
        phone = etPhoneNum.getText().toString().trim();
        password = etNewPw.getText().toString().trim();
        String vCode = etIdentifyingCode.getText().toString().trim();
        String repeatPassword = etRepeatNewPw.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_register_ok:
                // The same confirm button does different work per step; a stage outside 0 to 2
                // does nothing.
                switch (currentStage) {
                    case 0:
                        if (phone == null || phone.equals("")) {
                            Utils.showToast(this, "请输入手机号");
                            return;
                        }
                        boolean isLegal = Utils.isChinaPhoneLegal(phone);
                        if (!isLegal) {
                            Utils.showToast(this, "请输入正确手机号");
                            return;
                        }
                        if (vCode == null || vCode.equals("")) {
                            Utils.showToast(this, "请输入手机验证码");
                            return;
                        }
                        // The code type 3 is the same one used below when requesting the code.
                        // This call only asks the presenter to check. The step moves on later,
                        // when verifyCodeChecked is called.
                        registerPresenter.checkSmsVerifyCode(this, phone, vCode, 3);
                        break;
                    case 1:
                        if (password == null || password.equals("")) {
                            Utils.showToast(this, "请输入新密码");
                            return;
                        }
                        if (repeatPassword == null || repeatPassword.equals("")) {
                            Utils.showToast(this, "请重复新密码");
                            return;
                        }
                        // Both values were trimmed, so "abc " and "abc" count as equal, and the
                        // trimmed value is what gets registered.
                        if (!password.equals(repeatPassword)) {
                            Utils.showToast(this, "密码输入不一致");
                            return;
                        }
                        // No request is made here. The password step calls its own callback to go
                        // to step 2, and the password is sent only later with registerMember.
                        passwordSeted();
                        break;
                    case 2:
                        String name =etName.getText().toString().trim();
                        if(name== null||name.equals("")){
                            Utils.showToast(this,"请输入姓名");
                            return;
                        }
                        // Only the name is URL-encoded, with the one-argument encode and so the
                        // platform default charset. Phone and password are passed as they were
                        // read from their fields.
                        registerPresenter.registerMember(this,phone,password, URLEncoder.encode(name));

                        break;
                }
                break;
            // Requesting a code checks only that the phone number is present and legal; the code
            // field is not looked at.
            case R.id.tv_login_getverifycode:
                //获取验证码操作  验证合法性
                if (phone == null || phone.equals("")) {
                    Utils.showToast(this, "请输入手机号");
                    return;
                }
                boolean isLegal = Utils.isChinaPhoneLegal(phone);
                if (!isLegal) {
                    Utils.showToast(this, "请输入正确手机号");
                    return;
                }
                identifyingCodePresenter.getIdentifyingCode(this, phone, 3);
                break;
        }
    }

    //初始注册步骤视图
    private void initStageView() {
        // The three stage layouts contain the same child ids, so each child is found within its
        // own stage view rather than from the activity.
        stageView1 = findViewById(R.id.layout_register_stage1);
        stageView2 = findViewById(R.id.layout_register_stage2);
        stageView3 = findViewById(R.id.layout_register_stage3);
        stageView1Left = stageView1.findViewById(R.id.v_register_stage_left);
        stageView1Right = stageView1.findViewById(R.id.v_register_stage_right);
        stageView2Left = stageView2.findViewById(R.id.v_register_stage_left);
        stageView2Right = stageView2.findViewById(R.id.v_register_stage_right);
        stageView3Left = stageView3.findViewById(R.id.v_register_stage_left);
        stageView3Right = stageView3.findViewById(R.id.v_register_stage_right);
        stageView1Point = stageView1.findViewById(R.id.v_register_stage_point);
        stageView2Point = stageView2.findViewById(R.id.v_register_stage_point);
        stageView3Point = stageView3.findViewById(R.id.v_register_stage_point);
        stageViewText1 = (TextView) stageView1.findViewById(R.id.tv_register_stage_content);
        stageViewText2 = (TextView) stageView2.findViewById(R.id.tv_register_stage_content);
        stageViewText3 = (TextView) stageView3.findViewById(R.id.tv_register_stage_content);
        // The outer ends of the track (the first left line and the last right line) are made
        // transparent, so the line starts at the first point and ends at the last.
        stageView1Left.setBackgroundColor(getResources().getColor(R.color.transparent));
        stageView3Right.setBackgroundColor(getResources().getColor(R.color.transparent));
        stageViewText1.setText("手机验证");
        stageViewText2.setText("设置密码");
        stageViewText3.setText("真实姓名");
    }

    //根据currentStage来设置视图
    private void setStageView(int stage) {
        // Lines up to the current step use body and the rest use secondary_text. Points of reached
        // steps are enabled, and only the current step's input layout is visible. For example,
        // stage 1 colours stage1Right and stage2Left with body, leaves stage2Right and stage3Left
        // grey, and enables points 1 and 2.
        currentStage = stage;
        switch (currentStage) {
            case 0:
                stageView1Right.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                stageView2Left.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                stageView2Right.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                stageView3Left.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                stageView1Point.setEnabled(true);
                stageView2Point.setEnabled(false);
                stageView3Point.setEnabled(false);
                stageViewText1.setTextColor(getResources().getColor(R.color.body));
                stageViewText2.setTextColor(getResources().getColor(R.color.secondary_text));
                stageViewText3.setTextColor(getResources().getColor(R.color.secondary_text));
                verifyCodeLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.GONE);
                break;
            case 1:
                stageView1Right.setBackgroundColor(getResources().getColor(R.color.body));
                stageView2Left.setBackgroundColor(getResources().getColor(R.color.body));
                stageView2Right.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                stageView3Left.setBackgroundColor(getResources().getColor(R.color.secondary_text));
                stageView1Point.setEnabled(true);
                stageView2Point.setEnabled(true);
                stageView3Point.setEnabled(false);
                stageViewText1.setTextColor(getResources().getColor(R.color.body));
                stageViewText2.setTextColor(getResources().getColor(R.color.body));
                stageViewText3.setTextColor(getResources().getColor(R.color.secondary_text));
                verifyCodeLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                nameLayout.setVisibility(View.GONE);
                break;
            case 2:
                stageView1Right.setBackgroundColor(getResources().getColor(R.color.body));
                stageView2Left.setBackgroundColor(getResources().getColor(R.color.body));
                stageView2Right.setBackgroundColor(getResources().getColor(R.color.body));
                stageView3Left.setBackgroundColor(getResources().getColor(R.color.body));
                stageView1Point.setEnabled(true);
                stageView2Point.setEnabled(true);
                stageView3Point.setEnabled(true);
                stageViewText1.setTextColor(getResources().getColor(R.color.body));
                stageViewText2.setTextColor(getResources().getColor(R.color.body));
                stageViewText3.setTextColor(getResources().getColor(R.color.body));
                verifyCodeLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                nameLayout.setVisibility(View.VISIBLE);
                // The button label is changed only when reaching the last step. Since no step goes
                // back, it is never reset.
                btn_register_ok.setText("完成");
                break;
        }
    }

    //验证码注册接口
    private void initVerifyCode() {
        tvSendBtn = (TextView) findViewById(R.id.tv_login_getverifycode);
        etPhoneNum = (EditText) findViewById(R.id.et_register_phone);
        etIdentifyingCode = (EditText) findViewById(R.id.et_register_verifycode);
        tvSendBtn.setOnClickListener(this);
        // The presenter comes from getInstance with this activity as its view.
        identifyingCodePresenter = IdentifyingCodePresenter.getInstance(this);
    }

    //显示加载等待动画
    @Override
    public void showLoading() {
        // The dialog is created once and then reused for later loads. It cannot be cancelled, so
        // only hideLoading closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("请稍候…");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    //隐藏加载等待动画
    @Override
    public void hideLoading() {
        // Relies on showLoading having run first, because that is where the dialog is created.
        progressDialog.dismiss();
    }

    //验证码倒计时
    @Override
    public void uploadTimeCounting(int counting) {
        // Any value of 0 or more disables the send button and shows the seconds, for example 59
        // gives "请稍候(59s)". A negative value re-enables it with the original label.
        if (counting >= 0) {
            tvSendBtn.setEnabled(false);
            tvSendBtn.setText("请稍候(" + counting + "s)");
        } else {
            tvSendBtn.setEnabled(true);
            tvSendBtn.setText("获取验证码");
        }
    }

    //密码注册接口
    private void initPassword() {
        etNewPw = (EditText) findViewById(R.id.et_register_password);
        etRepeatNewPw = (EditText) findViewById(R.id.et_register_repeatpassword);
        etName = (EditText)findViewById(R.id.et_register_name);
        cb_password = (CheckBox) findViewById(R.id.cb_register_password);
        cb_RepeatPassword = (CheckBox) findViewById(R.id.cb_register_repeatpassword);
        // One listener serves both checkboxes and picks the field by the checkbox id. Checked
        // shows the text as typed, unchecked masks it.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_register_password:
                        etNewPw.setTransformationMethod(buttonView.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                        // Puts the cursor back at the end of the text after the transformation is
                        // swapped.
                        etNewPw.setSelection(etNewPw.getText().length());
                        break;
                    case R.id.cb_register_repeatpassword:
                        etRepeatNewPw.setTransformationMethod(buttonView.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                        etRepeatNewPw.setSelection(etRepeatNewPw.getText().length());
                        break;
                }
            }
        };
        cb_password.setOnCheckedChangeListener(listener);
        cb_RepeatPassword.setOnCheckedChangeListener(listener);
        // registerPresenter is created here, so initPassword must run before any confirm click
        // reaches step 0 or 2.
        registerPresenter = new RegisterPresenter(this);
    }

    //验证手机验证码成功
    @Override
    public void verifyCodeChecked() {
        // The only caller of setStageView(1) in this screen; moving past step 0 depends on this
        // callback.
        setStageView(1);
    }

    //密码设置成功
    @Override
    public void passwordSeted() {
        setStageView(2);
    }

    //注册成功
    @Override
    public void registerSuccessed() {
        // The result is returned only when the user taps the dialog's confirm button, not when the
        // dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("恭喜您，注册成功！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                intent.putExtra("password", password);
                // Result code 1 carries the phone and trimmed password in the "phone" and
                // "password" extras.
                setResult(1, intent);
                finish();
            }
        });
        builder.show();
    }
}
