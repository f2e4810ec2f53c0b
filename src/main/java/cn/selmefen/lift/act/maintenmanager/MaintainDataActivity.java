/*
 * Shows a statistics menu screen. After the toolbar is set up, each click is routed by view id
 * either to the map overlay activity or to a MyWebView page that loads a server report. Each
 * report address is built from ConfigValue.IP plus a report path, with the current
 * ConfigValue.memberId appended as a query parameter. A page title is passed along with it as an
 * intent extra.
 */
package cn.selmefen.lift.act.maintenmanager;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.ItemizedOverlayActivity;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.config.ConfigValue;

import com.githang.statusbar.StatusBarCompat;

public class MaintainDataActivity extends AppCompatActivity implements View.OnClickListener{
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_super_org_safer_home);
		initToolbar();
		initView();
		
	}
	private void initView() {
			

		}


	

	@Override
	public void onClick(View v) {
	
		// Clicks on ids not matched below fall to the default case and do nothing.
		switch (v.getId()) {
		case R.id.maplend: 
			// The map case carries no extras; only the report cases below pass data on.
			startActivity(new Intent(MaintainDataActivity.this, ItemizedOverlayActivity.class));
			break;
		case R.id.companyCountOflift: 
			// Each report case gives MyWebView a "url" and a "title" extra. The three cases differ
			// only in report path, where the title comes from, and extra query parameters.
			Intent deviceCountIntent = new Intent(this, MyWebView.class);
			deviceCountIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/deviceCount.jsp?memberId=" + ConfigValue.memberId);
			deviceCountIntent.putExtra("title", getString(R.string.companyCountOfliftStr));
			startActivity(deviceCountIntent);
			break;
		case R.id.allMemberStatic: 
			Intent memberCountIntent = new Intent(this, MyWebView.class);
			// Of the three reports, only this one also carries appId and appSecret after memberId.
			memberCountIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/memberCount.jsp?memberId=" + ConfigValue.memberId
					+ "&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET");
			memberCountIntent.putExtra("title", getString(R.string.allMember));
			startActivity(memberCountIntent);
			break;
		case R.id.quanguoChart: 
			Intent workHoursIntent = new Intent(this, MyWebView.class);
			workHoursIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/time/useTimeCnt.jsp?memberId=" + ConfigValue.memberId);
			// Unlike the other two cases, this title is a literal string, not a string resource.
			workHoursIntent.putExtra("title", "维保工时统计");
			startActivity(workHoursIntent);
			break;
		
		default:
			break;
		}
		
	}
	
	
	/** 
	 * 初始化 toolbar
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		TextView topTitle = (TextView) findViewById(R.id.tv_toolbar_text);
		topTitle.setText("工作数据统计");

		setSupportActionBar(toolbar);
		// The action bar's own title is cleared because the visible title is the separate
		// tv_toolbar_text view set above; otherwise both would be drawn.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		StatusBarCompat.setStatusBarColor(this,
				this.getResources().getColor(R.color.dark_primary_color), true);

		Drawable upArrow = ContextCompat.getDrawable(this,
				R.drawable.back_icon);
		// SRC_IN keeps the arrow's shape but paints every opaque pixel in the primary text color.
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

		// Even after handling home, the item is still passed to the superclass, and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
}
