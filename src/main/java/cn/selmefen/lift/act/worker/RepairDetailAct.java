/*
 * Shows one urgent repair work order, fetched by the id passed in the launching intent, and lets
 * the current role act on it according to the order's status. onResume calls getUrgentWork, which
 * on success stores the order in the work field and hands it to displayDatas. displayDatas fills
 * the rows, makes the phone numbers tappable, and sets which buttons, notes and rating are usable.
 * Button taps go through onClick, which validates input and opens showDialog. The dialog's confirm
 * action then calls submit, which posts the notes with a status code and closes the screen on
 * success, or addWorkSpv, which sends an urging request. ConfigValue.roleCode and
 * ConfigValue.memberId are read as shared state throughout.
 */
package cn.selmefen.lift.act.worker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.models.UrgentWork;
import cn.selmefen.lift.models.UrgentWorkModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import org.apache.commons.lang.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RepairDetailAct extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    /**
     * Null until the first successful fetch. Every later step reads the order's status and ids
     * from here.
     */
    private UrgentWork work;
    private TextView saferMobile;
    private TextView maintenerMobile;
    private TextView saferName;
    private TextView maintenerName;
    private TextView maintenOrgName;
    private TextView createTime;
    private TextView endTime;
    private EditText partsReplaceNote;
    private EditText procMethodNote;
    private EditText faultReplaceNote;
    private EditText maintenerrAssistName;
    private Button btn_ok;
    private Button btn_cancel;
    /**
     * Taken from the intent extra "id" and placed unencoded in both the fetch and update URLs. A
     * missing extra is concatenated as the text "null".
     */
    private String id;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RatingBar scoreRatingBar;
    /**
     * Created lazily by showProgress and reused on each later show.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_detail_layout);
        // Read before initviews so that the id is in place before the first fetch that onResume
        // starts.
        id = getIntent().getStringExtra("id");
        context = this;
        initviews();
    }

    private void initviews() {
        initToolbar();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_detail);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        ((TextView) findViewById(R.id.saferName).findViewById(R.id.tv_workdetail_title)).setText("急修上报人");
        ((TextView) findViewById(R.id.saferMobile).findViewById(R.id.tv_workdetail_title)).setText("急修上报人电话");
        ((TextView) findViewById(R.id.maintenerName).findViewById(R.id.tv_workdetail_title)).setText("维保人员");
        ((TextView) findViewById(R.id.maintenerMobile).findViewById(R.id.tv_workdetail_title)).setText("联系电话");
        ((TextView) findViewById(R.id.maintenOrgName).findViewById(R.id.tv_workdetail_title)).setText("维保公司");
        ((TextView) findViewById(R.id.createTime).findViewById(R.id.tv_workdetail_title)).setText("急修报修时间");
        ((TextView) findViewById(R.id.endTime).findViewById(R.id.tv_workdetail_title)).setText("急修完成时间");
        partsReplaceNote = (EditText) findViewById(R.id.partsReplaceNote);
        procMethodNote = (EditText) findViewById(R.id.procMethodNote);
        faultReplaceNote = (EditText) findViewById(R.id.faultReplaceNote);
        maintenerrAssistName = (EditText) findViewById(R.id.maintenerrAssistName);
        // Only the value views are kept, because displayDatas writes into them after each
        // successful load.
        saferMobile = (TextView) findViewById(R.id.saferMobile).findViewById(R.id.tv_workdetail_content);
        maintenerMobile = (TextView) findViewById(R.id.maintenerMobile).findViewById(R.id.tv_workdetail_content);
        saferName = (TextView) findViewById(R.id.saferName).findViewById(R.id.tv_workdetail_content);
        maintenerName = (TextView) findViewById(R.id.maintenerName).findViewById(R.id.tv_workdetail_content);
        maintenOrgName = (TextView) findViewById(R.id.maintenOrgName).findViewById(R.id.tv_workdetail_content);
        createTime = (TextView) findViewById(R.id.createTime).findViewById(R.id.tv_workdetail_content);
        endTime = (TextView) findViewById(R.id.endTime).findViewById(R.id.tv_workdetail_content);
        btn_ok = (Button) findViewById(R.id.btn_repairdetail_done);
        btn_cancel = (Button) findViewById(R.id.btn_repairdetail_cancel);

        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        scoreRatingBar = (RatingBar) findViewById(R.id.scoreRatingBar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancelling always goes through a confirmation with flag 1, which makes the dialog
            // send status 99 whatever the role or status.
            case R.id.btn_repairdetail_cancel:
                showDialog("确认取消急修？", 1);
                break;
            case R.id.btn_repairdetail_done:
                // For the safer role, status 0 or 11 leads to an urge request and status 1 needs a
                // rating first. Any other status needs a non-empty fault note before the dialog
                // opens. For the worker role, only status 0 or 11 does anything. Other roles do
                // nothing.
                if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                    if (work.getStatus() == 0 || work.getStatus() == 11) {
                        showDialog("确认发起催办？", 0);
                    } else if (work.getStatus() == 1) {
                        // The rating is truncated to an int, so a half-star rating of 0.5 counts
                        // as 0 and is rejected.
                        if (getEvalScore() <= 0) {
                            Toast.makeText(context, "请评分！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showDialog("确认急修？", 0);
                    } else {
                        // Only an exactly empty note is refused; a note of spaces passes.
                        if (faultReplaceNote.getText().toString().equals("")) {
                            Toast.makeText(context, "请填写表单!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            showDialog("确认上报急修？", 0);
                        }
                    }
                } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                    if (work.getStatus() == 0 || work.getStatus() == 11) {
                        showDialog("确认完成急修？", 0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched when the screen comes to the foreground until a load has
        // succeeded. Later returns, e.g. from the device detail screen or the dialer, keep the
        // notes and the rating the user may have edited.
        if (work == null) {
            getUrgentWork();
        }
    }

    private void getUrgentWork() {
        // Keeps the spinner on without restarting it when a pull gesture has already turned it on.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // The id is appended as it is, without URL encoding, unlike the free-text notes in submit.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWork&" + "appId=YOUR_APP_ID" +
                "&appSecret=YOUR_APP_SECRET" + "&" +
                "id=" + id;
        // the app secret is masked before logging
        Log.d("Hao", "获取急修详情url=" + url.replaceAll("appSecret=[^&]*", "appSecret=***"));
        OkHttpClientManager.postAsyn(context, url, null,
                new BaseDelegate.ResultCallback<UrgentWorkModel>() {
                    @Override
                    public void onError(Request request, Object obj, Exception e) {
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                        // Only the spinner is reset on error; work and the displayed fields keep
                        // their previous values, and the next resume tries again.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onResponse(UrgentWorkModel response, Object tag) {
                        // On a failed result work stays null, so the next onResume fetches again.
                        if (response.isResult()) {
                            // The field is set only here, on a successful response. onClick,
                            // showDialog and the toolbar button all read it, so they depend on a
                            // load having finished; the toolbar button does nothing before.
                            work = response.getUrgentWork();
                            displayDatas(work);
                        } else {
                            Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                , true);
    }

    /**
     * Overwrites all four note fields with the server values. It runs on each successful fetch,
     * replacing whatever the user had typed.
     */
    private void displayDatas(UrgentWork work) {
        partsReplaceNote.setText(work.getPartsReplaceNote());
        procMethodNote.setText(work.getProcMethodNote());
        faultReplaceNote.setText(work.getFaultReplaceNote());
        maintenerrAssistName.setText(work.getMaintenerrAssistName());
        // A row is made tappable only when the number is non-empty. Otherwise it keeps whatever
        // text the layout already had.
        if (work.getSaferMobile() != null && !work.getSaferMobile().equals("")) {
            SpannableString mobleString = new SpannableString(work.getSaferMobile());
            mobleString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    // Captures the method parameter, not the field. The tap dials the number that
                    // was current when the span was built.
                    telPhone(work.getSaferMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link colour with the body colour, while the call to
                    // super keeps the link styling such as the underline.
                    ds.setColor(getResources().getColor(R.color.body));
                }
            }, 0, mobleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            saferMobile.setText(mobleString);
            // Without a link movement method the TextView does not route taps to the
            // ClickableSpan.
            saferMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (work.getMaintenerMobile() != null && !work.getMaintenerMobile().equals("")) {
            SpannableString mobleString = new SpannableString(work.getMaintenerMobile());
            mobleString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    telPhone(work.getMaintenerMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.body));
                }
            }, 0, mobleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            maintenerMobile.setText(mobleString);
            maintenerMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Server strings go through Html.fromHtml, so markup and entities in them are rendered,
        // not shown literally.
        saferName.setText(Html.fromHtml(work.getSaferName()));
        maintenerName.setText(Html.fromHtml(work.getMaintenerName()));
        maintenOrgName.setText(Html.fromHtml(work.getMaintenOrgName()));
        createTime.setText(Html.fromHtml(work.getCreateTime()));
        endTime.setText(Html.fromHtml(work.getEndTime()));
        //根据状态判定是否可编辑btn

        boolean isSaferScoreEdit = false;
        if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            if (work.getStatus() == 0 || work.getStatus() == 11) {
                btn_ok.setText("发起催办");
                btn_ok.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
            } else if (work.getStatus() == 1) {
                btn_ok.setText("确认急修");
                btn_ok.setVisibility(View.VISIBLE);
                isSaferScoreEdit = true;
            }
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            if (work.getStatus() == 0 || work.getStatus() == 11) {
                // For a worker at status 0 or 11, the fault note is locked. The method, parts and
                // assistant fields are enabled and styled as inputs, with 3dp of padding converted
                // to pixels for the screen.
                final int padding = Utils.dip2px(this, 3.0F);
                faultReplaceNote.setEnabled(false);
                procMethodNote.setEnabled(true);
                procMethodNote.setBackgroundColor(getResources().getColor(R.color.edit_bg));
                procMethodNote.setPadding(padding, padding, padding, padding);
                procMethodNote.setMinLines(5);
                partsReplaceNote.setEnabled(true);
                partsReplaceNote.setBackgroundColor(getResources().getColor(R.color.edit_bg));
                partsReplaceNote.setPadding(padding, padding, padding, padding);
                partsReplaceNote.setMinLines(5);
                maintenerrAssistName.setEnabled(true);
                maintenerrAssistName.setBackgroundColor(getResources().getColor(R.color.edit_bg));
                maintenerrAssistName.setPadding(padding, padding, padding, padding);
                maintenerrAssistName.setMinLines(5);

                //btn为完成急修
                btn_ok.setVisibility(View.VISIBLE);
                btn_ok.setText("完成急修");
            }
        }
        // Runs for every role and status, so the rating area's visibility always follows the
        // loaded status.
        initScore(work.getStatus(), work.getEvalScore(), isSaferScoreEdit);

        // Pull-to-refresh is switched off after the first successful load, which is the last one
        // onResume asks for. The check keeps a load that ended without the spinner from disabling
        // it.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
        }
    }


    private void initToolbar() {

        // The toolbar's title is left empty and the text is shown in its own TextView instead.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        ((TextView) (findViewById(R.id.tv_toolbar_text))).setText("急修详情");

        ImageView ivBtn = (ImageView) toolbar.findViewById(R.id.iv_toolbar_btn);
        ivBtn.setVisibility(View.VISIBLE);
        // Opens the lift detail screen for the device of the loaded order.
        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device id comes from the loaded work, so the button does nothing until
                // getUrgentWork has succeeded.
                if (work == null) {
                    return;
                }
                Intent intent = new Intent(RepairDetailAct.this, LiftDetailAct.class);
                intent.putExtra("id", work.getDeviceId());
                startActivity(intent);
            }
        });

        // The tinted back icon becomes the home indicator, and onOptionsItemSelected handles its
        // tap.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable indicator = ContextCompat.getDrawable(this, R.drawable.back_icon);
        indicator.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(indicator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like the system back key. The call to super still runs afterwards.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from showDialog with 99 when cancelling, 10 when a safer confirms, and 1 when a
     * worker completes. Only status 10 sends a score. For example, a rating of 4.0 adds
     * evalScore=4, and any other status sends an empty evalScore.
     */
    private void submit(int status) {
        String scoreValue = "";
        if (10 == status) {
            scoreValue = String.valueOf(getEvalScore());
            if (StringUtils.isEmpty(scoreValue)) {
                Toast.makeText(context, "请评分！", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The four notes are always sent in every update, including a cancel, and each is
        // URL-encoded so that spaces, ampersands or Chinese text stay inside one parameter.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateUrgentWork&" + "appId=YOUR_APP_ID" +
                "&appSecret=YOUR_APP_SECRET" + "&" +
                "id=" + id + "&faultReplaceNote=" + encode(faultReplaceNote.getText().toString()) +
                "&procMethodNote=" + encode(procMethodNote.getText().toString()) + "&" +
                "partsReplaceNote=" + encode(partsReplaceNote.getText().toString()) + "&" +
                "maintenerrAssistName=" + encode(maintenerrAssistName.getText().toString()) + "&" +
                "status=" + status + "&memberId=" + ConfigValue.memberId + "&evalScore=" + scoreValue;
        OkHttpClientManager.postAsyn(context,
                url,
                null,
                new BaseDelegate.ResultCallback<SuperModel>() {
                    @Override
                    public void onError(Request request, Object obj, Exception e) {
                        Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                    }

                    @Override
                    public void onResponse(SuperModel response, Object tag) {
                        // A successful update closes the screen. A failure shows the server text
                        // and keeps the form so the user can retry.
                        if (response.isResult()) {
                            finish();
                        } else {
                            Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                true);
    }

    /**
     * URL-encodes free text so it stays a single query parameter value.
     */
    private String encode(String value) {
        try {
            // Every Java platform must support UTF-8, so the raw-text fallback in the catch branch
            // is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 急修催办
     */
    private void addWorkSpv(String id, String deviceId) {
        // When the order id is empty, the request also carries the device id. Otherwise it sends
        // only the work id. The work type is fixed at 1 in both cases.
        String url = (id.equals("")) ? ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addWorkSpv&" + "appId=YOUR_APP_ID" +
                "&appSecret=YOUR_APP_SECRET" + "&" +
                "memberId=" + ConfigValue.memberId + "&workId=" + id +
                "&deviceId=" + deviceId +
                "&workType=1" : ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addWorkSpv&" + "appId=YOUR_APP_ID" +
                "&appSecret=YOUR_APP_SECRET" + "&" +
                "memberId=" + ConfigValue.memberId + "&workId=" + id +
                "&workType=1";
        OkHttpClientManager.postAsyn(RepairDetailAct.this,
                url,
                null,
                new BaseDelegate.ResultCallback<SuperModel>() {
                    @Override
                    public void onError(Request request, Object obj, Exception e) {
                        Utils.showToast(RepairDetailAct.this, ExceptionHelper.getMessage(e, RepairDetailAct.this));
                    }

                    @Override
                    public void onResponse(SuperModel response, Object tag) {
                        // A successful urge is silent and the screen stays open, so the user can
                        // urge again.
                        if (!response.isResult()) {
                            Toast.makeText(RepairDetailAct.this, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                true);
    }

    /**
     * A cancelFlag of 1 means cancel. Any other value re-reads the role and the current status of
     * work at confirm time to choose between an urge and an update.
     */
    private void showDialog(String txt, final int cancelFlag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(txt)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (cancelFlag == 1) {
                            submit(99);
                        } else {
                            if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                                // For statuses other than 0, 11 and 1, this safer branch sends
                                // nothing.
                                switch (work.getStatus()) {
                                    case 0:
                                    case 11:
                                        addWorkSpv(work.getId(), work.getDeviceId());
                                        break;
                                    case 1:
                                        submit(10);
                                        break;
                                    default:
                                        break;
                                }
                            } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                                if (work.getStatus() == 0 || work.getStatus() == 11) {
                                    submit(1);
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void telPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Sets the message again on each call, then shows the same dialog.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("请稍候…");
        progressDialog.show();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * The score area is shown only for statuses 10, 2 and 1. A stored score of 0 appears as 5
     * stars, so an unrated order starts at full marks. When edit is false the bar is made
     * indicator-only, which lets it display the score without accepting touches.
     */
    private void initScore(int status, int score, boolean edit) {
        if (10 == status || 2 == status || 1 == status) {
            score = score == 0 ? 5 : score;
            scoreRatingBar.setRating(score);
            scoreRatingBar.setIsIndicator(!edit);
            findViewById(R.id.scoreArea).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.scoreArea).setVisibility(View.GONE);
        }

    }

    private int getEvalScore() {
        // Looks up the same scoreRatingBar view again instead of using the field. The two refer to
        // one widget.
        RatingBar ratingBar = (RatingBar) findViewById(R.id.scoreRatingBar);
        // Negative or zero ratings give 0, and fractions are dropped, so 3.5 stars returns 3.
        return ratingBar.getRating()>0?(int)ratingBar.getRating():0;
    }

}
