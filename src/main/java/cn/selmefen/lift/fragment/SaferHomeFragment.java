/*
 * Shows a supervisor's home dashboard of work counts and shortcut tiles, filling its views from a
 * WorkerHomePresenter and routing every tap through it. initView looks up the count labels, binds
 * click listeners, creates the presenter and sets up eight link tiles. initData then calls
 * refreshData, which asks the presenter for the counts; the presenter answers through the
 * IHomeView callbacks showLoading, hideLoading and displayData. The SwipeRefreshLayout's
 * refreshing flag is shared state: pulling down re-runs refreshData, and onClick ignores taps
 * while the flag is set. Several lookups go through the host activity rather than the fragment's
 * own view, so those widgets must exist in the activity's view tree.
 */
package cn.selmefen.lift.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.interfaces.HomeInterface;
import cn.selmefen.lift.models.CountInfo;
import cn.selmefen.lift.presenter.WorkerHomePresenter;

import java.util.ArrayList;
import java.util.List;

public class SaferHomeFragment extends BaseFragment implements HomeInterface.IHomeView {

    /**
     * Tile configurations keyed by view id. initView appends them, and onClick hands the whole
     * list to the presenter so it can find the entry for a tapped device tile.
     */
    List<LinkItemConfig> linkItemConfigList = new ArrayList<>();
    private View rootView;
    /**
     * Host activity, cast in both onCreate and onAttach. The cast throws ClassCastException if any
     * activity other than MainAct hosts this fragment.
     */
    private MainAct activity;
    private View viewUrge;
    private View viewRepair;
    private View viewMaintain;
    private SwipeRefreshLayout swipeRefreshLayout;

    //紧急救援
    private TextView tv_safer_urgerepairnum;

    //日常维保
    private TextView tv_safer_urgemaintainnum;

    //督办完成
    private TextView tv_safer_completed;

    //待维保
    private TextView maintain_unfinish_num;

    //待确认
    private TextView maintain_unconfirmed_num;

    //已维保
    private TextView maintain_confirmed_num;

    //待确认
    private TextView repair_uncomfire_num;

    //已维修
    private TextView repair_completed_num;

    //待维修
    private TextView repair_unfinish_num;

    /**
     * Created in initView, so refreshData and onClick need initView to have run first; before that
     * this field is null.
     */
    private WorkerHomePresenter workerHomePresenter;

