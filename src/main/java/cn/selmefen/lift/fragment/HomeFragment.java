/*
 * Runs the home screen: a pager of up to three picture articles that advances on its own, two
 * blocks of three article previews (news and tips), and shortcut buttons that open other screens.
 * initView looks up the views and sends three async list requests. Each successful response stores
 * its list in a field and fills its own block; the picture-list response also builds the pager
 * adapter and, the first time, starts the auto-scroll thread. That thread and the main-thread
 * Handler share newsRolling, newsThreadFlag and the pager's current item. onResume, onPause and
 * touches on the pager start and stop the thread through startThread and stopThread.
 */
package cn.selmefen.lift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.IApplication;
import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.act.common.SendComplainActivity;
import cn.selmefen.lift.act.common.SendForHelpActivity;
import cn.selmefen.lift.act.common.SuggestionActivity;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.NewsBean;
import cn.selmefen.lift.models.NewsModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Title:HomeFragment 
 *
 */
public class HomeFragment extends BaseFragment 
{
	// 标题
	private Toolbar toolbar;
	// 上次按下的时间
	private long startTime;
	// 轮播图标题
	private TextView tvTitle;
	// 记录newsThread是否在滚动
	private boolean newsRolling;
	// tab自动滚动用的Handler
	private Handler viewHandler;
	// tab自动滚动线程
	private Thread newsThread;
	// AdvertisementAdapter
	private HomeAdvAdapter homeAdvAdapter;
	// 轮播图的宿主
	private ViewPager viewPager;
	// Thread计数标志，累计到50时改变广告的ViewPager显示的View
	private int newsThreadFlag;
	// 首次取数据的时候，防止ViewPager自行滚动
	private boolean firstDisplay = true;

	// 新闻
	private View newsView1;
	private View newsView2;
	private View newsView3;
	private TextView tvNewTitle1;
	private TextView tvNewTitle2;
	private TextView tvNewTitle3;
	private TextView tvNewTime1;
	private TextView tvNewTime2;
	private TextView tvNewTime3;
	private ImageView ivNewImg1;
	private ImageView ivNewImg2;
	private ImageView ivNewImg3;
	private View newTop1;
	// 安全技术知识
	private View tipsView1;
	private View tipsView2;
	private View tipsView3;
	private TextView tvTipTitle1;
	private TextView tvTipTitle2;
	private TextView tvTipTitle3;
	private TextView tvTipTime1;
	private TextView tvTipTime2;
	private TextView tvTipTime3;
	private ImageView ivTipImg1;
	private ImageView ivTipImg2;
	private ImageView ivTipImg3;
	private View tipTop1;
	// 轮播图
	private ImageView[] iv_dots;
	
	// 新闻信息列表
	private ArrayList<NewsBean> newsList;
	/**
	 * Filled by the response for index 1 and read by displayTips and the tip click cases; null
	 * until that response arrives.
	 */
	private ArrayList<NewsBean> tipsList;
	/**
	 * Filled by the response for index 2; the carousel shows its first three entries, and the page
	 * listener and the tap handler index into it.
	 */
	private ArrayList<NewsBean> imgNewList;

