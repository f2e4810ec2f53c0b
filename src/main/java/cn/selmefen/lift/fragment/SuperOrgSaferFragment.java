/*
 * Builds a supervision home screen with a toolbar title, three tabs over a three-page ViewPager
 * and a grid of fourteen link cells, and routes taps to WorkerHomePresenter or to OrgListActivity.
 * initView looks up the tabs, registers click targets through the activity and creates both
 * presenters. initData needs the tabs from initView and attaches the pager. Creating page 0 or 1
 * asks WorkerHomePresenter for counts, which displayData writes into the circle views of both
 * pages. Creating page 2 asks MaintainOrgPresenter for companies, which displayCompanyList writes
 * into five ranked rows. tabIndex is shared by tab clicks, swipes and the circle click cases in
 * onClick.
 */
package cn.selmefen.lift.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LiftStatusMapActivity;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.common.OrgListActivity;
import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.interfaces.HomeInterface;
import cn.selmefen.lift.interfaces.MaintainOrgInterface;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.models.CountInfo;
import cn.selmefen.lift.presenter.MaintainOrgPresenter;
import cn.selmefen.lift.presenter.WorkerHomePresenter;
import cn.selmefen.lift.widget.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

public class SuperOrgSaferFragment extends BaseFragment implements HomeInterface.IHomeView, MaintainOrgInterface.IMaintainOrgView {
    private View rootView;
    private Context mContenxt;
    /**
     * Set from the host in both onCreate and onAttach; both casts throw ClassCastException unless
     * the host is a MainAct.
     */
    private MainAct activity;
    private WorkerHomePresenter workerHomePresenter;
    private MaintainOrgPresenter maintainOrgPresenter;
    /**
     * Page 1 circle parts, assigned by initPage1 only when the pager creates that page;
     * displayData reads them, so they are null until then.
     */
    private View circleView1, circleView2, circleView3;
    private CircularProgressView cpvPercentage1, cpvPercentage2, cpvPercentage3;
    private TextView tvCircleInfo1, tvCircleInfo2, tvCircleInfo3;
    /**
     * Same roles as the page 1 fields, but for page 0, assigned by initPageDanger from a second
     * inflation of the same layout.
     */
    private View circleViewDanger1, circleViewDanger2, circleViewDanger3;
    private CircularProgressView cpvPercentageDanger1, cpvPercentageDanger2, cpvPercentageDanger3;
    private TextView tvCircleInfoDanger1, tvCircleInfoDanger2, tvCircleInfoDanger3;
    /**
     * The five ranked company rows on page 2, assigned by initPage2 and filled by
     * displayCompanyList.
     */
    private TextView tvIndex1, tvIndex2, tvIndex3, tvIndex4, tvIndex5;
    private TextView tvName1, tvName2, tvName3, tvName4, tvName5;
    private TextView tvNumber1, tvNumber2, tvNumber3, tvNumber4, tvNumber5;
    private ViewPager viewPager;
    /**
     * initView appends fourteen entries on each call and nothing clears the list; the whole list
     * goes to the presenter on every link cell click.
     */
    List<LinkItemConfig> linkItemConfigList = new ArrayList<>();
    private TextView tab0, tab1, tab2;
    /**
     * Current page, 0 to 2; the circle cases in onClick read it to choose between the lift status
     * map and a device list.
     */
    private int tabIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        // Assigned in onCreate, which precedes onCreateView, because onClick, the pager pages and
        // the presenters all take this context.
        context = getActivity();
        activity = (MainAct) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. A view can have only one parent, so a
        // reused root is detached from its old container before it is returned; otherwise adding
        // it again throws IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_spv_org_view, container, false);
        }
        return rootView;
    }

    @Override
    protected void initData() {
        // tab0 to tab2 are assigned in initView, so initView must run before this method or these
        // calls throw NullPointerException.
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        // The adapter creates pages lazily, and creating any page starts a data request for it.
        viewPager.setAdapter(new SuperOrgPagedapter());

        // A swipe, like a tab click in onClick, updates tabIndex and the tab highlight.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabIndex = position;
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {


            }
        });
    }


    @Override
    protected void initView() {
        // Every lookup here goes through the activity rather than this fragment's root, so each id
        // must be unique in the activity's whole hierarchy; findViewById returns the first match.
        initToolBar();
        tab0 = (TextView) getView().findViewById(R.id.tv_maintain_mana_home_danger);
        tab0.setText("隐患情况");
        tab1 = (TextView) getView().findViewById(R.id.tv_maintain_mana_home);
        tab2 = (TextView) getView().findViewById(R.id.tv_maintain_mana_list);
        tab2.setText("维保公司");
        // Highlights the first tab to match the pager's initial page 0, the same value tabIndex
        // starts with.
        setTabSelected(0);

        // Both presenters take this fragment as their view. They must exist before initData
        // attaches the pager, because instantiateItem calls them.
        workerHomePresenter = new WorkerHomePresenter(this);
        maintainOrgPresenter = new MaintainOrgPresenter(this);

        ((TextView) getActivity().findViewById(R.id.layout_org_data).findViewById(R.id.tv_info_title)).setText("数据展示");


        getActivity().findViewById(R.id.maplend).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_hour).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_age).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_type).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_floor).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_speed).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_faultrate).setOnClickListener(this);
        getActivity().findViewById(R.id.ll_org_producer).setOnClickListener(this);

        setNavTitle(R.id.layout_nav_title_wbjg, "维保监管");
        // Each entry pairs a grid cell id with the icon and label that initLinkItem applies, plus
        // a page name and a type string this class never reads itself. A label can repeat across
        // sections with different pages, e.g. the first label maps to orgFunctionRate.jsp here and
        // to deviceFunctionRate.jsp for device_01.
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_01, R.mipmap.wbjg_01, "急修率", "orgFunctionRate.jsp", "lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_02, R.mipmap.wbjg_02, "维保率", "orgFunctionRate.jsp", "lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_03, R.mipmap.wbjg_03, "急修逾期", "orgFunctionOverdueRate.jsp", "lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_04, R.mipmap.wbjg_04, "维保逾期", "orgFunctionOverdueRate.jsp", "lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_05, R.mipmap.wbjg_05, "急修评分", "orgFunctionScore.jsp", "lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_06, R.mipmap.wbjg_06, "维保评分", "orgFunctionScore.jsp", "lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_07, R.mipmap.wbjg_07, "求救统计", "orgFunctionRate.jsp", "lift_sos"));
        linkItemConfigList.add(new LinkItemConfig(R.id.wbjg_08, R.mipmap.wbjg_08, "投诉统计", "orgFunctionRate.jsp", "lift_complain"));
        setNavTitle(R.id.layout_nav_title_device, "设备监管");
        linkItemConfigList.add(new LinkItemConfig(R.id.device_01, R.mipmap.device_01, "急修率", "deviceFunctionRate.jsp", "lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_02, R.mipmap.device_02, "维保率", "deviceFunctionRate.jsp", "lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_03, R.mipmap.device_03, "急修逾期", "deviceFunctionOverdueRate.jsp", "lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_04, R.mipmap.device_04, "维保逾期", "deviceFunctionOverdueRate.jsp", "lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_05, R.mipmap.device_05, "求救统计", "deviceFunctionRate.jsp", "lift_sos"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_06, R.mipmap.device_06, "投诉统计", "deviceFunctionRate.jsp", "lift_complain"));
        initLinkItem(linkItemConfigList);


    }

    /**
     * Each section header is its own layout with its own tv_info_title, so the lookup goes through
     * the section container to reach the right title.
     */
    private void setNavTitle(int layoutId, String title) {
        ((TextView) getActivity().findViewById(layoutId).findViewById(R.id.tv_info_title)).setText(title);
    }


    /**
     * For each entry, the cell is found by id, its child icon and text are set, and the fragment
     * becomes its listener, so onClick receives the cell's id. A config whose id is absent from
     * the layout makes v null, and the next line throws NullPointerException.
     */
    private void initLinkItem(List<LinkItemConfig> linkItemConfigList) {
        for (LinkItemConfig cfg : linkItemConfigList) {
            View v = getActivity().findViewById(cfg.getId());
            ImageView iv = (ImageView) v.findViewById(R.id.iv_link_pic);
            iv.setImageResource(cfg.getImageResource());

            TextView tv = (TextView) v.findViewById(R.id.tv_link_text);
            tv.setText(cfg.getText());
            v.setOnClickListener(this);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces the value from onCreate with the same host, so activity is set from attach
        // onward.
        this.activity = (MainAct) getActivity();
    }


    @Override
    public void onClick(View view) {
        // The base class sees every click first; the switch then routes by the clicked view's id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.maplend:
                workerHomePresenter.jumpMaplend(context);
                break;
            case R.id.ll_hour:
                workerHomePresenter.jumpMaintainHour(context);
                break;
            case R.id.ll_age:
                workerHomePresenter.jumpMaintainAge(context);
                break;
            case R.id.ll_type:
                workerHomePresenter.jumpMaintainType(context);
                break;
            case R.id.ll_floor:
                workerHomePresenter.jumpMaintainFloor(context);
                break;
            case R.id.ll_speed:
                workerHomePresenter.jumpMaintainSpeed(context);
                break;
            case R.id.ll_faultrate:
                workerHomePresenter.jumpMaintainFaultRate(context);
                break;
            case R.id.ll_org_producer:
                workerHomePresenter.jumpMaintainMaker(context);
                break;
            // All fourteen link cells share one handler; the presenter gets the clicked view
            // together with the full config list instead of a single entry.
            case R.id.wbjg_01:
            case R.id.wbjg_02:
            case R.id.wbjg_03:
            case R.id.wbjg_04:
            case R.id.wbjg_05:
            case R.id.wbjg_06:
            case R.id.wbjg_07:
            case R.id.wbjg_08:
            case R.id.device_01:
            case R.id.device_02:
            case R.id.device_03:
            case R.id.device_04:
            case R.id.device_05:
            case R.id.device_06:
                workerHomePresenter.onClickOrgDeviceLinkItem(context, view, linkItemConfigList);
                break;
            // Pages 0 and 1 inflate the same layout, so both pages deliver the same circle_info
            // ids here. Only tabIndex tells them apart; the tab clicks below and swipes set it.
            case R.id.circle_info1:
                if (tabIndex == 0) {
                    workerHomePresenter.startLiftStatusMapActivity(context, LiftStatusMapActivity.NO_DANGER_FLAG);
                } else {
                    workerHomePresenter.jumpDeviceNormal(context);
                }
                break;
            case R.id.circle_info2:
                if (tabIndex == 0) {
                    workerHomePresenter.startLiftStatusMapActivity(context, LiftStatusMapActivity.DANGER_FLAG);
                } else {
                    workerHomePresenter.jumpDeviceOverdue(context);
                }
                break;
            case R.id.circle_info3:
                if (tabIndex ==0 ) {
                    workerHomePresenter.startLiftStatusMapActivity(context, LiftStatusMapActivity.VERY_DANGER_FLAG);
                    break;
                } else {
                    workerHomePresenter.jumpDeviceRepair(context);
                }
                break;
            // This id exists only on page 2, whose listener initPage2 registers.
            case R.id.tv_superorg_more:
                context.startActivity(new Intent(context, OrgListActivity.class));
                break;
            // Each tab click sets tabIndex, highlights the tab and moves the pager. When the page
            // actually changes, setCurrentItem fires onPageSelected, which writes the same values
            // again.
            case R.id.tv_maintain_mana_home_danger:
                tabIndex = 0;
                setTabSelected(tabIndex);
                viewPager.setCurrentItem(tabIndex);
                break;
            case R.id.tv_maintain_mana_home:
                tabIndex = 1;
                setTabSelected(tabIndex);
                viewPager.setCurrentItem(tabIndex);
                break;
            case R.id.tv_maintain_mana_list:
                tabIndex = 2;
                setTabSelected(tabIndex);
                viewPager.setCurrentItem(tabIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the toolbar's navigation icon and sets the toolbar text to the supervision-side
     * label.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);

        TextView tvMenuText = (TextView) getActivity().findViewById(R.id.tv_toolbar_text);
        tvMenuText.setText("监管端");
    }

    /**
     * Only the tab at index is marked selected and turns white; the others get the body color. For
     * index 1, tab1 is selected and tab0 and tab2 are reset. An index outside 0 to 2 leaves all
     * three unselected.
     */
    private void setTabSelected(int index) {
        TextView[] tabs = new TextView[]{tab0, tab1, tab2};
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                tabs[i].setSelected(true);
                tabs[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                tabs[i].setSelected(false);
                tabs[i].setTextColor(getResources().getColor(R.color.body));
            }
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void showLoading() {


    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void displayData(CountInfo data) {
        // The tab labels gain the totals; for example, a device total of "120" ends tab1's label
        // with (120).
        tab1.setText("电梯总数("+data.getDeviceTotal()+")");
        tab2.setText("维保公司("+data.getMaintenOrgCnt()+")");

        // Each ratio is a category count divided by the device total, both trimmed before parsing;
        // for example, normal " 80" over total "100" gives 0.8. Float division does not throw: a
        // total of "0" yields Infinity, or NaN when the count is also 0. A null or non-numeric
        // string makes parseFloat throw.
        float percent = Float.parseFloat(data.getDeviceNormal().trim()) / Float.parseFloat(data.getDeviceTotal().trim());
        float percent2 = Float.parseFloat(data.getDeviceOverdue().trim()) / Float.parseFloat(data.getDeviceTotal().trim());
        float percent3 = Float.parseFloat(data.getDeviceUrgentWork().trim()) / Float.parseFloat(data.getDeviceTotal().trim());
        // Page 1 circles show normal, overdue and urgent repair shares. These fields are set only
        // by initPage1, so page 1 must already exist when this runs.
        cpvPercentage1.setProgress(percent);
        cpvPercentage1.startAnim(percent, true);
        cpvPercentage2.setProgress(percent2);
        cpvPercentage2.startAnim(percent2, true);
        cpvPercentage3.setProgress(percent3);
        cpvPercentage3.startAnim(percent3, true);
        // The label shows the untrimmed count string inside a colored, enlarged span, so
        // whitespace removed for parsing still reaches the text.
        tvCircleInfo1.setText(Html.fromHtml("当前<font color=#3ca127>正常</font>电梯数量为：<font color=#3ca127><big>" + data.getDeviceNormal() + "</big></font>"));
        tvCircleInfo2.setText(Html.fromHtml("当前<font color=#f8b10c>超期</font>电梯数量为：<font color=#f8b10c><big>" + data.getDeviceOverdue() + "</big></font>"));
        tvCircleInfo3.setText(Html.fromHtml("当前<font color=#f56259>急修</font>电梯数量为：<font color=#f56259><big>" + data.getDeviceUrgentWork() + "</big></font>"));
        // The circles get listeners only here, so they do not respond to taps until counts have
        // arrived.
        circleView1.setOnClickListener(this);
        circleView2.setOnClickListener(this);
        circleView3.setOnClickListener(this);



        // Page 0 divides the no-danger, danger and major-danger counts by the same total. The same
        // parsing rules apply, and initPageDanger must already have run.
        float percentDanger1 = Float.parseFloat(data.getDeviceNoDanger().trim()) / Float.parseFloat(data.getDeviceTotal().trim());
        float percentDanger2 = Float.parseFloat(data.getDeviceDanger().trim()) / Float.parseFloat(data.getDeviceTotal().trim());
        float percentDanger3 = Float.parseFloat(data.getDeviceVeryDanger().trim()) / Float.parseFloat(data.getDeviceTotal().trim());
        cpvPercentageDanger1.setProgress(percentDanger1);
        cpvPercentageDanger1.startAnim(percentDanger1, true);
        cpvPercentageDanger2.setProgress(percentDanger2);
        cpvPercentageDanger2.startAnim(percentDanger2, true);
        cpvPercentageDanger3.setProgress(percentDanger3);
        cpvPercentageDanger3.startAnim(percentDanger3, true);
        tvCircleInfoDanger1.setText(Html.fromHtml("当前<font color=#3ca127>正常</font>电梯数量为：<font color=#3ca127><big>" + data.getDeviceNoDanger() + "</big></font>"));
        tvCircleInfoDanger2.setText(Html.fromHtml("当前<font color=#f8b10c>隐患</font>电梯数量为：<font color=#f8b10c><big>" + data.getDeviceDanger() + "</big></font>"));
        tvCircleInfoDanger3.setText(Html.fromHtml("当前<font color=#f56259>重大隐患</font>电梯数量为：<font color=#f56259><big>" + data.getDeviceVeryDanger() + "</big></font>"));
        circleViewDanger1.setOnClickListener(this);
        circleViewDanger2.setOnClickListener(this);
        circleViewDanger3.setOnClickListener(this);
    }

    @Override
    public void displayNoData() {

    }

    /**
     * Each page object is the inflated view itself: isViewFromObject compares by identity, and
     * destroyItem removes that view.
     */
    class SuperOrgPagedapter extends PagerAdapter {
        /**
         * Captured once, when initData constructs the adapter.
         */
        LayoutInflater inflater = getLayoutInflater();

        public SuperOrgPagedapter() {
        }

        @Override
        public int getCount() {
            // Fixed at three to match the three tabs; any other position would leave view null in
            // instantiateItem.
            return 3;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;
            // Pages 0 and 1 inflate the same layout and each requests the common counts, so
            // getCommonNums runs once per creation of either page, including each re-creation
            // after the pager destroys a page.
            if (position == 0) {
                // Inflated without a parent, so the container.addView below is what attaches it.
                view = initPageDanger(inflater.inflate(R.layout.fragment_super_org_safer_home, null));
                workerHomePresenter.showLoading();
                workerHomePresenter.getCommonNums(context);
            } else if (position == 1) {
                view = initPage1(inflater.inflate(R.layout.fragment_super_org_safer_home, null));
                workerHomePresenter.showLoading();
                workerHomePresenter.getCommonNums(context);
            } else if (position == 2) {
                view = initPage2(inflater.inflate(R.layout.layout_company_list, null));
                maintainOrgPresenter.showLoading();
                // Page 2 requests the organisation list; displayCompanyList later reads it from
                // maintainOrgPresenter.getOrgDataList.
                maintainOrgPresenter.loadDataList(context, "", "-1");
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Stores page 0's circle parts in the Danger fields that displayData fills. The rings are
     * green, amber and red for no danger, danger and major danger.
     */
    private View initPageDanger(View v) {
        circleViewDanger1 = v.findViewById(R.id.circle_info1);
        circleViewDanger2 = v.findViewById(R.id.circle_info2);
        circleViewDanger3 = v.findViewById(R.id.circle_info3);
        cpvPercentageDanger1 = (CircularProgressView) circleViewDanger1.findViewById(R.id.cpv_percentage);
        cpvPercentageDanger2 = (CircularProgressView) circleViewDanger2.findViewById(R.id.cpv_percentage);
        cpvPercentageDanger3 = (CircularProgressView) circleViewDanger3.findViewById(R.id.cpv_percentage);
        cpvPercentageDanger1.setRingColor(Color.parseColor("#65f17d"));
        cpvPercentageDanger2.setRingColor(Color.parseColor("#f8b10c"));
        cpvPercentageDanger3.setRingColor(Color.parseColor("#f56259"));
        tvCircleInfoDanger1 = (TextView) circleViewDanger1.findViewById(R.id.tv_circle_content);
        tvCircleInfoDanger2 = (TextView) circleViewDanger2.findViewById(R.id.tv_circle_content);
        tvCircleInfoDanger3 = (TextView) circleViewDanger3.findViewById(R.id.tv_circle_content);
        return v;
    }

    /**
     * Binds page 1's circles into the fields that displayData fills with normal, overdue and
     * urgent repair counts, using the same green, amber and red rings.
     */
    private View initPage1(View v) {
        circleView1 = v.findViewById(R.id.circle_info1);
        circleView2 = v.findViewById(R.id.circle_info2);
        circleView3 = v.findViewById(R.id.circle_info3);
        cpvPercentage1 = (CircularProgressView) circleView1.findViewById(R.id.cpv_percentage);
        cpvPercentage2 = (CircularProgressView) circleView2.findViewById(R.id.cpv_percentage);
        cpvPercentage3 = (CircularProgressView) circleView3.findViewById(R.id.cpv_percentage);
        cpvPercentage1.setRingColor(Color.parseColor("#65f17d"));
        cpvPercentage2.setRingColor(Color.parseColor("#f8b10c"));
        cpvPercentage3.setRingColor(Color.parseColor("#f56259"));
        tvCircleInfo1 = (TextView) circleView1.findViewById(R.id.tv_circle_content);
        tvCircleInfo2 = (TextView) circleView2.findViewById(R.id.tv_circle_content);
        tvCircleInfo3 = (TextView) circleView3.findViewById(R.id.tv_circle_content);
        return v;
    }


    /**
     * The page layout must contain five company rows, each with index, name and number views.
     * displayCompanyList numbers all five and fills names and counts for as many companies as
     * there are.
     */
    private View initPage2(View v) {
        View view1 = v.findViewById(R.id.layout_superorg_company1);
        View view2 = v.findViewById(R.id.layout_superorg_company2);
        View view3 = v.findViewById(R.id.layout_superorg_company3);
        View view4 = v.findViewById(R.id.layout_superorg_company4);
        View view5 = v.findViewById(R.id.layout_superorg_company5);
        tvIndex1 = (TextView) view1.findViewById(R.id.tv_company_index);
        tvIndex2 = (TextView) view2.findViewById(R.id.tv_company_index);
        tvIndex3 = (TextView) view3.findViewById(R.id.tv_company_index);
        tvIndex4 = (TextView) view4.findViewById(R.id.tv_company_index);
        tvIndex5 = (TextView) view5.findViewById(R.id.tv_company_index);
        tvName1 = (TextView) view1.findViewById(R.id.tv_company_name);
        tvName2 = (TextView) view2.findViewById(R.id.tv_company_name);
        tvName3 = (TextView) view3.findViewById(R.id.tv_company_name);
        tvName4 = (TextView) view4.findViewById(R.id.tv_company_name);
        tvName5 = (TextView) view5.findViewById(R.id.tv_company_name);
        tvNumber1 = (TextView) view1.findViewById(R.id.tv_company_numbers);
        tvNumber2 = (TextView) view2.findViewById(R.id.tv_company_numbers);
        tvNumber3 = (TextView) view3.findViewById(R.id.tv_company_numbers);
        tvNumber4 = (TextView) view4.findViewById(R.id.tv_company_numbers);
        tvNumber5 = (TextView) view5.findViewById(R.id.tv_company_numbers);

        // Looked up on the page root instead of a row, so this resolves to the first view with
        // this id in the page. It receives the legend for the urgent/overdue/normal/total order
        // that the rows follow.
        TextView tvNum = (TextView) v.findViewById(R.id.tv_company_numbers);
        tvNum.setText(Html.fromHtml("<font color=#f56259>急修</font>/<font color=#f8b10c>超期</font>/<font color=#3ca127>正常</font>/总数"));

        // A tap here reaches onClick, which opens OrgListActivity.
        v.findViewById(R.id.tv_superorg_more).setOnClickListener(this);


        return v;
    }

    @Override
    public void displayCompanyList(NewCommonAdapter adapter) {
        // Ranks 1 to 5 are written on every call, whatever the number of companies. Rank 1 has its
        // own background, ranks 2 and 3 share one, and ranks 4 and 5 share another.
        tvIndex1.setText("1");
        tvIndex2.setText("2");
        tvIndex3.setText("3");
        tvIndex4.setText("4");
        tvIndex5.setText("5");
        tvIndex1.setBackgroundResource(R.drawable.shape_company_index_bg_1);
        tvIndex2.setBackgroundResource(R.drawable.shape_company_index_bg_2);
        tvIndex3.setBackgroundResource(R.drawable.shape_company_index_bg_2);
        tvIndex4.setBackgroundResource(R.drawable.shape_company_index_bg_3);
        tvIndex5.setBackgroundResource(R.drawable.shape_company_index_bg_3);

        // Only as many rows as the list has entries are written; with three companies, rows 4 and
        // 5 keep their previous or layout text. The list must not be null.
        List<Company> comList = maintainOrgPresenter.getOrgDataList();
        if (comList.size() > 0) tvName1.setText(comList.get(0).getName());
        if (comList.size() > 1) tvName2.setText(comList.get(1).getName());
        if (comList.size() > 2) tvName3.setText(comList.get(2).getName());
        if (comList.size() > 3) tvName4.setText(comList.get(3).getName());
        if (comList.size() > 4) tvName5.setText(comList.get(4).getName());
        // Each row reads urgent/overdue/normal/total in red, amber, green and plain; for example,
        // counts 2, 5, 40 and 47 render as 2/5/40/47.
        if (comList.size() > 0) tvNumber1.setText(Html.fromHtml("<font color=#f56259>" + comList.get(0).getUrgent() + "</font>/<font color=#f8b10c>" + comList.get(0).getOverdue() + "</font>/<font color=#3ca127>" + comList.get(0).getNormal() + "</font>/" + comList.get(0).getTotalCnt()));
        if (comList.size() > 1) tvNumber2.setText(Html.fromHtml("<font color=#f56259>" + comList.get(1).getUrgent() + "</font>/<font color=#f8b10c>" + comList.get(1).getOverdue() + "</font>/<font color=#3ca127>" + comList.get(1).getNormal() + "</font>/" + comList.get(1).getTotalCnt()));
        if (comList.size() > 2) tvNumber3.setText(Html.fromHtml("<font color=#f56259>" + comList.get(2).getUrgent() + "</font>/<font color=#f8b10c>" + comList.get(2).getOverdue() + "</font>/<font color=#3ca127>" + comList.get(2).getNormal() + "</font>/" + comList.get(2).getTotalCnt()));
        if (comList.size() > 3) tvNumber4.setText(Html.fromHtml("<font color=#f56259>" + comList.get(3).getUrgent() + "</font>/<font color=#f8b10c>" + comList.get(3).getOverdue() + "</font>/<font color=#3ca127>" + comList.get(3).getNormal() + "</font>/" + comList.get(3).getTotalCnt()));
        if (comList.size() > 4) tvNumber5.setText(Html.fromHtml("<font color=#f56259>" + comList.get(4).getUrgent() + "</font>/<font color=#f8b10c>" + comList.get(4).getOverdue() + "</font>/<font color=#3ca127>" + comList.get(4).getNormal() + "</font>/" + comList.get(4).getTotalCnt()));
    }
}