    public SaferHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        // context comes from BaseFragment and is the value passed to every presenter call in this
        // class.
        context = getActivity();
        activity = (MainAct) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // A view inflated on an earlier call is reused. It is detached from its old parent first
        // because Android will not add a view that already has a parent, which happens when a
        // ViewPager recreates this fragment's view.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //避免viewpage重画
            rootView = inflater.inflate(R.layout.fragment_safer_home, container, false);
        }
        return rootView;
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initData() {
        refreshData();
    }

    /**
     * Turns on the spinner and asks the presenter for the counts, which come back through
     * displayData. It also lets the presenter set the complaint button's label. getView() must be
     * non-null, so this only works while the fragment's view exists.
     */
    private void refreshData() {
        workerHomePresenter.showLoading();
        workerHomePresenter.getCommonNums(context);
        workerHomePresenter.initFunctionName(context, (TextView) getView().findViewById(R.id.btn_look_complain_list), WorkerHomePresenter.FUNCTION_COMPLAIN);
    }

    @Override
    protected void initView() {

        initContent();
        initToolBar();

        // The four colours cycle in the spinner. A pull-down calls refreshData, the same path
        // initData uses.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_safer);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refreshData();
            }
        });

        tv_safer_urgerepairnum = (TextView) getView().findViewById(R.id.tv_safer_urgerepairnum);
        tv_safer_urgemaintainnum = (TextView) getView().findViewById(R.id.tv_safer_urgemaintainnum);
        tv_safer_completed = (TextView) getView().findViewById(R.id.tv_safer_completed);

        // These labels are stored under names that differ from their layout ids; for example the
        // tv_safer_tomorrownum view is kept as maintain_unfinish_num. displayData relies on this
        // pairing.
        maintain_unfinish_num = (TextView) getView().findViewById(R.id.tv_safer_tomorrownum);
        maintain_unconfirmed_num = (TextView) getView().findViewById(R.id.tv_safer_unconfirmnum);
        maintain_confirmed_num = (TextView) getView().findViewById(R.id.tv_safer_maintainednum);

        repair_uncomfire_num = (TextView) getView().findViewById(R.id.tv_safer_confirmrepairnum);
        repair_completed_num = (TextView) getView().findViewById(R.id.tv_safer_repairednum);
        repair_unfinish_num = (TextView) getView().findViewById(R.id.tv_safer_berepairednum);

        // The fragment itself listens on every tappable area, and onClick tells them apart by view
        // id.
        getView().findViewById(R.id.wait_repair).setOnClickListener(this);                    //提交报修
        getView().findViewById(R.id.btn_look_complain_list).setOnClickListener(this);        //投诉列表
        getView().findViewById(R.id.btn_look_sos_list).setOnClickListener(this);             //求救列表
        getView().findViewById(R.id.ll_urge_repair).setOnClickListener(this);                //紧急救援
        getView().findViewById(R.id.ll_urge_maintain).setOnClickListener(this);             //日常维保
        getView().findViewById(R.id.ll_urge_completed).setOnClickListener(this);            //督办完成

        getView().findViewById(R.id.ll_safer_berepaired).setOnClickListener(this);
        getView().findViewById(R.id.ll_safer_confirmrepair).setOnClickListener(this);
        getView().findViewById(R.id.ll_safer_repaired).setOnClickListener(this);
        getView().findViewById(R.id.ll_safer_tomorrow).setOnClickListener(this);
        getView().findViewById(R.id.ll_safer_unconfirm).setOnClickListener(this);
        getView().findViewById(R.id.ll_safer_maintained).setOnClickListener(this);

        // The presenter gets this fragment as its IHomeView so it can call back showLoading,
        // hideLoading and displayData.
        workerHomePresenter = new WorkerHomePresenter(this);
        setNavTitle(R.id.layout_nav_title_device, "数据展示");
        // The first two tiles carry empty page and key strings and have their own cases in
        // onClick. The six device tiles pair a page name with a key, and the presenter resolves
        // them from this list.
        linkItemConfigList.add(new LinkItemConfig(R.id.device_map, R.mipmap.liftmap, "电梯分布", "", ""));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_work_statistics, R.mipmap.age, "工作统计", "", ""));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_01, R.mipmap.device_01, "急修率", "deviceFunctionRate.jsp","lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_02, R.mipmap.device_02, "维保率", "deviceFunctionRate.jsp","lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_03, R.mipmap.device_03, "急修逾期", "deviceFunctionOverdueRate.jsp","lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_04, R.mipmap.device_04, "维保逾期", "deviceFunctionOverdueRate.jsp","lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_05, R.mipmap.device_05, "求救统计", "deviceFunctionRate.jsp","lift_sos"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_06, R.mipmap.device_06, "投诉统计", "deviceFunctionRate.jsp","lift_complain"));

        initLinkItem(linkItemConfigList);
    }

    /**
     * Finds the container by id on the activity, then its tv_info_title child. The container must
     * hold that child, or setText throws NullPointerException.
     */
    private void setNavTitle(int id, String title) {
        View view = getActivity().findViewById(id);
        TextView textView = (TextView) view.findViewById(R.id.tv_info_title);
        textView.setText(title);
    }

    /**
     * Each config's id must match a view in the activity that contains iv_link_pic and
     * tv_link_text. The icon and text come from the config, and taps go to onClick.
     */
    private void initLinkItem(List<LinkItemConfig> linkItemConfigList) {
        for (LinkItemConfig config : linkItemConfigList) {
            View view = getActivity().findViewById(config.getId());
            ((ImageView) view.findViewById(R.id.iv_link_pic)).setImageResource(config.getImageResource());
            ((TextView) view.findViewById(R.id.tv_link_text)).setText(config.getText());
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainAct) getActivity();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // While a refresh is running every tap is dropped, so no navigation starts mid-load. Only
        // setRefreshing(false), as in hideLoading, lets taps through again.
        if(swipeRefreshLayout.isRefreshing()){
            return;
        }

        // device_map and maplend open the same screen, and so do device_work_statistics and
        // quanguoChart.
        switch (view.getId()) {
            case R.id.device_map:
                workerHomePresenter.jumpMaplend(context);
                break;
            case R.id.maplend:
                workerHomePresenter.jumpMaplend(context);
                break;
            case R.id.quanguoChart:
                workerHomePresenter.jumpQuanguoChart(context);
                break;
            case R.id.device_work_statistics:
                workerHomePresenter.jumpQuanguoChart(context);
                break;
            case R.id.wait_repair:
                workerHomePresenter.jumpSubmitRepair(context);
                break;
            case R.id.btn_look_complain_list:       //投诉列表
                workerHomePresenter.gotoComplainListAct(context);
                break;
            case R.id.btn_look_sos_list:
                workerHomePresenter.gotoSosListAct(context);
                break;
            // All six device tiles share one handler: the presenter gets the tapped view and the
            // config list and picks the matching entry.
            case R.id.device_01:
            case R.id.device_02:
            case R.id.device_03:
            case R.id.device_04:
            case R.id.device_05:
            case R.id.device_06:
                workerHomePresenter.onClickOrgDeviceLinkItem(context, view, linkItemConfigList);
                break;
            case R.id.ll_urge_repair:       //紧急救援
                workerHomePresenter.jumpRepairSpv(context);
                break;
            case R.id.ll_urge_maintain:       //日常维保
                workerHomePresenter.jumpMaintainSpv(context);
                break;
            case R.id.ll_urge_completed:       //督办完成
                workerHomePresenter.jumpSpvFinish(context);
                break;
            case R.id.ll_safer_berepaired:      //待维修
                workerHomePresenter.jumpSaferRepair(context);
                break;
            case R.id.ll_safer_confirmrepair:      //待确认
                workerHomePresenter.jumpRepaired(context);
                break;
            case R.id.ll_safer_repaired:      //已维修
                workerHomePresenter.jumpRepairFinish(context);
                break;
            case R.id.ll_safer_tomorrow:      //待维保
                workerHomePresenter.jumpMaintain(context);
                break;
            case R.id.ll_safer_unconfirm:      //待确认
                workerHomePresenter.jumpMaintained(context);
                break;
            case R.id.ll_safer_maintained:      //已维保
                workerHomePresenter.jumpMaintainFinish(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void showLoading() {
        // Called directly from refreshData, and also available to the presenter through IHomeView.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // The check makes a repeated hideLoading call a no-op.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void displayData(CountInfo data) {
        // Each getter result goes straight to setText. Rows are matched by field, not by position;
        // for example getUrgentWorkNotToDo fills repair_unfinish_num, the to-be-repaired label.
        tv_safer_urgerepairnum.setText(data.getUrgentWorkSpv());
        tv_safer_urgemaintainnum.setText(data.getDailyWorkSpv());
        tv_safer_completed.setText(data.getWorkSpvFinished());

        maintain_unfinish_num.setText(data.getDailyWorkNotToDo());
        maintain_unconfirmed_num.setText(data.getDailyWorkConfirm());
        maintain_confirmed_num.setText(data.getDailyWorkFinished());

        repair_uncomfire_num.setText(data.getUrgentWorkUnConfirm());
        repair_completed_num.setText(data.getUrgentWorkFinished());
        repair_unfinish_num.setText(data.getUrgentWorkNotToDo());

    }

    private void initToolBar() {
        // The toolbar and its title text belong to the activity. A null navigation icon removes
        // any icon from that toolbar.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        TextView toolbarText = (TextView) getActivity().findViewById(R.id.tv_toolbar_text);
        toolbarText.setText(R.string.home_safer);
    }

    private void initContent() {
        // The three section headers are found on the activity, and each gets its title written
        // into its own tv_info_title child.
        viewUrge = getActivity().findViewById(R.id.layout_safer_urge);
        viewRepair = getActivity().findViewById(R.id.layout_safer_repair);
        viewMaintain = getActivity().findViewById(R.id.layout_safer_maintain);

        ((TextView) viewUrge.findViewById(R.id.tv_info_title)).setText("催办任务");
        ((TextView) viewRepair.findViewById(R.id.tv_info_title)).setText("紧急急修");
        ((TextView) viewMaintain.findViewById(R.id.tv_info_title)).setText("日常维保");

    }
}