    /**
     * Kept across view recreation so the layout is inflated only once.
     */
    private View rootView;
	/**
	 * 创建Fragment的视图，已创建过的视图会被复用
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
        // The first call inflates the layout. Later calls reuse the kept tree, which must first be
        // detached from its old parent, because a view can have only one parent and adding it
        // again would throw.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }else {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
	}
	

	/**
	 * 调用onCreateView()函数返回后，执行的函数
	 */
	@Override
	protected void initView() 
	{
		// Order matters: the dots must exist before the Handler built in initViewPager calls
		// setDot. The pager, adapter and preview views must also exist before the async responses
		// call the display methods.
		initDots();
		// 初始化轮播图
		initViewPager();
		// 初始化界面内容
		initNewsContent();
		// 新闻、电梯安全技巧内容赋值
		loadNewSData(0);
		// The three requests are independent and may answer in any order, since each response
		// fills only its own list and block.
		loadNewSData(1);
		// 滚动新闻标题及轮播图赋值
		loadNewSData(2);

		// 在线调查
		getActivity().findViewById(R.id.fl_home_investigation).setOnClickListener(this);
		// 意见反馈
		getActivity().findViewById(R.id.fl_home_feedback).setOnClickListener(this);
		// 置顶
		getActivity().findViewById(R.id.tv_info_zhiding).setOnClickListener(this);

	}

	
	/**
	 * 
	 * 点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		// Built up front for the six preview cases. Each of those click listeners is set only
		// after its slot was filled, so the list index read below exists.
		Intent mIntent = new Intent(getActivity(), MyWebView.class);
		switch (v.getId()) 
		{
			// The listeners for help and complaint are registered in initNewsContent only for the
			// customer, unlogged and empty roles.
			case R.id.help:
				getActivity().startActivity(new Intent(getActivity(), SendForHelpActivity.class));
			break;
			case R.id.btn_home_page_complain:
				getActivity().startActivity(new Intent(getActivity(), SendComplainActivity.class));
			break;
			case R.id.fl_home_investigation:
				Intent mIntent1 = new Intent(getActivity(), MyWebView.class);
				String uuid = "";
				// Staff roles are identified to the survey page by member id; everyone else,
				// guests included, by the device id from Utils.getUuid.
				if(ConfigValue.roleCode.equals(ConfigValue.type_worker) ||
						ConfigValue.roleCode.equals(ConfigValue.type_safer) ||
						ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager) ||
						ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)){
					uuid = ConfigValue.memberId;
				}else{
					uuid = Utils.getUuid(getActivity());
				}
				Log.d("Dev", "在线调查==" + ConfigValue.IP + "/mam/api/lift/vote/list.jsp?uuid="+uuid);
				mIntent1.putExtra("url", ConfigValue.IP + "/mam/api/lift/vote/list.jsp?uuid="+uuid);
				mIntent1.putExtra("title", "在线调查");
				startActivity(mIntent1);
			break;
			case R.id.fl_home_feedback:
				startActivity(new Intent(getActivity(), SuggestionActivity.class));
			break;
			// Only logs; the top link has no other action here.
			case R.id.tv_info_zhiding:
				Log.d("Dev", "置顶");
			break;
			case R.id.layout_home_new1:// 新闻电梯类首页第一条数据
				mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+newsList.get(0).getId());
				mIntent.putExtra("title", "电梯新闻");
				getActivity().startActivity(mIntent);
			break;
			case R.id.layout_home_new2:
				mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+newsList.get(1).getId());
				mIntent.putExtra("title", "电梯新闻");
				getActivity().startActivity(mIntent);
			break;
			case R.id.layout_home_new3:
				mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+newsList.get(2).getId());
				mIntent.putExtra("title", "电梯新闻");
				getActivity().startActivity(mIntent);
			break;
	
			case R.id.layout_home_tip1:// 电梯知识首页第一条数据
				mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+tipsList.get(0).getId());
				mIntent.putExtra("title", "电梯知识");
				getActivity().startActivity(mIntent);
			break;
			case R.id.layout_home_tip2:
				mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+tipsList.get(1).getId());
				mIntent.putExtra("title", "电梯知识");
				getActivity().startActivity(mIntent);
			break;
			case R.id.layout_home_tip3:
				mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+tipsList.get(2).getId());
				mIntent.putExtra("title", "电梯知识");
				getActivity().startActivity(mIntent);
			break;
	
		}
	}


	/**
	 * 启动轮播图滚动线程
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		// 启动线程
		startThread();
	}

	/**
	 * 停止线程
	 */
	@Override
	public void onPause() 
	{
		super.onPause();
		// 停止线程
		stopThread();
	}
	@Override
	public void onDestroy() 
	{
		// Drops the fragment's reference to the Handler once the fragment is destroyed.
		viewHandler = null;
		super.onDestroy();
	}


	/**
	 * Does nothing before the first picture list has been shown (firstDisplay still true) or while
	 * a thread reference is held. It resets the tick counter, so each restart waits a full 50
	 * ticks before advancing.
	 */
	public void startThread() 
	{
		// 当newsThread为空且不是首次显示时，初始化
		if (newsThread == null && !firstDisplay) 
		{
			// 滚动
			newsRolling = true;
			// 标志
			newsThreadFlag = 0;
			// 新建一个线程
			newsThread = new NewsThread();
			// 调起线程
			newsThread.start();
		}
	}

