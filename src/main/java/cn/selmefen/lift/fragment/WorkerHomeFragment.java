/*
 * Shows the maintenance worker's home dashboard. It displays counts for urge tasks, urgent repairs
 * and daily maintenance, plus a row of data links. initView builds the views, click listeners,
 * presenter and link configuration. initData and pull-to-refresh then call refreshData, which asks
 * WorkerHomePresenter to load the counts. The presenter receives this fragment as its
 * HomeInterface.IHomeView, so it can drive showLoading, hideLoading and displayData. Clicks are
 * ignored while a refresh is running; otherwise each one is passed to a presenter method that
 * opens the matching screen.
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
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.interfaces.HomeInterface;
import cn.selmefen.lift.models.CountInfo;
import cn.selmefen.lift.presenter.WorkerHomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 维保工程主页
 */
public class WorkerHomeFragment extends BaseFragment implements HomeInterface.IHomeView {

    private View rootView;
    private TextView wait_repair_num;
    private TextView repair_overdue_num;
    private TextView repair_unconfirmed_num;
    private TextView repair_completed_num;
    private TextView wait_maintain_num;
    private TextView maintain_uncomplete_num;
    private TextView maintain_un_confirm_num;
    private TextView maintain_completed_num;
    private TextView tv_maintain_completed;
    private MainAct activity;
    private View viewUrge;
    private View viewRepair;
    private View viewMaintain;
    private View viewOther;
    private WorkerHomePresenter workerHomePresenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filled in initView, then read by initLinkItem and passed to the presenter on data link
     * clicks; entries are appended, never replaced.
     */
    List<LinkItemConfig> linkItemConfigList = new ArrayList<>();

