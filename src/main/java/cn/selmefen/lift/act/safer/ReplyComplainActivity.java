/*
 * Serves two purposes for one complaint, chosen by the launching intent: writing a reply or giving
 * a rating. isScore is fixed in onCreate before any view setup. Both initToolbar and init read it
 * to pick the title, hide the other mode's widgets, and attach the click listener only to the
 * visible submit button. Either path validates input, confirms in a dialog, then calls
 * updateComplain, which posts to the same action with different parameters. Success shows a toast
 * and finishes the activity.
 */
package cn.selmefen.lift.act.safer;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.RatingBar;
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

public class ReplyComplainActivity extends AppCompatActivity implements
		View.OnClickListener {

	private String complainId;
	private EditText etContent;
	private Button replyBtn;
	private Button scoreBtn;

	/**
	 * True only when the "actionType" extra equals "isScore". Otherwise, including when the extra
	 * is missing, the screen is in reply mode.
	 */
	private boolean isScore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain_reply);

		complainId = getIntent().getStringExtra("id");
		String actionType = getIntent().getStringExtra("actionType");
		// Calling equals on the constant means a null extra yields false instead of throwing.
		if ("isScore".equals(actionType)) {
			isScore = true;
		}

		// Must come after the isScore check, because the toolbar title depends on it.
		initToolbar();

		init();
	}

	private void init() {
		etContent = (EditText) findViewById(R.id.et_complain_reply_content);
		replyBtn = (Button) findViewById(R.id.btn_complain_reply_submit);
		scoreBtn = (Button) findViewById(R.id.btn_complain_score_submit);

		// In score mode the reply label, reply field and reply button are hidden, and the rating
		// area and score button are shown. Only this mode's button gets the listener, so the
		// hidden one can never trigger a submit.
		if (isScore) {
			findViewById(R.id.tv_complain_reply_content)
			.setVisibility(View.GONE);
			
			findViewById(R.id.et_complain_reply_content)
					.setVisibility(View.GONE);
			replyBtn.setVisibility(View.GONE);

			findViewById(R.id.scoreArea).setVisibility(View.VISIBLE);

			scoreBtn.setVisibility(View.VISIBLE);
			scoreBtn.setOnClickListener(this);

		} else {
			// In reply mode only the score button is hidden; the score area keeps whatever
			// visibility the layout gives it.
			scoreBtn.setVisibility(View.GONE);
			replyBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_complain_reply_submit:
			submitReply();
			break;
		case R.id.btn_complain_score_submit:
			submitScore();
			break;
		default:
			break;
		}
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		String title = isScore ? "投诉评价" : "回复投诉";
		TextView topTitle = (TextView) findViewById(R.id.tv_toolbar_text);
		topTitle.setText(title);

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		StatusBarCompat.setStatusBarColor(this,
				this.getResources().getColor(R.color.dark_primary_color), true);

		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
		upArrow.setColorFilter(getResources().getColor(R.color.primary_text),
				PorterDuff.Mode.SRC_IN);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void submitReply() {
		final String replyContent = etContent.getText().toString();

		if (replyContent == null || replyContent.equals("")) {
			Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("投诉")
				.setMessage("您确认要回复吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								updateComplain(replyContent);
								dialog.cancel();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	private void submitScore() {

		// A rating that truncates to 0 counts as no rating and blocks submission before any dialog
		// appears.
		final int score = getEvalScore();

		if (score <= 0) {
			Toast.makeText(this, "请评分", Toast.LENGTH_SHORT).show();
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("投诉")
				.setMessage("评分提交后无法修改，您确认要提交吗？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The score is sent as its decimal string; for example, 4 becomes
								// "4".
								updateComplain(score + "");
								dialog.cancel();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();
	}

	private int getEvalScore() {
		RatingBar ratingBar = (RatingBar) findViewById(R.id.scoreRatingBar);
		// The int cast drops fractions: 3.5 stars gives 3, and 0.5 gives 0, which submitScore then
		// rejects.
		return ratingBar.getRating() > 0.0f ? (int) ratingBar
				.getRating() : 0;
	}

	private void updateComplain(final String content) {
		// The complaint id and member id travel in the query string, while the reply or score goes
		// in the params map below.
		String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateComplain&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId="
				+ ConfigValue.memberId
				+ "&id=" + complainId;

		Map<String, String> params = new HashMap<String, String>();

		// A reply also sends status "1"; a score sends only evalScore. The same content argument
		// is therefore reply text in one mode and a number string in the other.
		if (!isScore) {
			params.put("replyContent", content);
			params.put("status", "1");
		} else {
			params.put("evalScore", content);
		}

		OkHttpClientManager.postAsyn(this, url, params,
				new BaseDelegate.ResultCallback<SuperModel>() {

					@Override
					public void onError(Request request, Object userTag,
							Exception e) {
						Utils.showToast(ReplyComplainActivity.this,
								ExceptionHelper.getMessage(e,
										ReplyComplainActivity.this));
					}

					@Override
					public void onResponse(SuperModel model, Object userTag) {
						// The activity closes only on success; a failed update leaves the input in
						// place so it can be sent again.
						if (model.isResult()) {
							Utils.showToast(ReplyComplainActivity.this,
									"提交成功！");
							finish();
						} else {
							Toast.makeText(ReplyComplainActivity.this,
									model.getText(), Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}
}
