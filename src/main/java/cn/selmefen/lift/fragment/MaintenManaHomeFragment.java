/*
 * Shows a manager's home screen as two swipeable pages under two tab labels: the first shows
 * elevator counts as three progress rings plus link items, the second a sectioned, searchable list
 * of maintenance workers. The inner pager adapter inflates each page, wires its views and then
 * asks the matching presenter to load data, and the presenters answer through the IHomeView and
 * IContactView callbacks implemented here. Clicks from tabs, rings and link items all go through
 * the one onClick switch, which forwards most of them to WorkerHomePresenter. Both pages share
 * showLoading and hideLoading, which drive whichever refresh spinners exist.
 */
package cn.selmefen.lift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.maintenmanager.MaintainWorkerRecordActivity;
import cn.selmefen.lift.adapter.DisplayAdapter;
import cn.selmefen.lift.adapter.expandableadapter.ItemClickListener;
import cn.selmefen.lift.adapter.expandableadapter.Section;
import cn.selmefen.lift.adapter.expandableadapter.SectionedExpandableLayoutHelper;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.interfaces.ContactInterface;
import cn.selmefen.lift.interfaces.HomeInterface;
import cn.selmefen.lift.models.ContactBean;
import cn.selmefen.lift.models.ContactList;
import cn.selmefen.lift.models.CountInfo;
import cn.selmefen.lift.presenter.ContactListPresenter;
import cn.selmefen.lift.presenter.WorkerHomePresenter;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.widget.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