    public WorkerHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("TEST", "创建TaskFragment");
        context = getActivity();
        // The host must be MainAct, or this cast throws ClassCastException.
        activity = (MainAct) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_worker_home, container, false);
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
     * Turns the spinner on, then asks the presenter for the counts and the SOS button label. It
     * uses workerHomePresenter and swipeRefreshLayout, which initView creates, so it only works
     * after initView has run.
     */
    private void refreshData() {
        workerHomePresenter.showLoading();
        workerHomePresenter.getCommonNums(context);
        workerHomePresenter.initFunctionName(context, (TextView) getView().findViewById(R.id.btn_look_sos_list), WorkerHomePresenter.FUNCTION_SOS);
    }

    @Override
    protected void initView() {
        // The count TextViews and the toolbar are looked up before any data can arrive, because
        // displayData writes straight into those fields.
        initContent();
        initNums();
        initToolBar();
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.srl_maintenworker);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull-to-refresh reruns the same load as initData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        getView().findViewById(R.id.btn_look_sos_list).setOnClickListener(this);
        getView().findViewById(R.id.ll_maintain_confirmrepair).setOnClickListener(this);
        getView().findViewById(R.id.ll_maintain_repaired).setOnClickListener(this);
        getView().findViewById(R.id.ll_maintain_berepaired).setOnClickListener(this);
        getView().findViewById(R.id.ll_maintain_tomorrow).setOnClickListener(this);
        getView().findViewById(R.id.ll_maintain_unconfirm).setOnClickListener(this);
        getView().findViewById(R.id.ll_maintain_maintained).setOnClickListener(this);
        getView().findViewById(R.id.ll_urge_repair).setOnClickListener(this);
        getView().findViewById(R.id.ll_urge_maintain).setOnClickListener(this);
        getView().findViewById(R.id.ll_urge_completed).setOnClickListener(this);

        // Created after the listeners, but before anything can call refreshData, which needs it.
        workerHomePresenter = new WorkerHomePresenter(this);
        setNavTitle(R.id.layout_nav_title_device,"数据展示");
        // Each entry holds a view id, an icon, a label, then a page name and a key string. The map
        // and statistics entries leave both strings empty, and onClick sends them to their own
        // presenter methods instead of the generic link handler.
        linkItemConfigList.add(new LinkItemConfig(R.id.device_map, R.mipmap.liftmap,
                "电梯分布","",""));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_work_statistics, R.mipmap.age,
                "工作统计","",""));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_01, R.mipmap.device_01,
                "急修率","deviceFunctionRate.jsp","lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_02, R.mipmap.device_02,
                "维保率","deviceFunctionRate.jsp","lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_03, R.mipmap.device_03,
                "急修逾期","deviceFunctionOverdueRate.jsp","lift_urgent_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_04, R.mipmap.device_04,
                "维保逾期","deviceFunctionOverdueRate.jsp","lift_daily_work"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_05, R.mipmap.device_05,
                "求救统计","deviceFunctionRate.jsp","lift_sos"));
        linkItemConfigList.add(new LinkItemConfig(R.id.device_06, R.mipmap.device_06,
                "投诉统计","deviceFunctionRate.jsp","lift_complain"));

        initLinkItem(linkItemConfigList);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are ignored while a refresh is running, so no other screen opens before the
        // counts finish loading.
        if (swipeRefreshLayout.isRefreshing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_look_sos_list:
                workerHomePresenter.gotoSosListAct(context);
                break;
            case R.id.device_work_statistics:
            case R.id.quanguoChart:
                workerHomePresenter.jumpQuanguoChart(context);
                break;
        }
        // Each id appears in only one of the two switches, so a click triggers at most one
        // presenter call.
        switch (v.getId()) {
            case R.id.btn_look_complain_list:
                workerHomePresenter.gotoComplainListAct(context);
                break;
            case R.id.maplend:
            case R.id.device_map:
                workerHomePresenter.jumpMaplend(context);
                break;
            case R.id.device_01:
            case R.id.device_02:
            case R.id.device_03:
            case R.id.device_04:
            case R.id.device_05:
            case R.id.device_06:
                // The six data links share one handler: the presenter receives the clicked view
                // together with the whole config list.
                workerHomePresenter.onClickOrgDeviceLinkItem(context, v, linkItemConfigList);
                break;
            case R.id.ll_maintain_confirmrepair: {
                workerHomePresenter.jumpRepaired(context);
            }
            break;
            case R.id.ll_maintain_repaired: {
                workerHomePresenter.jumpRepairFinish(context);
            }
            break;
            case R.id.ll_maintain_berepaired: {
                workerHomePresenter.jumpRepair(context);

            }
            break;
            case R.id.ll_maintain_tomorrow: {
                workerHomePresenter.jumpMaintain(context);
            }
            break;
            case R.id.ll_maintain_unconfirm: {
                workerHomePresenter.jumpMaintained(context);
            }
            break;
            case R.id.ll_maintain_maintained: {

                workerHomePresenter.jumpMaintainFinish(context);
            }
            break;

            case R.id.ll_urge_repair:
                workerHomePresenter.jumpRepairSpv(context);
                break;
            case R.id.ll_urge_maintain:
                workerHomePresenter.jumpMaintainSpv(context);
                break;
            case R.id.ll_urge_completed:
                workerHomePresenter.jumpSpvFinish(context);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {
        // Called by the presenter at the start of a load, and also directly by refreshData.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        // hideLoading only stops the spinner when it is actually running.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void displayData(CountInfo data) {
        // The urgent repair row shows, in order, the urge, not-yet-done, unconfirmed and finished
        // counts; the daily maintenance row below repeats that order, and the last field shows
        // finished urge tasks.
        wait_repair_num.setText(data.getUrgentWorkSpv());
        repair_overdue_num.setText(data.getUrgentWorkNotToDo());
        repair_unconfirmed_num.setText(data.getUrgentWorkUnConfirm());
        repair_completed_num.setText(data.getUrgentWorkFinished());

        wait_maintain_num.setText(data.getDailyWorkSpv());
        maintain_uncomplete_num.setText(data.getDailyWorkNotToDo());
        maintain_un_confirm_num.setText(data.getDailyWorkConfirm());
        maintain_completed_num.setText(data.getDailyWorkFinished());

        tv_maintain_completed.setText(data.getWorkSpvFinished());
    }

    private void initNums() {
        // The first four fields are the urgent repair counts, the next four are the daily
        // maintenance counts, and the last is the count of finished urge tasks.
        wait_repair_num = (TextView) getView().findViewById(R.id.tv_maintain_urgerepairnum);
        repair_overdue_num = (TextView) getView().findViewById(R.id.tv_maintain_berepairednum);
        repair_unconfirmed_num = (TextView) getView().findViewById(R.id.tv_maintain_confirmrepairnum);
        repair_completed_num = (TextView) getView().findViewById(R.id.tv_maintain_repairednum);

        wait_maintain_num = (TextView) getView().findViewById(R.id.tv_maintain_urgemaintainnum);
        maintain_uncomplete_num = (TextView) getView().findViewById(R.id.tv_maintain_tomorrownum);
        maintain_un_confirm_num = (TextView) getView().findViewById(R.id.tv_maintain_unconfirmnum);
        maintain_completed_num = (TextView) getView().findViewById(R.id.tv_maintain_maintainednum);
        tv_maintain_completed = (TextView) getView().findViewById(R.id.tv_maintain_completed);
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        TextView tv_toorbar_text = (TextView) getActivity().findViewById(R.id.tv_toolbar_text);
        tv_toorbar_text.setText(R.string.home_tip);
    }


    private void initContent() {

        // Every included section has its own view with id tv_info_title, so the title is looked up
        // inside each section's container rather than through the whole activity.
        viewUrge = getActivity().findViewById(R.id.layout_maintainer_urge);
        viewRepair = getActivity().findViewById(R.id.layout_maintainer_repair);
        viewMaintain = getActivity().findViewById(R.id.layout_maintainer_maintain);

        ((TextView) viewUrge.findViewById(R.id.tv_info_title)).setText("催办任务");
        ((TextView) viewRepair.findViewById(R.id.tv_info_title)).setText("紧急急修");
        ((TextView) viewMaintain.findViewById(R.id.tv_info_title)).setText("日常维保");
    }

    private void setNavTitle(int viewResourceId,String title) {
        // Same included-layout lookup as initContent, for one section chosen by viewResourceId.
        View viewTitle = getActivity().findViewById(viewResourceId);
        ((TextView) viewTitle.findViewById(R.id.tv_info_title)).setText(title);
    }

    /**
     * For each config entry, finds its included link view on the activity, sets its icon and
     * label, and routes its clicks to onClick, where they are dispatched by the config's view id.
     */
    private void initLinkItem(List<LinkItemConfig> linkItemConfigList) {
        for (LinkItemConfig linkItemConfig : linkItemConfigList) {
            View view = getActivity().findViewById(linkItemConfig.getId());
            ImageView iv_link_pic = (ImageView) view.findViewById(R.id.iv_link_pic);
            iv_link_pic.setImageResource(linkItemConfig.getImageResource());
            TextView tv_link_text = (TextView) view.findViewById(R.id.tv_link_text);
            tv_link_text.setText(linkItemConfig.getText());
            view.setOnClickListener(this);
        }
    }

}
