/*
 * Shows one organisation's details, fetched by the id passed in the launching Intent, and lets the
 * current member send a request to join it. onCreate reads the "id" extra and sets up the toolbar;
 * init then binds the six detail rows, shows a rounded logo, starts the asynchronous detail fetch
 * and wires the apply button. A successful fetch reaches setOrgInfo, which fills each row and
 * turns the phone number into a link that opens the dialer. The apply button opens a dialog whose
 * confirm action posts a join request carrying the typed text, the member id and the same
 * organisation id. Both responses are reported through toasts.
 */
package cn.selmefen.lift.act.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.OrgBean;
import cn.selmefen.lift.models.OrgModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.net.URLEncoder;

public class OrgApplyActivity extends AppCompatActivity {

    /**
     * Each of these is an included row layout holding a title TextView and a content TextView,
     * found in setOrgInfo by the same two child ids.
     */
    private View applyContentName, applyContentContact, applyContentPhone, applyContentMember, applyContentRegistertime, applyContentRemark;
    /**
     * Reassigned each time showApplyDialog inflates a new dialog, and read by memberJoinOrg, so it
     * stays null until a dialog has been shown.
     */
    private EditText etApplyContent;
    /**
     * Organisation id sent as id when fetching details and as orgId when joining; if the extra is
     * absent it is null and is concatenated into the query as the text null.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyorg);
        // Must be read before init, because init calls getOrgInfo, which puts this id in the
        // request URL.
        id = getIntent().getStringExtra("id");
        initToolbar();
        init();
    }

    private void init() {
        applyContentName = findViewById(R.id.layout_apply_name);
        applyContentContact = findViewById(R.id.layout_apply_contact);
        applyContentPhone = findViewById(R.id.layout_apply_phone);
        applyContentMember = findViewById(R.id.layout_apply_member);
        applyContentRegistertime = findViewById(R.id.layout_apply_registertime);
        applyContentRemark = findViewById(R.id.layout_apply_remark);

        ImageView ivApplyLogo = (ImageView) findViewById(R.id.iv_apply_logo);
        // Decodes the bundled marker image and displays a round version of it produced by
        // Utils.toRoundBitmap.
        Bitmap circle_bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.maker);
        ivApplyLogo.setImageBitmap(Utils.toRoundBitmap(this,circle_bitmap));
        // The request is asynchronous, so the detail rows stay empty until onResponse calls
        // setOrgInfo.
        getOrgInfo();
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApplyDialog();
            }
        });
    }

    /**
     * Runs only after a successful detail response; it writes a fixed label into each row's title
     * view and the matching OrgBean value into its content view.
     */
    private void setOrgInfo(final OrgBean orgInfo){
        ((TextView)applyContentName.findViewById(R.id.tv_applyelement_title)).setText("公司名称");
        ((TextView)applyContentContact.findViewById(R.id.tv_applyelement_title)).setText("联系人");
        ((TextView)applyContentPhone.findViewById(R.id.tv_applyelement_title)).setText("联系电话");
        ((TextView)applyContentMember.findViewById(R.id.tv_applyelement_title)).setText("注册人数");
        ((TextView)applyContentRegistertime.findViewById(R.id.tv_applyelement_title)).setText("注册时间");
        ((TextView)applyContentRemark.findViewById(R.id.tv_applyelement_title)).setText("团队描述");

        ((TextView)applyContentName.findViewById(R.id.tv_applyelement_content)).setText(orgInfo.getName());
        ((TextView)applyContentContact.findViewById(R.id.tv_applyelement_content)).setText(orgInfo.getLinkMan());
        ((TextView)applyContentMember.findViewById(R.id.tv_applyelement_content)).setText(orgInfo.getMemberSize());
        ((TextView)applyContentRegistertime.findViewById(R.id.tv_applyelement_content)).setText(orgInfo.getCreateTime());
        ((TextView) applyContentRemark.findViewById(R.id.tv_applyelement_content)).setText(orgInfo.getRemark());

        // The span covers the whole number, from index 0 to its length (0 to 11 for an
        // 11-character number); append adds it after any text the view already holds, and
        // LinkMovementMethod is what lets taps reach the ClickableSpan.
        SpannableString spPhone = new SpannableString(orgInfo.getLinkPhone());
        spPhone.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //设置点击操作
                OrgApplyActivity.this.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orgInfo.getLinkPhone())));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文字颜色
                super.updateDrawState(ds);
                // Runs after super has applied the default link styling, so the link is drawn in
                // R.color.body instead of the default link colour.
                ds.setColor(OrgApplyActivity.this.getResources().getColor(R.color.body));
            }
        }, 0, spPhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)applyContentPhone.findViewById(R.id.tv_applyelement_content)).append(spPhone);
        ((TextView)applyContentPhone.findViewById(R.id.tv_applyelement_content)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void getOrgInfo(){
        // Asks for action getMemberOrg with the organisation id in the query, with a null body,
        // and parses the reply as an OrgModel.
        OkHttpClientManager.postAsyn(OrgApplyActivity.this,(ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getMemberOrg"+"&id="+id),null,new BaseDelegate.ResultCallback<OrgModel>(){
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(OrgApplyActivity.this, ExceptionHelper.getMessage(e,OrgApplyActivity.this));
            }

            @Override
            public void onResponse(OrgModel data, Object tag) {
                // When the server reports failure, its text is shown in a short toast and the rows
                // are left unfilled.
                if (data.isResult()){
                    setOrgInfo(data.getOrgInfo());
                }else {
                    Toast.makeText(OrgApplyActivity.this,data.getText(),Toast.LENGTH_SHORT).show();
                }
            }
        },true);
    }

    /**
     * Builds a new dialog from layout_apply_dialog on every tap; confirm sends the join request
     * and then dismisses, while cancel only dismisses.
     */
    private void showApplyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogContent = getLayoutInflater().inflate(R.layout.layout_apply_dialog, null);
        builder.setView(dialogContent);
        final AlertDialog dlg = builder.create();
        // Stored in the field so memberJoinOrg reads the text from this dialog's input box.
        etApplyContent = (EditText) dialogContent.findViewById(R.id.et_apply);
        dialogContent.findViewById(R.id.tv_apply_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read synchronously before dismiss runs; the request itself completes
                // later, after the dialog has already closed.
                memberJoinOrg();
                dlg.dismiss();
            }
        });

        dialogContent.findViewById(R.id.tv_apply_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    private void memberJoinOrg(){
        // The input is trimmed and then URL-encoded so spaces and non-ASCII text survive as a
        // query value, for example "a b" becomes "a+b"; an empty box sends an empty joinDesc.
        String orgDesc = URLEncoder.encode(etApplyContent.getText().toString().trim());
        // memberId comes from the static ConfigValue.memberId, and orgId is the id read in
        // onCreate.
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberJoinOrg"+"&memberId="+ ConfigValue.memberId+"&orgId="+id+"&joinDesc="+orgDesc, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(OrgApplyActivity.this, ExceptionHelper.getMessage(e,OrgApplyActivity.this));
            }

            @Override
            public void onResponse(SuperModel data, Object tag) {
                // On success a fixed message tells the user the request was submitted and awaits
                // administrator review.
                if (data.isResult()){
                    Utils.showToast(OrgApplyActivity.this,"申请成功，请等待管理员审核");
                }else {
                    Toast.makeText(OrgApplyActivity.this, data.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        },true);
    }

    /**
     * 设置最外层toolbar
     */
    private void initToolbar() {
        // The toolbar gets a white background and a separate TextView serves as its title.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        tv_toolbar_text.setText("团队详情");
        tv_toolbar_text.setTextColor(getResources().getColor(R.color.primary_text));
        setSupportActionBar(toolbar);
        // Blanked so the action bar's own title does not appear next to the custom title TextView.
        getSupportActionBar().setTitle("");
        Drawable  backIcon = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN tints the back arrow's opaque pixels black while keeping its shape.
        backIcon.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Colours the status bar white to match the toolbar.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in initToolbar; tapping it behaves like the
        // back key.
        if (item.getItemId()== android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