public class MaintenManaHomeFragment extends BaseFragment
		implements HomeInterface.IHomeView, ContactInterface.IContactView {
	/**
	 * Tab labels double as count displays: displayData rewrites tab1 with the elevator total and
	 * displayContactNumber rewrites tab2 with the worker count.
	 */
	private TextView tab1;
	private TextView tab2;
	private EditText et_search;
	private View rootView;
	private MainAct activity;
	private ViewPager viewPager;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout1;
	private SwipeRefreshLayout swipeRefreshLayout2;

    /**
     * The three ring widgets and their caption views below are bound in initPage1 and stay null
     * until page 0 has been instantiated.
     */
    private TextView tvCircleInfo1;
    private TextView tvCircleInfo2;
    private TextView tvCircleInfo3;

    private View circleView1;
    private View circleView2;
    private View circleView3;

    private CircularProgressView cpvPercentage1;
    private CircularProgressView cpvPercentage2;
    private CircularProgressView cpvPercentage3;

    private CountInfo countInfo;

    private WorkerHomePresenter workerHomePresenter;

	private ItemClickListener itemClickListener;
	private DisplayAdapter.OnSearchedElementClickListener onSearchedElementClickListener;

	private TextView tvNoDataNotice;

	private ContactListPresenter contactListPresenter;
	/**
	 * Fixed two-page adapter; each page is inflated, wired and told to load only when the
	 * ViewPager first asks for that position.
	 */
	class MaintainManaPagerAdapter extends PagerAdapter {

    	/**
    	 * Captured once when the adapter is constructed in initData, so the fragment's inflater
    	 * must already be available at that point.
    	 */
    	LayoutInflater inflater = getLayoutInflater();

		@Override
		public int getCount() {
			return 2;
		}

		@SuppressLint("NewApi") @Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			// Page 0 needs workerHomePresenter, which initView creates, so initView has to run
			// before the pager requests its first page.
			if (position == 0) {
				view = initPage1(inflater.inflate(R.layout.fragment_mainten_manager_home, null));
                workerHomePresenter.showLoading();
                workerHomePresenter.getCommonNums(context);

			}else if (position == 1) {
				view = initPage2(inflater.inflate(R.layout.activity_lift_list_layout, null));
				contactListPresenter.showLoading();
				contactListPresenter.loadContactList(getActivity());
			}

			// The page view itself is returned as the page key, which is what isViewFromObject
			// compares against.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup)container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TEST","创建TaskFragment");
		// context is inherited; both it and activity point at the host, and the cast means the
		// fragment can only be hosted by MainAct, otherwise a ClassCastException is thrown.
		this.context = getActivity();
		activity = (MainAct) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated root is cached across view recreations; a cached view still attached to its
		// old parent is detached first, because Android throws IllegalStateException when a view
		// that already has a parent is added again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_maintain_manager_view, container, false);
		}
		return rootView;
	}

	@Override
	protected void initData() {
		// tab1 and tab2 are assigned in initView, so this method depends on initView having run
		// first.
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		viewPager =  (ViewPager) getView().findViewById(R.id.viewpager);
		viewPager.setAdapter(new MaintainManaPagerAdapter());

		// Keeps the tab highlight in step with swipes; tab clicks also call setTabSelected
		// themselves before moving the pager.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int index) {
				setTabSelected(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	@Override
	protected void initTitle() {}

	@Override
	protected void initView() {
		initToolBar();
		tab1 = (TextView)getView().findViewById(R.id.tv_maintain_mana_home);
		tab2 = (TextView)getView().findViewById(R.id.tv_maintain_mana_list);
		setTabSelected(0);
        workerHomePresenter = new WorkerHomePresenter(this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (MainAct) getActivity();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The check comes before the switch, so while page 0 is refreshing every click is ignored,
		// tab switches included; showLoading sets both spinners, so a load started from page 1
		// blocks clicks here as well.
		if(swipeRefreshLayout1.isRefreshing()){
			return;
		}

        switch (view.getId()){
            case R.id.circle_info1:
                workerHomePresenter.jumpDeviceNormal(context);
                break;
            case R.id.circle_info2:
                workerHomePresenter.jumpDeviceOverdue(context);
                break;
            case R.id.circle_info3:
                workerHomePresenter.jumpDeviceRepair(context);
                break;

            case R.id.tv_maintain_mana_home:
                setTabSelected(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_maintain_mana_list:
                setTabSelected(1);
                viewPager.setCurrentItem(1);
                break;
		// All six link items share one handler; the presenter receives the clicked view together
		// with linkItemConfigList, which pairs each view id with its image, label and two string
		// values.
		case R.id.device_01:
		case R.id.device_02:
		case R.id.device_03:
		case R.id.device_04:
		case R.id.device_05:
		case R.id.device_06:
            workerHomePresenter.onClickOrgDeviceLinkItem(context, view, linkItemConfigList);
            break;
		case R.id.ll_maintainmana_map:
			workerHomePresenter.jumpMaplend(context);
			break;
		case R.id.ll_maintainmana_hour:
			workerHomePresenter.jumpMaintainHour(context);
			break;
		case R.id.ll_maintainmana_age:
			workerHomePresenter.jumpMaintainAge(context);
			break;
		case R.id.ll_maintainmana_type:
			workerHomePresenter.jumpMaintainType(context);
			break;
		case R.id.ll_maintainmana_floor:
			workerHomePresenter.jumpMaintainFloor(context);
			break;
		case R.id.ll_maintainmana_speed:
			workerHomePresenter.jumpMaintainSpeed(context);
			break;
		case R.id.ll_maintainmana_faultrate:
			workerHomePresenter.jumpMaintainFaultRate(context);
			break;
		case R.id.ll_maintainmana_work:
			workerHomePresenter.jumpMaintainWork(context);
			break;
		case R.id.ll_maintainmana_maker:
			workerHomePresenter.jumpMaintainMaker(context);
			break;
		case R.id.ll_maintainmana_contact:
			workerHomePresenter.jumpContractManage(context);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Index 0 highlights tab1; any other index highlights tab2, so only the two page indices are
	 * expected.
	 */
	private void setTabSelected(int index) {
		if(index == 0){
			tab1.setSelected(true);
			tab2.setSelected(false);
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab2.setTextColor(getResources().getColor(R.color.body));
		}else{
			tab1.setSelected(false);
			tab2.setSelected(true);
			tab1.setTextColor(getResources().getColor(R.color.body));
			tab2.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void initToolBar() {
        // Only the three listed role codes change the toolbar text; for the maintenance-org
        // manager it shows the logged-in user's name, and for any other role the text is left as
        // it was.
        if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {
            ((TextView)getActivity().findViewById(R.id.tv_toolbar_text)).setText(ConfigValue.loginInfo.getName());
        }else if (ConfigValue.roleCode.equals(ConfigValue.type_use_org_manager)) {
            ((TextView)getActivity().findViewById(R.id.tv_toolbar_text)).setText("物业管理员");
        }else if (ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
            ((TextView)getActivity().findViewById(R.id.tv_toolbar_text)).setText("监管部门");
        }

		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		// Removing the navigation icon keeps a back or menu icon from showing on this top-level
		// screen.
		toolbar.setNavigationIcon(null);
	}

    @Override
    public void showLoading() {
        // Either page may not have been instantiated yet, so each spinner is only touched once its
        // layout has been bound.
        if (swipeRefreshLayout1 != null) {
            swipeRefreshLayout1.setRefreshing(true);
        }
        if (swipeRefreshLayout2 != null) {
            swipeRefreshLayout2.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshLayout1.isRefreshing()) {
            swipeRefreshLayout1.setRefreshing(false);
        }
        if (swipeRefreshLayout2.isRefreshing()) {
            swipeRefreshLayout2.setRefreshing(false);
        }
    }

    @Override
    public void displayData(CountInfo countInfo) {
        tab1.setText("电梯总数("+countInfo.getDeviceTotal()+")");
        // Counts arrive as strings; trim removes surrounding whitespace before parsing, and text
        // that is not numeric makes parseFloat throw NumberFormatException.
        float numNormal = Float.parseFloat(countInfo.getDeviceNormal().trim());
        float numOverdue = Float.parseFloat(countInfo.getDeviceOverdue().trim());
        float numRepair = Float.parseFloat(countInfo.getDeviceUrgentWork().trim());
        float numTotal = Float.parseFloat(countInfo.getDeviceTotal().trim());
        // Each ring value is a share of the total, computed in float: 30 normal out of 120 gives
        // 0.25. Float division does not throw, so a total of zero yields NaN or Infinity instead
        // of an exception.
        float percentNormal = numNormal/numTotal;
        float percentOverdue = numOverdue/numTotal;
        float percentRepair = numRepair/numTotal;

        cpvPercentage1.setProgress(percentNormal);
        cpvPercentage1.startAnim(percentNormal, true);

        cpvPercentage2.setProgress(percentOverdue);
        cpvPercentage2.startAnim(percentOverdue, true);

        cpvPercentage3.setProgress(percentRepair);
        cpvPercentage3.startAnim(percentRepair, true);

        // The captions show the raw count strings, not the fractions, wrapped in coloured,
        // enlarged HTML that Html.fromHtml turns into styled text.
        tvCircleInfo1.setText(Html.fromHtml("当前<font color=#3ca127>正常</font>电梯数量为：<font color=#3ca127><big>"+countInfo.getDeviceNormal() +"</big></font>"));
        tvCircleInfo2.setText(Html.fromHtml("当前<font color=#f8b10c>超期</font>电梯数量为：<font color=#f8b10c><big>"+countInfo.getDeviceOverdue() +"</big></font>"));
        tvCircleInfo3.setText(Html.fromHtml("当前<font color=#f56259>急修</font>电梯数量为：<font color=#f56259><big>"+countInfo.getDeviceUrgentWork() +"</big></font>"));

        // The rings only become clickable once the first count result has been displayed, after
        // which onClick routes them to the normal, overdue and repair screens.
        circleView1.setOnClickListener(this);
        circleView2.setOnClickListener(this);
        circleView3.setOnClickListener(this);
    }

    //维保经理
	private View initPage1(View view) {
        swipeRefreshLayout1 = (SwipeRefreshLayout) view.findViewById(R.id.main_srl);
        swipeRefreshLayout1.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // A pull to refresh re-runs the same load that instantiateItem starts for page 0.
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                workerHomePresenter.showLoading();
                workerHomePresenter.getCommonNums(context);
            }
        });

        circleView1 = view.findViewById(R.id.circle_info1);
        circleView2 = view.findViewById(R.id.circle_info2);
        circleView3 = view.findViewById(R.id.circle_info3);

        // All three circle layouts reuse the same child ids, so each lookup is scoped to its own
        // circle view, not to the page.
        cpvPercentage1 = (CircularProgressView) circleView1.findViewById(R.id.cpv_percentage);
        cpvPercentage2 = (CircularProgressView) circleView2.findViewById(R.id.cpv_percentage);
        cpvPercentage3 = (CircularProgressView) circleView3.findViewById(R.id.cpv_percentage);

        cpvPercentage1.setRingColor(Color.parseColor("#65f17d"));
        cpvPercentage2.setRingColor(Color.parseColor("#f8b10c"));
        cpvPercentage3.setRingColor(Color.parseColor("#f56259"));

        tvCircleInfo1 = (TextView) circleView1.findViewById(R.id.tv_circle_content);
        tvCircleInfo2 = (TextView) circleView2.findViewById(R.id.tv_circle_content);
        tvCircleInfo3 = (TextView) circleView3.findViewById(R.id.tv_circle_content);

		View maintainListNav = view.findViewById(R.id.layout_maintainmana_work);
		TextView tv = (TextView)maintainListNav.findViewById(R.id.tv_info_title);
		tv.setText("数据展示");

		// Any exception while setting up the link items or their click listeners is logged and
		// swallowed, so the page is still returned and added to the pager, possibly only partly
		// wired.
		try {

            // Each entry's id must match a view in this page's layout, because initLinkItem looks
            // it up and dereferences it; the ids device_01 to device_06 are the ones onClick sends
            // to onClickOrgDeviceLinkItem.
            linkItemConfigList.add(new LinkItemConfig(R.id.device_01,R.mipmap.device_01,"急修率","deviceFunctionRate.jsp","lift_urgent_work"));
            linkItemConfigList.add(new LinkItemConfig(R.id.device_02,R.mipmap.device_02,"维保率","deviceFunctionRate.jsp","lift_daily_work"));
            linkItemConfigList.add(new LinkItemConfig(R.id.device_03,R.mipmap.device_03,"急修逾期","deviceFunctionOverdueRate.jsp","lift_urgent_work"));
            linkItemConfigList.add(new LinkItemConfig(R.id.device_04,R.mipmap.device_04,"维保逾期","deviceFunctionOverdueRate.jsp","lift_daily_work"));
            linkItemConfigList.add(new LinkItemConfig(R.id.device_05,R.mipmap.device_05,"求救统计","deviceFunctionRate.jsp","lift_sos"));
            linkItemConfigList.add(new LinkItemConfig(R.id.device_06,R.mipmap.device_06,"投诉统计","deviceFunctionRate.jsp","lift_complain"));
            initLinkItem(view,linkItemConfigList);

            // These ids are the ones onClick forwards to the individual jump methods of
            // WorkerHomePresenter.
            view.findViewById(R.id.ll_maintainmana_map).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_hour).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_age).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_type).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_floor).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_speed).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_faultrate).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_work).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_maker).setOnClickListener(this);
            view.findViewById(R.id.ll_maintainmana_contact).setOnClickListener(this);

		}catch(Exception e) {
			e.printStackTrace();
			Log.e("MaintenManaHomeFragment", e.getMessage());
		}
		return view;
	}

	private void setNavTitle(View parentView,int id, String title) {
		View createNavView = parentView.findViewById(id);
		TextView tvNavTitle = (TextView) createNavView.findViewById(R.id.tv_info_title);
		tvNavTitle.setText(title);
	}

    @Override
    public void displayContactList(List<ContactList> contactLists) {
        // A new helper is built for every full list result; each ContactList becomes one section
        // titled with its name and holding its members.
        SectionedExpandableLayoutHelper sectionedExpandableLayoutHelper = new SectionedExpandableLayoutHelper(getActivity(), recyclerView, itemClickListener, 1);

        for (int i = 0; i < contactLists.size(); i++) {
            sectionedExpandableLayoutHelper.addSection(contactLists.get(i).getName(), contactLists.get(i).getMemberList());
        }

        sectionedExpandableLayoutHelper.notifyDataSetChanged();

        recyclerView.setVisibility(View.VISIBLE);
        tvNoDataNotice.setVisibility(View.GONE);
        // onSearchedElementClickListener is only assigned here, so the search adapter in
        // displaySearchedList uses the listener set by the latest full list display.
        onSearchedElementClickListener = new DisplayAdapter.OnSearchedElementClickListener() {
            @Override
            public void onItemClickListener(ContactBean contactBean) {
                Intent intent = new Intent(activity, MaintainWorkerRecordActivity.class);
                intent.putExtra("memberId", contactBean.getId());
                intent.putExtra("name", contactBean.getName());
                intent.putExtra("mobile", contactBean.getMobile());
                activity.startActivity(intent);
            }
        };
    }

    @Override
    public void displayNoData() {
        // The list and the no-data notice are shown in turn, so exactly one of them is visible
        // after each result.
        recyclerView.setVisibility(View.GONE);
        tvNoDataNotice.setVisibility(View.VISIBLE);
    }

    @Override
    public void displaySearchedList(List<ContactBean> contactBeanList) {
        // An empty search result only shows a toast, so whatever list was on screen stays visible.
        if (contactBeanList.size() == 0){
            Utils.showToast(getActivity(),"暂无人员数据");
        }else{
            // A non-empty result replaces the sectioned list with a flat DisplayAdapter list of
            // the matched workers.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new DisplayAdapter(contactBeanList, onSearchedElementClickListener));
            recyclerView.setVisibility(View.VISIBLE);
            tvNoDataNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void displayContactNumber(int number) {
        tab2.setText("维保人员(" + number + ")");
    }

    private View initPage2(View contentView) {
        /*
            隐藏标题栏
         */
        contentView.findViewById(R.id.toolbar).setVisibility(View.GONE);

        swipeRefreshLayout2 = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_morenews);
        swipeRefreshLayout2.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Unlike page 0, this pull to refresh skips showLoading, because the swipe gesture already
        // shows the spinner.
        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                contactListPresenter.loadContactList(getActivity());
            }
        });

        et_search = (EditText) contentView.findViewById(R.id.et_liftdevicelist_serch);
        et_search.setHint("请输入姓名");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the search box asks the presenter to show the full list again, and any
                // other text runs a search on the whole current text after each keystroke.
                if (charSequence == null || charSequence.length() == 0) {
                    contactListPresenter.displayContactList();

                }else{
                    contactListPresenter.loadSearchList(charSequence.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_morenews);
        tvNoDataNotice = (TextView) contentView.findViewById(R.id.tv_news_notice);
        // Tapping a worker row or its button opens the same record screen, passing the member's
        // id, name and mobile number as extras; tapping a section header does nothing here.
        itemClickListener = new ItemClickListener() {
            @Override
            public void itemClicked(ContactBean contactBean) {
                Intent intent = new Intent(activity, MaintainWorkerRecordActivity.class);
                intent.putExtra("memberId", contactBean.getId());
                intent.putExtra("name", contactBean.getName());
                intent.putExtra("mobile", contactBean.getMobile());
                activity.startActivity(intent);
            }
            @Override
            public void itemClicked(Section section) {

            }
            @Override
            public void itemButtonClicked(ContactBean contactBean){
                Intent intent = new Intent(getActivity(), MaintainWorkerRecordActivity.class);
                intent.putExtra("memberId", contactBean.getId());
                intent.putExtra("name", contactBean.getName());
                intent.putExtra("mobile", contactBean.getMobile());
                getActivity().startActivity(intent);
            }
        };

        // Created last; the text watcher and refresh listener above read this field only when they
        // fire, so they see this instance.
        contactListPresenter = new ContactListPresenter(this);

        return contentView;
	}

	/**
	 * Filled in initPage1 and read by onClick for the device link items.
	 */
	List<LinkItemConfig> linkItemConfigList = new ArrayList<>();
	/**
	 * For each config, finds the item view by id inside the page, sets its image and label, and
	 * routes its clicks to this fragment's onClick.
	 */
	private void initLinkItem(View linkItemView, List<LinkItemConfig> configs) {
	    for (LinkItemConfig config:
			configs) {
	        View view = linkItemView.findViewById(config.getId());

            ImageView iv_link_pic = (ImageView) view.findViewById(R.id.iv_link_pic);
            iv_link_pic.setImageResource(config.getImageResource());

            TextView tv_link_text = (TextView) view.findViewById(R.id.tv_link_text);
            tv_link_text.setText(config.getText());

            view.setOnClickListener(this);
        }
    }
}
