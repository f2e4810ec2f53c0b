/*
 * Loads the current member's team contacts from the server and shows them in an expandable list.
 * The list and its adapter are built once in onCreate, while the request runs in onResume, so the
 * data is fetched again each time the screen comes back to the foreground. A successful reply
 * replaces mData, hands it to the adapter and expands the first group. A failed request or a
 * server-reported failure only shows a toast and leaves the list as it was.
 */
package cn.selmefen.lift.act.maintenmanager;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.ContactList;
import cn.selmefen.lift.models.ContactListModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class TeamContactActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener,
		View.OnClickListener {

	private Context mContext;

	private ExpandableListView mListView = null;

	private ExpandAdapter mAdapter = null;

	/**
	 * Starts empty and is replaced, not appended to, by each successful response.
	 */
	private List<ContactList> mData = new ArrayList<ContactList>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, or Android
		// throws; that is why this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mContext = this;

		setContentView(R.layout.team_contact_activity_lay);

		mListView = (ExpandableListView) findViewById(R.id.expandableListView);
		mAdapter = new ExpandAdapter(mContext);

		mListView.setAdapter(mAdapter);

		// FOCUS_AFTER_DESCENDANTS lets views inside the rows take focus first; the list takes
		// focus only if none of them wants it.
		mListView
				.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);

		mListView.setOnChildClickListener(this);

		initToolbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen triggers a fresh request and a
		// fresh replace of the list data.
		getMemberContacts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void getMemberContacts() {
		String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getMemberContacts&memberId="
				+ ConfigValue.memberId;
		// No parameter map is sent; memberId travels in the query string. The reply is parsed into
		// a ContactListModel before the callback runs.
		OkHttpClientManager.postAsyn(mContext, url,
				null, new BaseDelegate.ResultCallback<ContactListModel>() {

					@Override
					public void onError(Request request, Object userTag,
							Exception e) {
						Utils.showToast(mContext, ExceptionHelper.getMessage(e, mContext));
					}

					@Override
					public void onResponse(ContactListModel model, Object userTag) {
						// isResult separates success from a server-reported failure, whose text is
						// shown in a toast as sent.
						if (model.isResult()) {
							mData = model.getDataList();
							initDatas();
						} else {
							Toast.makeText(TeamContactActivity.this,
									model.getText(), Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}

	private void initDatas() {
		mAdapter.setData(mData);
		// Group 0 is opened so the first section's contacts are visible without a tap.
		mListView.expandGroup(0);
	}

	/**
	 * 初始化 toolbar
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView topTitle = (TextView) findViewById(R.id.tv_toolbar_text);
		topTitle.setText("团队名片");

		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		StatusBarCompat.setStatusBarColor(this,
				this.getResources().getColor(R.color.dark_primary_color), true);

		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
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

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Returning true marks the child click as handled, so no default child-click handling
		// follows.
		return true;
	}
}
