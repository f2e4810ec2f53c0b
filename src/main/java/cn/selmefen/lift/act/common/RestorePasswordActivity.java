/*
 * Runs a password-reset screen: the user enters a phone number, asks for an SMS code, then types
 * the code and a new password twice and submits. Both the send-code tap (code type 2) and the
 * submit tap (setNewPassword) go through IdentifyingCodePresenter. This screen serves as that
 * presenter's ICodeView through showLoading, hideLoading and uploadTimeCounting. Two checkboxes
 * show or mask the password fields, and two clear icons empty them.
 */
package cn.selmefen.lift.act.common;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.interfaces.IdentifyingCodeInterface;
import cn.selmefen.lift.presenter.IdentifyingCodePresenter;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;

public class RestorePasswordActivity extends AppCompatActivity implements View.OnClickListener, IdentifyingCodeInterface.ICodeView {
    private TextView tvSendBtn, tvOkBtn;
    private EditText etPhoneNum, etIdentifyingCode, etNewPw, etRepeatNewPw;
    private CheckBox cbNewPw, cbRepeatNewPw;
    private IdentifyingCodePresenter identifyingCodePresenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restorepassword);
        // The toolbar is set up first; init only wires fields and listeners, so the two do not
        // depend on each other.
        initToolBar();
        init();
    }

    private void init() {

        etPhoneNum = (EditText) findViewById(R.id.ed_icode_phonenum);
        etIdentifyingCode = (EditText) findViewById(R.id.et_identifyingcode);
        etNewPw = (EditText) findViewById(R.id.et_new_password);
        etRepeatNewPw = (EditText) findViewById(R.id.et_repeat_newpassword);
        tvSendBtn = (TextView) findViewById(R.id.tv_icode_send);
        tvOkBtn = (TextView) findViewById(R.id.tv_restore_password);
        cbNewPw = (CheckBox) findViewById(R.id.cb_restore_password);
        cbRepeatNewPw = (CheckBox) findViewById(R.id.cb_restore_newpassword);
        // One listener serves both checkboxes and picks the field by the checkbox id. Checked
        // shows plain text, and the cursor is moved to the end after each swap.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.cb_restore_password:
                        etNewPw.setTransformationMethod(buttonView.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                        etNewPw.setSelection(etNewPw.getText().length());
                        break;
                    case R.id.cb_restore_newpassword:
                        etRepeatNewPw.setTransformationMethod(buttonView.isChecked() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                        etRepeatNewPw.setSelection(etRepeatNewPw.getText().length());
                        break;
                }
            }
        };
        cbNewPw.setOnCheckedChangeListener(listener);
        cbRepeatNewPw.setOnCheckedChangeListener(listener);
        // The clear icons empty one password field each and share the activity's onClick.
        findViewById(R.id.iv_restore_clearPw).setOnClickListener(this);
        findViewById(R.id.iv_restore_clearPw2).setOnClickListener(this);
        tvSendBtn.setOnClickListener(this);
        tvOkBtn.setOnClickListener(this);
        identifyingCodePresenter = IdentifyingCodePresenter.getInstance(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_restore_clearPw:
                etNewPw.setText("");
                break;
            case R.id.iv_restore_clearPw2:
                etRepeatNewPw.setText("");
                break;
            case R.id.tv_icode_send:
                // Requesting a code checks only that the phone number is present and legal.
                String phoneNum = etPhoneNum.getText().toString().trim();
                if (phoneNum == null || phoneNum.equals("")) {
                    Utils.showToast(this, "请输入手机号");
                    return;
                }
                boolean isPhoneNum = Utils.isChinaPhoneLegal(phoneNum);
                if (!isPhoneNum) {
                    Utils.showToast(this, "请输入正确手机号");
                    return;
                }
                // The code type 2 is used for requests on this screen; the register screen uses 3.
                identifyingCodePresenter.getIdentifyingCode(this, phoneNum, 2);
                break;
            case R.id.tv_restore_password:
                String phone = etPhoneNum.getText().toString().trim();
                String iCode = etIdentifyingCode.getText().toString().trim();
                String newPw = etNewPw.getText().toString().trim();
                String repeatNewPw = etRepeatNewPw.getText().toString().trim();
                // Checks run in a fixed order: phone present, phone legal, code, new password,
                // repeat, match. The first one that fails shows its toast and stops, so only one
                // message appears per tap.
                if (phone == null || phone.equals("")) {
                    Utils.showToast(this, "请输入手机号");
                    return;
                }
                boolean isPhoneLegal = Utils.isChinaPhoneLegal(phone);
                if (!isPhoneLegal) {
                    Utils.showToast(this, "请输入正确手机号");
                    return;
                }
                if (iCode == null || iCode.equals("")) {
                    Utils.showToast(this, "请输入手机验证码");
                    return;
                }
                if (newPw == null || newPw.equals("")) {
                    Utils.showToast(this, "请输入新密码");
                    return;
                }
                if(repeatNewPw==null||repeatNewPw.equals("")){
                    Utils.showToast(this,"请重复新密码");
                    return;
                }
                // Both values were trimmed, so values that differ only in outer spaces count as
                // equal, and the trimmed password is what is sent.
                if(!newPw.equals(repeatNewPw)){
                    Utils.showToast(this,"密码输入不一致");
                    return;
                }
                // The arguments are phone, new password, then code, in that order; the repeated
                // password is not sent.
                identifyingCodePresenter.setNewPassword(this,phone, newPw, iCode);
                break;
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and then reused. It cannot be cancelled, so only
        // hideLoading closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("请稍候…");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // Relies on showLoading having created the dialog first.
        progressDialog.dismiss();
    }

    @Override
    public void uploadTimeCounting(int counting) {
        // Any value of 0 or more disables the button and shows the number without a unit, for
        // example 30 gives "请稍候(30)". A negative value restores the original label and enables the
        // button.
        if (counting >= 0) {
            tvSendBtn.setEnabled(false);
            tvSendBtn.setText("请稍候(" + counting + ")");
        } else {
            tvSendBtn.setEnabled(true);
            tvSendBtn.setText("获取短信验证码");
        }
    }

    private void initToolBar() {
        TextView tv = (TextView) findViewById(R.id.tv_toolbar_text);
        // The title is shown in a TextView inside the toolbar, so the action bar's own title is
        // set to empty.
        tv.setText("找回密码");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key, and super's result is returned either way.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
