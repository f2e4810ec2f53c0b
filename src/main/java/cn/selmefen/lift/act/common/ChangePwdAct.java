/*
 * Lets a logged-in member change their password. Three masked fields each have a checkbox that
 * toggles plain-text display and an icon that clears the field. Tapping the submit view runs the
 * checks in onClick in a fixed order: all fields filled, member id present, then new entry
 * matching confirmation. Only when all pass does changePassword post the old and new passwords,
 * with ConfigValue.memberId in the query string. The server's text is always shown as a toast, and
 * the screen closes only when the response reports success.
 */
package cn.selmefen.lift.act.common;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdAct extends AppCompatActivity implements View.OnClickListener{

    /**
     * Kept so the anonymous listener and the HTTP callbacks can show toasts; it is set to this in
     * onCreate.
     */
    private Context context;
    private EditText oldPsd;
    private EditText password;
    private EditText pwdAgain;
    private TextView changePwd;
    private CheckBox cb_password1;
    private CheckBox cb_password2;
    private CheckBox cb_password3;
    private ImageView iv_password_chear1;
    private ImageView iv_password_chear2;
    private ImageView iv_password_chear3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd_layout);
        context = this;
        // initviews must follow setContentView, because every findViewById inside it searches the
        // layout set there.
        initviews();
    }

    private void initviews() {
        initToolbar();
        oldPsd = (EditText) findViewById(R.id.oldpassword);
        password = (EditText) findViewById(R.id.password);
        pwdAgain = (EditText) findViewById(R.id.passwordagain);
        changePwd = (TextView) findViewById(R.id.change_pwd);
        cb_password1 = (CheckBox) findViewById(R.id.cb_changepassword1);
        cb_password2 = (CheckBox) findViewById(R.id.cb_changepassword2);
        cb_password3 = (CheckBox) findViewById(R.id.cb_changepassword3);

        // One shared listener serves all three checkboxes and tells them apart by view id in
        // onCheckedChanged.
        cb_password1.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_password2.setOnCheckedChangeListener(onCheckedChangeListener);
        cb_password3.setOnCheckedChangeListener(onCheckedChangeListener);

        // The clear icons are wired by id only; their cases in onClick empty the matching field.
        findViewById(R.id.iv_changepwaasword_clearPw1).setOnClickListener(this);
        findViewById(R.id.iv_changepwaasword_clearPw2).setOnClickListener(this);
        findViewById(R.id.iv_changepwaasword_clearPw3).setOnClickListener(this);
        changePwd.setOnClickListener(this);
    }

    /**
     * Checked shows a field's text as typed and unchecked masks it; for example, checking
     * cb_changepassword2 reveals only the new password while the other two fields stay masked.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_changepassword1:
                oldPsd.setTransformationMethod(buttonView.isChecked() ?HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the current text.
                oldPsd.setSelection(oldPsd.getText().length());
                break;
            case R.id.cb_changepassword2:
                password.setTransformationMethod(buttonView.isChecked() ? HideReturnsTransformationMethod.getInstance()
                        :PasswordTransformationMethod.getInstance());
                password.setSelection(password.getText().length());
                break;
            case R.id.cb_changepassword3:
                pwdAgain.setTransformationMethod(buttonView.isChecked() ?
                        HideReturnsTransformationMethod.getInstance() :PasswordTransformationMethod.getInstance());
                pwdAgain.setSelection(pwdAgain.getText().length());
                break;
        }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_changepwaasword_clearPw1:
                oldPsd.setText("");
                break;
            case R.id.iv_changepwaasword_clearPw2:
                password.setText("");
                break;
            case R.id.iv_changepwaasword_clearPw3:
                pwdAgain.setText("");
                break;
            case R.id.change_pwd:
                // Each failed check shows a toast and breaks out of the switch, so changePassword
                // runs only after all three checks pass; an entry of only spaces is not empty here
                // and passes this check.
                if (oldPsd.getText().toString().equals("")||password.getText().toString().equals("") ||
                        pwdAgain.getText().toString().equals("") ){
                    Toast.makeText(context,"密码未完整输入",Toast.LENGTH_SHORT).show();
                    break;
                }
                // A null or empty member id means no one is logged in, and the request would then
                // carry no member.
                if (ConfigValue.memberId == null || ConfigValue.memberId.equals("")){
                    Toast.makeText(context,"未登录！",Toast.LENGTH_SHORT).show();
                    break;
                }
                // The confirmation must match the new password exactly; for example, "abc1"
                // against "abc1 " fails.
                if (!pwdAgain.getText().toString().equals(password.getText().toString())){
                    Toast.makeText(context,"新密码验证不一致！",Toast.LENGTH_SHORT).show();
                    break;
                }
                changePassword();
                break;
        }
    }

    /**
     * The fields are read again at send time. The confirmation field is sent as the new password,
     * which onClick has already made sure equals the password field.
     */
    private void changePassword() {
        String oldpwd = oldPsd.getText().toString();
        String newPwd = pwdAgain.getText().toString();

        // The action name and member id travel in the query string, while both passwords go in the
        // form params below.
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                + "&action=updateMemberPassword" +
                "&memberId="+ConfigValue.memberId;
        // 新旧密码放在POST表单里，不放进URL
        Map<String, String> params = new HashMap<>();
        params.put("password", oldpwd);
        params.put("newPassword", newPwd);
        OkHttpClientManager.postAsyn(context, url, params, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // Network or parsing failures are turned into a readable message by
                // ExceptionHelper, and the screen stays open.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                // The server message is shown whether or not the change worked; only isResult()
                // true closes the activity, so after a failed change the fields stay filled for
                // another try.
                Toast.makeText(context,response.getText(),Toast.LENGTH_SHORT).show();
                if (response.isResult()){
                    ChangePwdAct.this.finish();
                }
            }
        },true);

    }

    /**
     * The visible title lives in the custom TextView, so the action bar's own title is set empty
     * to avoid showing two titles; the back arrow is tinted with SRC_IN so it takes the primary
     * text color.
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbarText.setText("修改密码");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回键
        int color = getResources().getColor(R.color.dark_primary_color);
        StatusBarCompat.setStatusBarColor(this,color,true);
        Drawable  drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home maps to the back action, but the call still falls through to super and returns its
        // result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