	/**
	 * 
	 * 停止线程，
	 */
	public void stopThread() 
	{
		// Clearing the flag ends the thread's loop and makes the Handler ignore messages already
		// queued. The interrupt wakes the thread from its sleep, so it exits within one pass.
		newsRolling = false;
		if (newsThread != null) 
		{
			newsThread.interrupt();
			newsThread = null;
		}
	}
	
	/**
	 * 
	 * 初始化轮播图
	 */
	private void initViewPager() 
	{
		// 广告的ViewPager定时滚动用Handler
		viewHandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				// Messages sent just before a stop are dropped by the newsRolling check. The
				// modulo by the item count picks the dot of the item shown.
				if (msg.what == 0 && newsRolling) 
				{
					// 如果没有被restart或者stop这个线程，就做以下事情，改变ViewPager下面的点
					setDot(msg.arg1 % homeAdvAdapter.getItemSize());
					// 设置ViewPager到第msg.arg1个View上面滚动
					viewPager.setCurrentItem(msg.arg1);
				}
			}
		};
		
		// 轮播图布局
		viewPager = (ViewPager) getView().findViewById(R.id.vp_home_viewpager);
		
		// 设置ViewPager的大小（16：9）
		viewPager.setLayoutParams(new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IApplication.width * 9 / 16));
		// 初始化AdvertisementAdapter
		homeAdvAdapter = new HomeAdvAdapter(this.getActivity());
		
	}
	
	/**
	 * 三个小点儿
	 */
	private void initDots() 
	{
		// Three dots match the carousel's cap of three items. setDot indexes this array directly,
		// so positions must be 0 to 2.
		iv_dots = new ImageView[3];
		iv_dots[0] = (ImageView) this.getActivity().findViewById(R.id.iv_dot_1);
		iv_dots[1] = (ImageView) this.getActivity().findViewById(R.id.iv_dot_2);
		iv_dots[2] = (ImageView) this.getActivity().findViewById(R.id.iv_dot_3);
	}
	
	/**
	 * 设置小点儿的可用状态
	 * @param position
	 */
	private void setDot(int position) 
	{
		// 将广告ViewPager的底部圆形图片改变状态
		for (ImageView v : iv_dots) 
		{
			// All dots are disabled first, then only the selected one is enabled, so exactly one
			// shows as active.
			v.setEnabled(false);
		}
		iv_dots[position].setEnabled(true);
	}
	
	/**
	 * Looks up the section headers and the six preview slots in the activity's layout. The help
	 * and complaint buttons are made visible and clickable for the customer, unlogged and empty
	 * roles; for other roles they keep the visibility the layout gives them.
	 */
	private void initNewsContent() 
	{
		// 网站滚动标题
		tvTitle = (TextView) getActivity().findViewById(R.id.tv_home_newtitle);
		
		// 巡检人员员员/维保人员/维保管理员/监督机构安全员看不到紧急求助
		if(ConfigValue.roleCode.equals(ConfigValue.type_customer) ||
				ConfigValue.roleCode.equals(ConfigValue.type_unlogin) || 
				ConfigValue.roleCode.equals("")){
			View call = getActivity().findViewById(R.id.help);
			call.setVisibility(View.VISIBLE);
			call.setOnClickListener(this);
			
			Button complain = (Button)getActivity().findViewById(R.id.btn_home_page_complain);
			complain.setVisibility(View.VISIBLE);
			complain.setOnClickListener(this);
		}
		/** 电梯新闻、安全知识**/
		// 电梯新闻
		View containerNews = getActivity().findViewById(R.id.layout_home_news);
		// 安全知识
		View containerTips = getActivity().findViewById(R.id.layout_home_tips);
		// 其他
		View containerOthers = getActivity().findViewById(R.id.layout_home_other);
		
		// All three sections use the same header layout, so each title is searched inside its own
		// container. Only the first two sections get bold titles and a visible more link.
		TextView tvInfoTitle1 = (TextView) containerNews.findViewById(R.id.tv_info_title);
		TextView tvInfoTitle2 = (TextView) containerTips.findViewById(R.id.tv_info_title);
		TextView tvInfoTitle3 = (TextView) containerOthers.findViewById(R.id.tv_info_title);
		tvInfoTitle1.setText("电梯新闻");
		tvInfoTitle2.setText("电梯知识");
		tvInfoTitle3.setText("其他");
		tvInfoTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvInfoTitle2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		// 更多
		TextView tvInfoMore1 = (TextView) containerNews.findViewById(R.id.tv_info_more);
		TextView tvInfoMore2 = (TextView) containerTips.findViewById(R.id.tv_info_more);
		tvInfoMore1.setVisibility(View.VISIBLE);
		tvInfoMore2.setVisibility(View.VISIBLE);
		
		// 电梯新闻
		// 消息块1
		newsView1 = getActivity().findViewById(R.id.layout_home_new1);
		// 消息块2
		newsView2 = getActivity().findViewById(R.id.layout_home_new2);
		// 消息块3
		newsView3 = getActivity().findViewById(R.id.layout_home_new3);
		// 安全技术知识
		// 消息块1
		tipsView1 = getActivity().findViewById(R.id.layout_home_tip1);
		// 消息块2
		tipsView2 = getActivity().findViewById(R.id.layout_home_tip2);
		// 消息块3
		tipsView3 = getActivity().findViewById(R.id.layout_home_tip3);
		
		// 消息标题
		tvNewTitle1 = (TextView) newsView1.findViewById(R.id.tv_home_more_news_title);
		// Every preview slot reuses one item layout, so the same ids are searched inside each
		// slot's own view.
		tvNewTitle2 = (TextView) newsView2.findViewById(R.id.tv_home_more_news_title);
		tvNewTitle3 = (TextView) newsView3.findViewById(R.id.tv_home_more_news_title);
		// 消息时间
		tvNewTime1 = (TextView) newsView1.findViewById(R.id.tv_home_more_news_time);
		tvNewTime2 = (TextView) newsView2.findViewById(R.id.tv_home_more_news_time);
		tvNewTime3 = (TextView) newsView3.findViewById(R.id.tv_home_more_news_time);
		// 消息图片
		ivNewImg1 = (ImageView) newsView1.findViewById(R.id.iv_home_more_news_img);
		ivNewImg2 = (ImageView) newsView2.findViewById(R.id.iv_home_more_news_img);
		ivNewImg3 = (ImageView) newsView3.findViewById(R.id.iv_home_more_news_img);
		// 置顶功能
		newTop1 = newsView1.findViewById(R.id.tv_home_more_news_top);
		
		// 消息标题
		tvTipTitle1 = (TextView) tipsView1.findViewById(R.id.tv_home_more_news_title);
		tvTipTitle2 = (TextView) tipsView2.findViewById(R.id.tv_home_more_news_title);
		tvTipTitle3 = (TextView) tipsView3.findViewById(R.id.tv_home_more_news_title);
		// 消息时间
		tvTipTime1 = (TextView) tipsView1.findViewById(R.id.tv_home_more_news_time);
		tvTipTime2 = (TextView) tipsView2.findViewById(R.id.tv_home_more_news_time);
		tvTipTime3 = (TextView) tipsView3.findViewById(R.id.tv_home_more_news_time);
		// 消息图片
		ivTipImg1 = (ImageView) tipsView1.findViewById(R.id.iv_home_more_news_img);
		ivTipImg2 = (ImageView) tipsView2.findViewById(R.id.iv_home_more_news_img);
		ivTipImg3 = (ImageView) tipsView3.findViewById(R.id.iv_home_more_news_img);
		// 置顶功能
		tipTop1 = tipsView1.findViewById(R.id.tv_home_more_news_top);
		
		// 点击更多电梯新闻跳转至新闻列表界面
		tvInfoMore1.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// ELEVATOR_NEWS or ELEVATOR_TIPS is passed on as the list screen's activityFlag.
				gotoNewList(CommonListActivity.ELEVATOR_NEWS);
			}
		});
		// 点击更多电梯知识跳转至列表界面
		tvInfoMore2.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				gotoNewList(CommonListActivity.ELEVATOR_TIPS);
			}
		});
	}
	
	/**
	 * 首页数据获取 0、电梯新闻 1、电梯知识 2、图片新闻
	 */
	private void loadNewSData(final int index) 
	{
		// 实例化URL
		String url = "";
		// Stays empty for any index other than 0, 1 or 2, so such a request carries an empty
		// columnId.
		String columnId ="";
		// 获取电梯新闻的ColumnID
		if (index == 0) 
		{
			columnId = ConfigValue.columnIdNews;
		}
		// 获取电梯技巧的ColumnID
		else if (index == 1) 
		{
			columnId = ConfigValue.columnIdTips;
		} 
		// 获取图片新闻的ColumnID
		else if (index == 2) 
		{
			columnId = ConfigValue.columnIdImgnews;
		}
		// Always asks for the first page (start=0) of ConfigValue.page_limit items.
		url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getContentList&columnId="
				+ columnId + "&start=0&limit=" + ConfigValue.page_limit;
				
		// 发起异步请求
		OkHttpClientManager.postAsyn(getActivity(), url, null, new BaseDelegate.ResultCallback<NewsModel>() 
		{
			@Override
			public void onError(Request request, Object tag, Exception e) 
			{
				// A failed request leaves the list field and its block unchanged.
				Toast.makeText(getActivity(), "数据读取失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(NewsModel response, Object tag) 
			{
				// The same index as the request selects which field and block the response fills.
				// A false result only shows the failure toast.
				if (response.isResult()) 
				{
					if(index == 0){
						// 保存从服务器获取的新闻内容
						newsList = response.getDatalist();
						// 填充新闻内容
						displayNews();
					}else if(index == 1){
						// 保存安全技巧
						tipsList = response.getDatalist();					
						// 填充安全技巧
						displayTips();
					}else if(index ==2){
						// Besides filling the carousel, this path starts auto-scrolling on the
						// first successful response.
						imgNewList = response.getDatalist();
						displayImgNews();
					}
				}
				else
				{
					Toast.makeText(getActivity(), "数据读取失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}
	/**
	 * 填充电梯新闻
	 */
	private void displayNews(){
		// Fills up to three slots in list order, skipping null entries. With fewer items the
		// remaining slots keep their layout defaults and get no click listener; for example, a
		// two-item list leaves slot three unclickable.
		if(newsList != null && newsList.size() > 0){
			if(newsList.get(0) != null){
				NewsBean ns1 = newsList.get(0);
				tvNewTitle1.setText(ns1.getTitle());// 信息标题
				tvNewTime1.setText(ns1.getPublishTime());// 时间显示
				// Setting the listener only here ties clicks on a slot to a matching entry in
				// newsList.
				newsView1.setOnClickListener(this);
				// An empty picture URL leaves the slot's image as it is; a failed load shows
				// img_error instead.
				if (!ns1.getPicSmall().equals("")) 
				{
					Picasso.with(context).load(ns1.getPicSmall()).error(R.drawable.img_error).into(ivNewImg1);
				}
			}
			if(newsList.size() > 1 && newsList.get(1) != null){
				NewsBean ns2 = newsList.get(1);
				tvNewTitle2.setText(ns2.getTitle());// 信息标题
				tvNewTime2.setText(ns2.getPublishTime());// 时间显示
				newsView2.setOnClickListener(this);
				if (!ns2.getPicSmall().equals("")) 
				{
					Picasso.with(context).load(ns2.getPicSmall()).error(R.drawable.img_error).into(ivNewImg2);
				}
			}
			if(newsList.size() > 2 && newsList.get(2) != null){
				NewsBean ns3 = newsList.get(2);
				tvNewTitle3.setText(ns3.getTitle());// 信息标题
				tvNewTime3.setText(ns3.getPublishTime());// 时间显示
				newsView3.setOnClickListener(this);
				if (!ns3.getPicSmall().equals("")) 
				{
					Picasso.with(context).load(ns3.getPicSmall()).error(R.drawable.img_error).into(ivNewImg3);
				}
			}
		}
	}
	
	/**
	 * 填充安全小技巧
	 */
	private void displayTips(){
		// Same three-slot filling as displayNews, applied to tipsList and the tip views.
		if(tipsList != null &&  tipsList.size() > 0){
			if(tipsList.get(0) != null){
				NewsBean ti1 = tipsList.get(0);
				tvTipTitle1.setText(ti1.getTitle());// 信息标题
				tvTipTime1.setText(ti1.getPublishTime());// 时间显示
				tipsView1.setOnClickListener(this);
				if (!ti1.getPicSmall().equals("")) 
				{
					Picasso.with(context).load(ti1.getPicSmall()).error(R.drawable.img_error).into(ivTipImg1);
				}
			}
			if(tipsList.size() > 1 && tipsList.get(1) != null){
				NewsBean ti2 = tipsList.get(1);
				tvTipTitle2.setText(ti2.getTitle());// 信息标题
				tvTipTime2.setText(ti2.getPublishTime());// 时间显示
				tipsView2.setOnClickListener(this);
				if (!ti2.getPicSmall().equals("")) 
				{
					Picasso.with(context).load(ti2.getPicSmall()).error(R.drawable.img_error).into(ivTipImg2);
				}
			}
			if(tipsList.size() > 2 && tipsList.get(2) != null){
				NewsBean ti3 = tipsList.get(2);
				tvTipTitle3.setText(ti3.getTitle());// 信息标题
				tvTipTime3.setText(ti3.getPublishTime());// 时间显示
				tipsView3.setOnClickListener(this);
				if (!ti3.getPicSmall().equals("")) 
				{
					Picasso.with(context).load(ti3.getPicSmall()).error(R.drawable.img_error).into(ivTipImg3);
				}
			}
		}
	}
	
	/**
	 * 图片新闻
	 */
	private void displayImgNews(){
		// A null or empty list does nothing here, so the pager gets no adapter and the thread is
		// not started from this path.
		if(imgNewList != null && imgNewList.size() > 0){
			// At most the first three entries go to the carousel; a list of one or two shows those.
			final ArrayList<NewsBean> advs = new ArrayList<NewsBean>();
			for (int i = 0; i < imgNewList.size() && i < 3; i++) {
				advs.add(imgNewList.get(i));
			}
			
			// initData replaces the adapter's list and notifies; setting the adapter afterwards
			// makes the pager read the new count.
			homeAdvAdapter.initData(advs);
			viewPager.setAdapter(homeAdvAdapter);
			// Starting far from 0 allows swiping backwards (with one item the pager stays at 0).
			// The dot and title set next refer to the item shown, e.g. 1000 % 3 = 1.
			viewPager.setCurrentItem(1000);
			setDot(viewPager.getCurrentItem() % advs.size());
			// The title comes from the same index as the dot; with two items, for example, 1000 %
			// 2 = 0 selects the first.
			tvTitle.setText(advs.get(viewPager.getCurrentItem() % advs.size()).getTitle());
			// 首次打开轮播图 
			newsRolling = true;
			// A fresh thread object is created on each response but started only on the first.
			// firstDisplay then turns false, so later starts go through startThread.
			newsThread = new NewsThread();
			if (firstDisplay)
			{				
				newsThread.start();
				firstDisplay = false;
			}
			/**
			 * 对ViewPager设置页面切换时调用的监听函数
			 */
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
				@Override
				public void onPageScrollStateChanged(int state) 
				{
					
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
				{
					
				}

				/**
				 * 设置轮播图上的字
				 */
				@Override
				public void onPageSelected(int position) 
				{
					// Indexes imgNewList rather than advs. This yields the same entry, because
					// advs holds imgNewList's first items in the same order.
					tvTitle.setText(imgNewList.get(position % advs.size()).getTitle());
				}
			});

			/**
			 *  ViewPager触摸监听，触摸时停止线程，触摸结束（抬起）时启动线程
			 */
			viewPager.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{

					// A press stops auto-scroll so the thread doesn't move the page under the
					// finger.
					if (event.getAction() == MotionEvent.ACTION_DOWN) 
					{
						// 触摸时获取当前时间
						startTime = System.currentTimeMillis();
						// 停止滚动线程
						stopThread();
					} 
					else if (event.getAction() == MotionEvent.ACTION_UP) 
					{
						// 如果此次触摸在100毫秒以内，判定为点击事件，跳转至新闻详情页面		
						if ((System.currentTimeMillis() - startTime) < 100) 
						{					
							// A press released within 100 ms counts as a tap and opens the article
							// under the current page. The thread is not restarted on this branch;
							// startThread runs again from onResume when the fragment returns.
							Intent mIntent = new Intent(context, MyWebView.class);
							mIntent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/content.jsp?id="+
										imgNewList.get(viewPager.getCurrentItem() % advs.size()).getId());
							mIntent.putExtra("title", "电梯新闻");
							context.startActivity(mIntent);
						} 
						else 
						{
							// 启动滚动线程
							startThread();
						}
					}
					// Returning false passes the event on to the ViewPager, so swiping still
					// works.
					return false;
				}
			});

		}
	}
	
	/**
	 * 跳转至列表页面（index:0 电梯新闻，1 电梯知识）
	 */
	private void gotoNewList(int index) 
	{
		// activityFlag tells CommonListActivity which list to show; type is passed empty.
		Intent mIntent = new Intent(getActivity(), CommonListActivity.class);
		mIntent.putExtra("activityFlag", index);
		mIntent.putExtra("type", "");
		startActivity(mIntent);
	}

	/**
	 * 轮播图adapter
	 */
	class HomeAdvAdapter extends PagerAdapter 
	{
		/**
		 * Items the carousel shows; replaced only through initData.
		 */
		List<NewsBean> advList = new ArrayList<NewsBean>();
		/**
		 * Page views keyed by adapter position, so destroyItem removes the exact view created for
		 * that position.
		 */
		Map<Integer, ImageView> imageViewMap = new HashMap<Integer, ImageView>();

		/**
		 * 轮播图adapter的初始化
		 * @param c 上下文
		 */
		public HomeAdvAdapter(Context c) 
		{
		}

		/**
		 * With two or more items the count is Integer.MAX_VALUE, so pages wrap without end via
		 * position % size. One item gives one page, and an empty list still reports one blank
		 * page.
		 */
		public int getCount() 
		{
			// 如果ViewPager的宿主个数大于等于2，就取Integer.MAX_VALUE，否则取ViewPager宿主个数
			if (advList.size() >= 2)
				return Integer.MAX_VALUE;
			else
				// 如果为0时，取1
				return advList.size() == 0 ? 1 : advList.size();
		}

		/**
		 * Real item count, never below 1, so the Handler's modulo never divides by zero.
		 */
		public int getItemSize() 
		{
			// 返回宿主个数
			return advList.size() == 0 ? 1 : advList.size();
		}

		public boolean isViewFromObject(View v, Object object) 
		{
			return v == object;
		}

		/*
		 * 在滑动到新的一页的时候要清除旧页面
		 */
		public void destroyItem(ViewGroup view, int position, Object object) 
		{
			view.removeView(imageViewMap.remove(position));
		}

		@SuppressLint("NewApi")
		public Object instantiateItem(ViewGroup view, int position) 
		{
			// Each position gets a new ImageView, even for repeated items; with three items,
			// positions 1000 and 1003 both show item 1 but get separate views.
			ImageView iv = new ImageView(HomeFragment.this.context);
			// 如果ViewPager的宿主大于0
			if (advList.size() > 0) 
			{
				// 取填充的图片的在list中的index
				int num = position % advList.size();
				NewsBean nb = this.advList.get(num);
				// 图像填充方式
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// 加载图片并显示
				if (nb.getPicSmall() != null && !nb.getPicSmall().equals("")) 
				{
					Picasso.with(HomeFragment.this.context).load(nb.getPicSmall()).error(R.drawable.img_error).into(iv);
				}
			}
			// 填充完毕
			view.addView(iv);
			// 放到Map集合中
			imageViewMap.put(position, iv);
			return iv;
		}

		/**
		 * 设置轮播列表
		 * @param advs
		 */
		public void initData(List<NewsBean> advs) 
		{
			advList.clear();
			advList.addAll(advs);
			// 通知ViewPager数据有变动，需要刷新滚动
			notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
			// so new data replaces the old images.
			return POSITION_NONE;
		}

	}

	/**
	 * Ticks every 100 ms, and after 50 ticks (about five seconds) asks the Handler to show the
	 * next page. The page change itself happens on the main thread, in the Handler.
	 */
	class NewsThread extends Thread 
	{
		@Override
		public void run() 
		{
			// 当没有被停止滚动时，一直循环
			while (newsRolling) 
			{
				try 
				{
					// 休眠100毫秒
					Thread.sleep(100);
				} 
				catch (InterruptedException e) 
				{
					// An interrupt from stopThread lands here; the loop then ends because
					// newsRolling was already cleared.
					e.printStackTrace();
				}
				newsThreadFlag++;
				// 如果循环次数够了
				if (newsThreadFlag == 50) 
				{
					// 标志置零
					newsThreadFlag = 0;
					// 发信息
					Message msg = new Message();
					// what = 0 is the only code the Handler acts on. arg1 carries the target page,
					// current + 1; for example, 1000 becomes 1001.
					msg.what = 0;
					// 下一页的位置
					msg.arg1 = viewPager.getCurrentItem()+1;
					// 给Handler发信息
					viewHandler.sendMessage(msg);
				}
			}
		}
	}
}
