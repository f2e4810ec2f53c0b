/*
 * Lets a user file an urgent repair report for one device. The device id arrives as the "deviceId"
 * intent extra in onCreate. The submit button checks that a fault description was typed and asks
 * for confirmation in a dialog. Only the dialog's positive button sends the request, through
 * addUrgentWork. The server's answer decides the outcome: success closes the activity, and failure
 * keeps it open with the returned text shown in a toast.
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
import android.widget.EditText;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddRepairActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Read once from the launching intent and concatenated into the request URL as is.
	 */
	private String deviceId;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrepair);

		deviceId = getIntent().getStringExtra("deviceId");
		initToolbar();
		init();
	}

	private void init() {
		etContent = (EditText) findViewById(R.id.et_addrepair_content);
		// The submit button is the only view wired to this listener, so onClick sees just that id.
		findViewById(R.id.btn_addrepair_submit).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addrepair_submit:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit(){
		final String content = etContent.getText().toString();
		// Only an empty string is rejected; text made only of spaces passes and is sent.
		if(content == null || content.equals("")){
			Toast.makeText(this, "请输入故障描述", Toast.LENGTH_SHORT).show();
			return;
		}

		// content is captured as a final local before the dialog opens. The positive button
		// therefore sends exactly the text that passed validation, even if the field is edited
		// while the dialog is showing.
		new AlertDialog.Builder(this)
				.setTitle("急修上报")
				.setMessage("确认上报急修？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addUrgentWork(content);
								// The request is started before the dialog is dismissed; it runs
								// asynchronously, so cancel does not wait for the reply.
								dialog.cancel();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
	}

	private void addUrgentWork(String content){
		// the note is user text placed in the query string, so it has to be encoded
		String note;
		try {
			// Example: "a b&c" becomes "a+b%26c", so the & cannot be read as the start of a new
			// query parameter.
			note = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// text is not expected to run.
			note = content;
		}
		OkHttpClientManager.postAsyn(this,
				ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addUrgentWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId="
						+ ConfigValue.memberId
						+ "&deviceId=" + deviceId + "&faultReplaceNote=" + note, null,
				new BaseDelegate.ResultCallback<SuperModel>(){

					@Override
					public void onError(Request request, Object userTag, Exception e) {
						Utils.showToast(AddRepairActivity.this, ExceptionHelper.getMessage(e, AddRepairActivity.this));
					}

					@Override
					public void onResponse(SuperModel model, Object userTag) {
						if (model.isResult()) {
							// The screen closes only after the server confirms the report; on any
							// failure the typed description stays for another try.
							finish();
						} else {
							Toast.makeText(AddRepairActivity.this, model.getText(), Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}

	/**
	 * 初始化 toolbar
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView topTitle = (TextView) findViewById(R.id.tv_toolbar_text);
		topTitle.setText("急修上报");

		setSupportActionBar(toolbar);
		// The visible title lives in tv_toolbar_text, so the action bar's own title is cleared to
		// avoid showing it twice.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		StatusBarCompat.setStatusBarColor(this,
				this.getResources().getColor(R.color.dark_primary_color), true);

		Drawable upArrow = ContextCompat.getDrawable(this,
				R.drawable.back_icon);
		upArrow.setColorFilter(getResources().getColor(R.color.primary_text),
				PorterDuff.Mode.SRC_IN);
		getSupportActionBar().setHomeAsUpIndicator(upArrow); // 修改图标样式
	}

	/**
	 * toolbar点击事件回调
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed(); // 类似button监听的回调,点击系统返回按钮的回调.
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
