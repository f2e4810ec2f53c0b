/*
 * Shows one paged list of elevator records in a single screen: news, tips, repair and maintenance
 * orders, supervision requests, contracts or messages, chosen by the int "activityFlag" in the
 * starting intent. For each flag the code picks a toolbar title, a request URL, a response model,
 * a row adapter and what a row click opens. Every load goes through loadListData, which posts
 * asynchronously and hands each page to displayList. The two share dataList, loadStatus and
 * loadingMoreFlag, and the size of dataList is the next page's start offset. onResume starts a
 * first load, pull-to-refresh and search restart from offset zero, and scrolling near the end
 * fetches the next page until a short page sets the adapter's noMoreData.
 */
package cn.selmefen.lift.act.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.maintenmanager.ContractDetailActivity;
import cn.selmefen.lift.act.safer.SaferMaintainComfirm;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.MaintainStartAct;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.adapter.ContractAdapter;
import cn.selmefen.lift.adapter.NewsAdapter;
import cn.selmefen.lift.adapter.SpvAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.lift.adapter.MessageAdapter;
import cn.selmefen.lift.lift.adapter.NewMaintainAdapter;
import cn.selmefen.lift.lift.adapter.NewRepairAdapter;
import cn.selmefen.lift.models.ContractList;
import cn.selmefen.lift.models.DailyWork;
import cn.selmefen.lift.models.DailyWorkModel;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.LiftModel;
import cn.selmefen.lift.models.MaintainModel;
import cn.selmefen.lift.models.Msg;
import cn.selmefen.lift.models.MsgList;
import cn.selmefen.lift.models.NewsBean;
import cn.selmefen.lift.models.NewsModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.models.SuperviseModel;
import cn.selmefen.lift.models.UrgentWork;
import cn.selmefen.lift.models.UrgentWorkModel;
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：下拉刷新上拉加载更多的通用列表页面，主要包括：电梯新闻、电梯知识列表、待确认急修列表、待确认维保列表、
 * 待急修（保）列表、 已经列表等列表
 */

public class CommonListActivity extends AppCompatActivity implements SpvAdapter.onCheckedChanged, SpvAdapter.onYingChangCuiBan {
    /**
     * Its spinner is switched on for first and refresh loads and switched off at the end of every
     * displayList call.
     */
    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新控件
    private RecyclerView recyclerView;//列表控件
    /**
     * Null until a load returns rows, because displayList is the only place that builds it. Its
     * noMoreData flag stops the scroll listener from asking for further pages.
     */
    private CommonAdapter commonAdapter;//列表适配器
    /**
     * Read once in init. It is matched against the constants below to choose the title, the
     * request, the response model, the adapter and the click target.
     */
    private int activityFlag;//页面标志位
    /**
     * Set at the start of each loadListData call and overwritten with ERROR_LOAD by a callback
     * when a request fails. displayList reads it when that request's callback fires, so it
     * reflects whichever load was started or failed last.
     */
    private int loadStatus;//数据加载状态
    private boolean loadingMoreFlag = false;//用于判断当前是否正在加载更多的实际数据。因为recylerview的滑动监听总是会被触发，所以对其进行控制
    /**
     * Holds every row shown since the last first or refresh load. Its size is sent as the start
     * offset of the next page, and the adapters are built with this list.
     */
    private List dataList;//数据集合
    /**
     * Sent as the filter value in getUrl and passed to the repair and maintenance adapters through
     * setType.
     */
    private String type;//表示当前列表的子状态类型
    /**
     * Values for loadStatus. The first three come from callers of loadListData, and ERROR_LOAD is
     * written only by the request callbacks.
     */
    public static final int FIRST_LOAD = 0;//首次加载标志
    public static final int REFRESH_LOAD = 1;//下拉刷新标志
    public static final int MORE_LOAD = 2;//加载更多标志
    public static final int ERROR_LOAD = -1;//加载数据错误标志

    /**
     * Values for activityFlag. Each one is handled by the switch statements in initToolBar,
     * loadListData, getUrl, displayList and the row click listener.
     */
    public static final int ELEVATOR_NEWS = 0;//电梯新闻列表标志
    public static final int ELEVATOR_TIPS = 1;//电梯知识列表标志
    public static final int REPAIR_CONFIRM = 2;//已报修待确认界面
    public static final int REPAIR_FINISHED = 3;//已报修已完成界面
    public static final int MAINTAIN_CONFIRM = 4;//已维保待确认界面
    public static final int MAINTAIN_FINISHED = 5;//已维保已完成界面
    public static final int SAFER_REPAIR_UNFINISH = 6;//保安待急修
    public static final int SAFER_REPAIR_COMFIRM = 7;//保安急修待确认
    public static final int SAFER_REPAIR_FINISH = 8;//保安急修已完成
    public static final int SAFER_MAINTAIN_CONFIRM = 9;//保安维保待确认
    public static final int SAFER_MAINTAIN_FINISH = 10;//保安维保已完成
    public static final int SUPERVISE_MAINTAIN = 11;//服务经理待维保催办
    public static final int SUPERVISE_REPAIR = 12;//服务经理待急修催办
    public static final int SAFER_SUPERVISE_MAINTAIN = 14;//保安待维保催办
    public static final int SAFER_SUPERVISE_REPAIR = 15;//保安待急修催办
    public static final int MANA_CONTRACT = 17;//合同列表
    public static final int PERSON_REPAIR = 18;//使用维修工的接口，显示各种状态的急修工单
    public static final int PERSON_MAINTAIN = 19;//使用维修工的接口，显示各种状态的维保工单
    public static final int ME_MESSAGE = 20;//消息通知列表

    private String workType;//盯办类型；个人工单列表中作为成员id使用
    private RecyclerView.OnScrollListener onScrollListener;//滑动事件监听
    private LoadMoreListener loadMoreListener;//加载更多事件监听
    /**
     * Created lazily by the first message click that has to fetch a work order, then reused.
     * getDailyWork and getUrgentWork dismiss it in both their success and error paths.
     */
    private ProgressDialog progressDialog;
    /**
     * Search box. A search action on it stores the query and reloads the list from the first page;
     * displayList makes it visible for the contract list.
     */
    private EditText et_list_search;
    /**
     * Last maintenance order fetched by getDailyWork; it is only read inside that callback.
     */
    private DailyWork dailyWork;
    /**
     * Last repair order fetched by getUrgentWork; only its id is used, to open the detail screen.
     */
    private UrgentWork urgentWork;
    /**
     * Query text, already URL-encoded, that is appended as queryValue to the contract list URL.
     * initList sets it to an empty string before the first load, so the URL never carries the text
     * "null".
     */
    private String searchStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because every init step looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);
        // Runs once per creation, while loading is left to onResume, so the views and listeners
        // already exist when the first request fires.
        init();
    }

    private void init(){
        Intent intent = getIntent();
        // A missing extra falls back to the news list.
        activityFlag = intent.getIntExtra("activityFlag", ELEVATOR_NEWS);//获取页面标志位
        // Both strings may be null when the starting intent leaves them out. Java string
        // concatenation then puts the text "null" into the request URL.
        type = intent.getStringExtra("type");
        workType = intent.getStringExtra("workType");
        // Order matters: the toolbar title needs activityFlag, and loadListData later uses
        // swipeRefreshLayout and recyclerView, so both must be set up before onResume.
        initToolBar();
        initRefresh();
        initList();
    }
    /**
     * Runs on every return to the foreground, including coming back from a detail screen. Each
     * time the list is cleared and rebuilt from offset 0, so changes made on another screen show
     * up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadListData(FIRST_LOAD);
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        // Stays empty for any flag the switch does not list, leaving the toolbar text blank.
        String toolBarTitle = "";
        switch (activityFlag){
            case ELEVATOR_NEWS:
                toolBarTitle = "电梯新闻";
                break;
            case ELEVATOR_TIPS:
                toolBarTitle = "电梯知识";
                break;
            case REPAIR_CONFIRM:
                toolBarTitle = "待确认急修";
                break;
            case REPAIR_FINISHED:
                toolBarTitle = "已完成急修";
                break;
            case MAINTAIN_CONFIRM:
                toolBarTitle = "待确认维保";
                break;
            case MAINTAIN_FINISHED:
                toolBarTitle = "已完成维保";
                break;
            case SAFER_REPAIR_UNFINISH:
                toolBarTitle = "待急修";
                break;
            // Each supervision title is shared by the manager and guard variants of that flag.
            case SAFER_SUPERVISE_REPAIR:
            case SUPERVISE_REPAIR:
                toolBarTitle = "待急修催办";
                break;
            case SUPERVISE_MAINTAIN:
            case SAFER_SUPERVISE_MAINTAIN:
                toolBarTitle = "待维保催办";
                break;
            case SAFER_REPAIR_FINISH:
                toolBarTitle = "已完成急修";
                break;
            case SAFER_REPAIR_COMFIRM:
                toolBarTitle = "待确认急修";
                break;
            case SAFER_MAINTAIN_CONFIRM:
                toolBarTitle = "待确认维保";
                break;
            case SAFER_MAINTAIN_FINISH:
                toolBarTitle = "已完成维保";
                break;
            case MANA_CONTRACT:
                toolBarTitle = "合同列表";
                break;
            // Both PERSON flags get a fixed "completed" title, whatever value arrives in type.
            case PERSON_MAINTAIN:
                toolBarTitle = "已完成维保";
                break;
            case PERSON_REPAIR:
                toolBarTitle = "已完成急修";
                break;
            case ME_MESSAGE:
                toolBarTitle = "消息";
                break;
        }
        // The title is shown in a TextView in the custom toolbar. The action bar's own title is
        // blanked on the lines below so it does not appear twice.
        TextView toolBarTextView = (TextView) findViewById(R.id.tv_toolbar_text);
        toolBarTextView.setText(toolBarTitle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        // Replaces the default up arrow with the app's back icon, tinted black. SRC_IN keeps the
        // icon's shape and paints it in the filter color.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow set in initToolBar. This handler runs onBackPressed
        // and then finish, and still passes the item on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化下拉刷新组件
     */
    private void initRefresh() {
        // Each pull gesture starts a REFRESH_LOAD, which clears dataList and asks again from
        // offset 0.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_morenews);
        //设置下拉控件图案颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //设置下拉监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadListData(REFRESH_LOAD);
            }
        });
    }

    /**
     * 加载列表数据，可用于初次进入时数据加载、下拉刷新和上拉时加载更多数据
     * @param loadStatus 加载状态值
     */
    public void loadListData(int loadStatus) {
        // Callbacks and displayList read this field later, so it records which kind of load the
        // pending request belongs to.
        this.loadStatus = loadStatus;//加载状态初始值，表示当前加载的是更多数据，还是刷新数据
        // MORE_LOAD leaves the pull spinner off, because that load is started by scrolling, not by
        // a pull gesture.
        if (this.loadStatus != MORE_LOAD){
            //如果当前加载数据不是获取更多数据，将下拉刷新设为刷新状态
            swipeRefreshLayout.setRefreshing(true);
        }
        //如果当前获取的是初次加载或者是刷新数据，需要将集合先清空，并且将尾部加载标志取消显示
        if (this.loadStatus == FIRST_LOAD || this.loadStatus == REFRESH_LOAD) {
            //判断当前数据集是否已经有数据了，有数据的话先清空
            if (dataList != null) {
                // The list is emptied in place, so the same dataList object is kept across loads.
                dataList.clear();
            } else {
                // Only the first call of the screen's life reaches here, since later calls find
                // the list already created.
                dataList = new ArrayList();
            }
            // Resets paging after a refresh or search. If a short page had set noMoreData,
            // scrolling could otherwise never load again.
            this.loadingMoreFlag = false;
            if (commonAdapter != null)
                commonAdapter.noMoreData = false;
        }

        // Collects only this request's page and is final so the callbacks can reach it. It stays
        // empty when the request fails or the server reports a failure, so the addAll calls after
        // that add nothing.
        final List list = new ArrayList();
        // Each branch follows the same path: post to getUrl, add the page to list when isResult is
        // true, otherwise toast the server text and mark ERROR_LOAD, then append to dataList and
        // call displayList.
        switch (activityFlag){
            case ELEVATOR_NEWS:
            case ELEVATOR_TIPS:
                // The offset is dataList.size(). It is 0 for first and refresh loads, because the
                // list was just cleared. For a MORE_LOAD after two full pages of 10 rows it is 20,
                // so the request asks for start=20.
                OkHttpClientManager.postAsyn(this, getUrl(dataList.size(), type), null, new BaseDelegate.ResultCallback<NewsModel>() {
                    @Override
                    public void onError(Request request, Object tag, Exception e) {
                        Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                        // ERROR_LOAD makes displayList hide the list and show the notice, except
                        // for a failed next page, which keeps the rows already shown.
                        CommonListActivity.this.loadStatus = ERROR_LOAD;
                        dataList.addAll(list);
                        displayList(list);
                    }

                    @Override
                    public void onResponse(NewsModel newsModel, Object tag) {
                        // A false result still returns through onResponse, so a failure reported
                        // by the server is handled here and not in onError.
                        if (newsModel.isResult()) {
                            list.addAll(newsModel.getDatalist());
                        }else{
                            Toast.makeText(CommonListActivity.this, newsModel.getText(), Toast.LENGTH_SHORT).show();
                            CommonListActivity.this.loadStatus = ERROR_LOAD;
                        }
                        dataList.addAll(list);
                        displayList(list);

                    }
                }, true);
                break;
            case REPAIR_CONFIRM:
            case REPAIR_FINISHED:
            case SAFER_REPAIR_UNFINISH:
            case SAFER_REPAIR_COMFIRM:
            case SAFER_REPAIR_FINISH:
            case PERSON_REPAIR:
                // Repair flags use LiftModel. The click listener casts these rows to LiftBean.
                OkHttpClientManager.postAsyn(this, getUrl(dataList.size(), type), null, new BaseDelegate.ResultCallback<LiftModel>() {
                    @Override
                    public void onError(Request request, Object object, Exception e) {
                        Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                        CommonListActivity.this.loadStatus = ERROR_LOAD;
                        dataList.addAll(list);
                        displayList(list);
                    }

                    @Override
                    public void onResponse(LiftModel liftModel, Object object) {
                        if (liftModel.isResult()) {
                            list.addAll(liftModel.getDatalist());
                        }else{
                            Toast.makeText(CommonListActivity.this, liftModel.getText(), Toast.LENGTH_SHORT).show();
                            CommonListActivity.this.loadStatus = ERROR_LOAD;
                        }
                        dataList.addAll(list);
                        displayList(list);
                    }
                },true);
                break;
            case MAINTAIN_CONFIRM:
            case MAINTAIN_FINISHED:
            case SAFER_MAINTAIN_CONFIRM:
            case SAFER_MAINTAIN_FINISH:
            case PERSON_MAINTAIN:
                // Maintenance flags use MaintainModel. The click listener casts these rows to
                // LiftDailySchedue.
                OkHttpClientManager.postAsyn(this, getUrl(dataList.size(), type), null, new BaseDelegate.ResultCallback<MaintainModel>() {
                    @Override
                    public void onError(Request request, Object object, Exception e) {
                        Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                        CommonListActivity.this.loadStatus = ERROR_LOAD;
                        // list is still empty when the request fails, so passing it straight to
                        // displayList gives the same result as appending it first.
                        displayList(list);
                    }

                    @Override
                    public void onResponse(MaintainModel maintainModel, Object object) {
                        if (maintainModel.isResult()) {
                            list.addAll(maintainModel.getDatalist());
                        }else{
                            Toast.makeText(CommonListActivity.this, maintainModel.getText(), Toast.LENGTH_SHORT).show();
                            CommonListActivity.this.loadStatus = ERROR_LOAD;
                        }
                        dataList.addAll(list);
                        displayList(list);
                    }
                },true);
                break;
            case SUPERVISE_MAINTAIN:
            case SUPERVISE_REPAIR:
            case SAFER_SUPERVISE_MAINTAIN:
            case SAFER_SUPERVISE_REPAIR:
                // Supervision flags share one model. Their rows are passed as Serializable to
                // SuperviseDetailActivity on click.
                OkHttpClientManager.postAsyn(this, getUrl(dataList.size(), type), null, new BaseDelegate.ResultCallback<SuperviseModel>() {
                    @Override
                    public void onError(Request request, Object object, Exception e) {
                        Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                        CommonListActivity.this.loadStatus = ERROR_LOAD;
                        displayList(list);
                    }

                    @Override
                    public void onResponse(SuperviseModel superviseModel, Object object) {
                        if (superviseModel.isResult()) {
                            list.addAll(superviseModel.getDatalist());
                        }else{
                            Toast.makeText(CommonListActivity.this, superviseModel.getText(), Toast.LENGTH_SHORT).show();
                            CommonListActivity.this.loadStatus = ERROR_LOAD;
                        }
                        dataList.addAll(list);
                        displayList(list);
                    }
                },true);
                break;
            case MANA_CONTRACT:
                // The contract request carries searchStr, so a search re-runs this branch through
                // REFRESH_LOAD.
                OkHttpClientManager.postAsyn(this, getUrl(dataList.size(), type), null, new BaseDelegate.ResultCallback<ContractList>() {
                    @Override
                    public void onError(Request request, Object object, Exception e) {
                        Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                        CommonListActivity.this.loadStatus = ERROR_LOAD;
                        displayList(list);
                    }

                    @Override
                    public void onResponse(ContractList contractList, Object object) {
                        if (contractList.isResult()) {
                            list.addAll(contractList.getDatalist());
                        }else{
                            Toast.makeText(CommonListActivity.this, contractList.getText(), Toast.LENGTH_SHORT).show();
                            CommonListActivity.this.loadStatus = ERROR_LOAD;
                        }
                        dataList.addAll(list);
                        displayList(list);
                    }
                },true);
                break;
            case ME_MESSAGE:
                // Message rows are cast to Msg on click and routed by their type code.
                OkHttpClientManager.postAsyn(this, getUrl(dataList.size(), type), null, new BaseDelegate.ResultCallback<MsgList>() {
                    @Override
                    public void onError(Request request, Object object, Exception e) {
                        Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                        CommonListActivity.this.loadStatus = ERROR_LOAD;
                        displayList(list);
                    }

                    @Override
                    public void onResponse(MsgList msgList, Object object) {
                        if (msgList.isResult()) {
                            list.addAll(msgList.getDatalist());
                        }else{
                            Toast.makeText(CommonListActivity.this, msgList.getText(), Toast.LENGTH_SHORT).show();
                            CommonListActivity.this.loadStatus = ERROR_LOAD;
                        }
                        dataList.addAll(list);
                        displayList(list);
                    }
                },true);
                break;
        }

    }

    /**
     * 根据不同页面获取不同的请求url
     * @param size 当前集合的size，用于分页查询的时候确定
     * @param filter 列表筛选的类型或状态值
     * @return 相应的api地址
     */
    private String getUrl(int size, String filter) {
        // An unlisted flag leaves the URL empty.
        String url = "";
        switch (activityFlag){
            case ELEVATOR_NEWS:
            case ELEVATOR_TIPS:
                String columnId = "";
                // News and tips differ only in the column id sent to the same content list action.
                if (activityFlag == ELEVATOR_NEWS)
                    columnId = ConfigValue.columnIdNews;
                else
                    columnId = ConfigValue.columnIdTips;
                // Paging is by offset: start is the count of rows already held and limit is the
                // configured page size.
                url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getContentList&columnId="
                        + columnId + "&start=" + size + "&limit=" + ConfigValue.page_limit;
                break;
            case REPAIR_CONFIRM:
            case REPAIR_FINISHED:
                // The manager and guard repair flags build the same request; the list shown
                // differs only through filter and the stored role code.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret="
                        + "YOUR_APP_SECRET" + "&memberId=" + ConfigValue.memberId + "&roleCode=" +
                        ConfigValue.roleCode + "&start=" + size + "&limit=" + ConfigValue.page_limit + "&type=" + filter;
                break;
            case SAFER_REPAIR_COMFIRM:
            case SAFER_REPAIR_FINISH:
            case SAFER_REPAIR_UNFINISH:
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret="
                        + "YOUR_APP_SECRET" + "&memberId=" + ConfigValue.memberId + "&roleCode=" +
                        ConfigValue.roleCode + "&start=" + size + "&limit=" + ConfigValue.page_limit + "&type=" + filter;
                break;
            case MAINTAIN_CONFIRM:
            case MAINTAIN_FINISHED:
            case SAFER_MAINTAIN_CONFIRM:
            case SAFER_MAINTAIN_FINISH:
                // The maintenance list sends type as the status filter, together with the
                // signed-in member's id and role code.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkList&appId="
                        + "YOUR_APP_ID" + "&appSecret=" + "YOUR_APP_SECRET" + "&memberId=" + ConfigValue.memberId +
                        "&start=" + size + "&limit=" + ConfigValue.page_limit + "&type=" + filter + "&roleCode=" + ConfigValue.roleCode;
                break;
            case SUPERVISE_MAINTAIN:
            case SUPERVISE_REPAIR:
            case SAFER_SUPERVISE_MAINTAIN:
            case SAFER_SUPERVISE_REPAIR:
                // Here filter is sent as status, and workType is sent as its own parameter to
                // choose between maintenance and repair supervision.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getWorkSpvList&appId="
                        + "YOUR_APP_ID" + "&appSecret=" + "YOUR_APP_SECRET" + "&memberId=" + ConfigValue.memberId +
                        "&status=" + filter + "&start=" + size + "&limit=" + ConfigValue.page_limit + "&workType=" + workType+"&roleCode=" + ConfigValue.roleCode;
                break;
            case MANA_CONTRACT:
                // searchStr was encoded in the search handler, so it is appended as it is.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getContractList&appId=YOUR_APP_ID&appSecret="
                        + "YOUR_APP_SECRET" + "&memberId=" + ConfigValue.memberId + "&start=" + size + "&limit=" + ConfigValue.page_limit + "&queryValue=" + searchStr;
                break;
            case PERSON_REPAIR:
                // The member id comes from workType and the role code is the worker role. The list
                // therefore shows the orders of the member passed in, not those of the signed-in
                // member.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret="
                        + "YOUR_APP_SECRET" + "&memberId=" + workType + "&roleCode=" +
                        ConfigValue.type_worker + "&start=" + size + "&limit=" + ConfigValue.page_limit + "&type=" + filter;
                break;
            case PERSON_MAINTAIN:
                // The maintenance counterpart of PERSON_REPAIR, with the same swap of member id
                // and role code.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkList&appId="
                        + "YOUR_APP_ID" + "&appSecret=" + "YOUR_APP_SECRET" + "&memberId=" + workType +
                        "&start=" + size + "&limit=" + ConfigValue.page_limit + "&type=" + filter + "&roleCode=" + ConfigValue.type_worker;
                break;
            case ME_MESSAGE:
                // Messages are paged like the other lists but take no filter.
                url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getMemberMsgList&memberId=" + ConfigValue.memberId + "&start=" + size + "&limit=" + ConfigValue.page_limit;
                break;
        }
        return url;
    }
    /**
     * Tells the server that a message is read by sending status=1. Failures and false results are
     * only logged, and the row is not changed locally, so the new status shows after the next
     * reload.
     */
    private void updateMsgRead(String id){
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=updateMemberMsg&id=" + id+"&status=1", null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                Log.e("CommonListActivity",ExceptionHelper.getMessage(e, CommonListActivity.this));
            }

            @Override
            public void onResponse(SuperModel response, Object object) {
                if (!response.isResult()) {
                    Log.i("CommonListActivity",response.getText());
                }

            }
        }, true);
    }
    /**
     * 初始化列表控件，分别定义recylerview的滑动事件监听和上拉加载更多功能
     */
    private void initList(){
        et_list_search = (EditText) findViewById(R.id.et_list_serch);
        // The search handler is set for every flag, although displayList reveals the box only for
        // the contract list.
        et_list_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Returning false leaves the event
                // unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // The text is trimmed and URL-encoded, so spaces and non-ASCII text pass
                    // safely in the query string.
                    searchStr = URLEncoder.encode(v.getText().toString().trim());
                    loadListData(REFRESH_LOAD);
                }
                return false;
            }
        });
        // Set before onResume makes the first request, so the contract URL gets an empty query,
        // not "null".
        searchStr = "";
        recyclerView = (RecyclerView) findViewById(R.id.rv_morenews);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Connects the scroll check to loadListData and keeps loadingMoreFlag up to date around
        // each page request.
        loadMoreListener = new LoadMoreListener() {
            @Override
            public void loadMoreData() {//上拉加载更多数据
                // Set before the request goes out, so further scroll-state changes do not start a
                // second page request while this one is pending.
                loadingMoreFlag = true;
                loadListData(MORE_LOAD);
            }

            @Override
            public void loadMoreEnd(boolean isEnd) {//加载完成
                // Clears the flag whatever isEnd is. Stopping at the end of the data is left to
                // the adapter's noMoreData.
                loadingMoreFlag = false;
            }
        };
        //定义滑动监听事件
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set a few lines above.
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                //如果页面中总的view数量大于当前总数一页要显示的总数，并且此时已经显示到比最后一个数量小的3个，并且
                //当没有正在加载更多数据时
                if (layoutManager.getChildCount() > 0 && lastVisibleItem >= layoutManager.getItemCount() - 3 &&
                        layoutManager.getItemCount() > layoutManager.getChildCount() && !loadingMoreFlag
                        && !commonAdapter.noMoreData) {
                    loadMoreListener.loadMoreData();//上拉加载更多

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
        //为recylerview增加滚动监听事件，用于上拉加载更多响应
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * 将获取到的数据在UI中展示出来
     * @param list 本次新加载的数据
     */
    private void displayList(List list) {
        // dataList decides what is shown, not the new page. An empty MORE_LOAD page keeps the
        // existing rows visible, and so does a failed one (loadingMoreFlag is still set then). Any
        // other error status or an empty result hides the list and shows the notice instead.
        if ((loadStatus != ERROR_LOAD || loadingMoreFlag) && dataList != null && dataList.size() != 0) {
            // A refresh or search that brings the first rows after an empty or failed first load
            // has no adapter yet, so it builds one as the first load does.
            int status = (loadStatus == REFRESH_LOAD && commonAdapter == null) ? FIRST_LOAD : loadStatus;
            // Example: a first load that finds nothing sets no adapter. A later pull that returns
            // rows arrives as REFRESH_LOAD with commonAdapter null, so it is handled as
            // FIRST_LOAD.
            switch (status) {
                // The adapter and its divider are created only here. So MORE_LOAD below needs an
                // earlier load that returned data. Each resume loads first again, so the divider
                // of an earlier first load goes before a new one is added.
                case FIRST_LOAD://首次加载
                    // Removing every decoration first keeps the dividers from stacking when the
                    // adapter is rebuilt on each resume.
                    while (recyclerView.getItemDecorationCount() > 0) {
                        recyclerView.removeItemDecorationAt(0);
                    }
                    // default is listed first but only catches flags without a case. In that case
                    // no adapter is created.
                    switch (activityFlag) {
                        default:
                            break;
                        case ELEVATOR_NEWS:
                            //布局文件中显示News的控件，设置相应的适配器
                            commonAdapter = new NewsAdapter(this, dataList, onRecyclerviewItemClickListener);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
                            break;
                        case ELEVATOR_TIPS:
                            commonAdapter = new NewsAdapter(this, dataList, onRecyclerviewItemClickListener);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
                            break;
                        case REPAIR_CONFIRM:
                        case REPAIR_FINISHED:
                        case SAFER_REPAIR_UNFINISH:
                        case SAFER_REPAIR_COMFIRM:
                        case SAFER_REPAIR_FINISH:
                        case PERSON_REPAIR://急修
                            // The repair adapter also receives type, so it can vary its rows by
                            // the list's sub-status.
                            commonAdapter = new NewRepairAdapter(this, dataList, onRecyclerviewItemClickListener);
                            ((NewRepairAdapter) commonAdapter).setType(type);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                            break;
                        case MAINTAIN_FINISHED://维保
                        case MAINTAIN_CONFIRM:
                        case SAFER_MAINTAIN_CONFIRM:
                        case SAFER_MAINTAIN_FINISH:
                        case PERSON_MAINTAIN:
                            commonAdapter = new NewMaintainAdapter(this, dataList, onRecyclerviewItemClickListener);
                            ((NewMaintainAdapter) commonAdapter).setType(type);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                            break;
                        case SUPERVISE_MAINTAIN:
                        case SUPERVISE_REPAIR:
                        case SAFER_SUPERVISE_MAINTAIN:
                        case SAFER_SUPERVISE_REPAIR:
                            // SpvAdapter also calls back into this activity: getChoiceData to
                            // cancel a supervision and getCuiBan to label its button.
                            commonAdapter = new SpvAdapter(this, dataList, onRecyclerviewItemClickListener);
                            ((SpvAdapter)commonAdapter).setOnCheckedChanged(this);
                            ((SpvAdapter)commonAdapter).setonYingChangCuiBan(this);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                            break;
                        case MANA_CONTRACT:
                            // The contract list reveals the search box here, with a hint for
                            // number or property company, and hides the second divider layout.
                            et_list_search.setVisibility(View.VISIBLE);
                            et_list_search.setHint("编号/物业公司");
                            findViewById(R.id.layout_divider2).setVisibility(View.GONE);
                            commonAdapter = new ContractAdapter(this, dataList, onRecyclerviewItemClickListener);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
                            break;
                        case ME_MESSAGE:
                            commonAdapter = new MessageAdapter(this, dataList, onRecyclerviewItemClickListener);
                            recyclerView.setAdapter(commonAdapter);
                            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
                            break;
                    }
                    break;
                case REFRESH_LOAD://下拉刷新
                    // The adapter receives the whole refreshed dataList. Example: with a page
                    // limit of 10, a refresh that returns 7 rows sets noMoreData, so scrolling
                    // asks for nothing more.
                    commonAdapter.refreshData(dataList);
                    if (dataList == null || dataList.size() < ConfigValue.page_limit) {
                        commonAdapter.noMoreData = true;
                    }
                    break;
                case MORE_LOAD://加载更多
                    // Only the new page is handed over, to be appended. A page shorter than the
                    // limit marks the end through loadMoreEnd(true).
                    commonAdapter.displayAddedData(list);
                    if (list == null || list.size() < ConfigValue.page_limit) {
                        loadMoreListener.loadMoreEnd(true);
                    } else {
                        loadMoreListener.loadMoreEnd(false);
                    }
                    break;
                case ERROR_LOAD://加载更多失败，保留已有数据，下次滑动可再加载
                    // Clearing the flag here lets the next scroll retry the failed page.
                    loadMoreListener.loadMoreEnd(false);
                    break;
            }
            // Reached with rows to show, so any earlier empty notice is hidden again.
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_news_notice).setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.tv_news_notice).setVisibility(View.VISIBLE);
        }
        // Runs for every outcome, including errors and empty results, so the spinner never stays
        // on.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    //获取取消催办的id
    @Override
    public void getChoiceData(String id) {
        getCancelSupervise(id);
    }

    //取消催办
    private void getCancelSupervise(String id){
        // Deletes the supervision request by id and, on success, reloads the list from offset 0 so
        // the row disappears.
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=delWorkSpv&appId=YOUR_APP_ID&appSecret="
                + "YOUR_APP_SECRET" + "&id=" + id, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
            }
            @Override
            public void onResponse(SuperModel response, Object object) {
                // The list reloads only when the server reports success; otherwise its reason shows.
                if (response.isResult()) {
                    Toast.makeText(CommonListActivity.this, "取消成功",Toast.LENGTH_SHORT).show();
                    loadListData(REFRESH_LOAD);
                } else {
                    Toast.makeText(CommonListActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }
    /**
     * 显示报修的任务详细信息
     * @param id 任务id
     */
    private void getUrgentWork(String id) {
        // Fetches one repair order by id and opens RepairDetailAct with the id from the response.
        // Both callbacks dismiss progressDialog, so the caller must create and show the dialog
        // first.
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWork&appId=YOUR_APP_ID&appSecret="
                + "YOUR_APP_SECRET" + "&id=" + id, null, new BaseDelegate.ResultCallback<UrgentWorkModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(UrgentWorkModel response, Object object) {
                if (response.isResult()) {
                    urgentWork = response.getUrgentWork();
                    Intent intent = new Intent(CommonListActivity.this, RepairDetailAct.class);
                    intent.putExtra("id", urgentWork.getId());
                    startActivity(intent);
                } else {
                    Toast.makeText(CommonListActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        }, true);
    }

    /**
     * 获取维护任务详细信息
     * @param id 任务id
     * @param msgType 根据不同类型跳转到不同界面
     */
    private void getDailyWork(String id,final int msgType) {
        // Fetches one maintenance order by id, copies its fields into a LiftDailySchedue for the
        // next screen, and opens a screen chosen from msgType and the order's status. The caller
        // must have shown progressDialog first, because both callbacks dismiss it.
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWork&appId=YOUR_APP_ID&appSecret="
                + "YOUR_APP_SECRET" + "&id=" + id, null, new BaseDelegate.ResultCallback<DailyWorkModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                Utils.showToast(CommonListActivity.this, ExceptionHelper.getMessage(e, CommonListActivity.this));
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(DailyWorkModel response, Object object) {
                if (response.isResult()) {
                    dailyWork = response.getDailyWork();
                    Intent intent = new Intent();
                    LiftDailySchedue liftDailySchedue = new LiftDailySchedue();
                    liftDailySchedue.setId(dailyWork.getId());
                    liftDailySchedue.setSchedueId(dailyWork.getSchedueId());
                    liftDailySchedue.setDeviceId(dailyWork.getDeviceId());
                    liftDailySchedue.setMaintenCategoryId(dailyWork.getMaintenCategoryId());
                    liftDailySchedue.setMaintenOrgId(dailyWork.getMaintenOrgId());
                    liftDailySchedue.setMaintenerId(dailyWork.getMaintenerId());
                    liftDailySchedue.setDemandTime(dailyWork.getDemandTime());
                    liftDailySchedue.setStartTime(dailyWork.getStartTime());
                    liftDailySchedue.setEndTime(dailyWork.getEndTime());
                    liftDailySchedue.setConfirmTime(dailyWork.getConfirmTime());
                    liftDailySchedue.setCreateTime(dailyWork.getCreateTime());
                    liftDailySchedue.setStatus(dailyWork.getStatus());
                    liftDailySchedue.setInstallPosition(dailyWork.getInstallPosition());
                    liftDailySchedue.setMaintenCategoryName(dailyWork.getMaintenCategoryName());
                    liftDailySchedue.setRegCode(dailyWork.getRegCode());
                    liftDailySchedue.setMaintenerName(dailyWork.getMaintenerName());
                    liftDailySchedue.setMaintenerAssistName(dailyWork.getMaintenerAssistName());
                    liftDailySchedue.setInstallLocationLatlng(dailyWork.getInstallLocationLatlng());
                    liftDailySchedue.setSaferId(dailyWork.getSaferId());
                    liftDailySchedue.setSaferName(dailyWork.getSaferName());
                    liftDailySchedue.setMaintenerMobile(dailyWork.getMaintenerMobile());
                    liftDailySchedue.setMaintenOrgName(dailyWork.getMaintenOrgName());
                    liftDailySchedue.setDeviceNo(dailyWork.getDeviceNo());
                    // Example: type 1108 with status 11 opens MaintainStartAct, while 1108 with
                    // status 2 falls through to the 1106 case and opens MaintainCompleted. Type
                    // 1101 with status 1 opens SaferMaintainComfirm. The only caller passes just
                    // 1101, 1106, 1108 or 1110.
                    switch (msgType) {
                        case 1108:
                        case 1110:
                            if (liftDailySchedue.getStatus() == 0 || liftDailySchedue.getStatus() == 11) {
                                intent.setClass(CommonListActivity.this, MaintainStartAct.class);
                                intent.putExtra("work", liftDailySchedue);
                                break;
                            }
                            //其余状态与1106相同，进入完成界面
                        case 1106:
                            intent.setClass(CommonListActivity.this, MaintainCompleted.class);
                            intent.putExtra("type", liftDailySchedue.getStatus());
                            intent.putExtra("work", liftDailySchedue);
                            intent.putExtra("work_id", liftDailySchedue.getId());
                            intent.putExtra("maintain_type_id", liftDailySchedue.getMaintenCategoryId());
                            break;
                        case 1101:
                            if (liftDailySchedue.getStatus() == 1) {
                                intent.setClass(CommonListActivity.this, SaferMaintainComfirm.class);
                                intent.putExtra("type", liftDailySchedue.getStatus());
                                intent.putExtra("work_id", liftDailySchedue.getId());
                                intent.putExtra("work", liftDailySchedue);
                                intent.putExtra("maintain_type_id", liftDailySchedue.getMaintenCategoryId());
                            } else {
                                intent.setClass(CommonListActivity.this, MaintainCompleted.class);
                                intent.putExtra("type", liftDailySchedue.getStatus());
                                intent.putExtra("work", liftDailySchedue);
                                intent.putExtra("work_id", liftDailySchedue.getId());
                                intent.putExtra("maintain_type_id", liftDailySchedue.getMaintenCategoryId());
                            }
                            break;
                    }
                    // Every value the only caller passes reaches a case that sets a target class
                    // before this line.
                    startActivity(intent);
                } else {
                    Toast.makeText(CommonListActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        }, true);
    }
    //项目催办显示
    @Override
    public void getCuiBan(TextView textView) {
        if (activityFlag == SAFER_SUPERVISE_MAINTAIN){
            textView.setText("取消催办");
            textView.setVisibility(View.VISIBLE);
        }else{
            textView.setText("");
        }
    }

    /**
     * 每个item点击事件监听
     */
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {//item点击事件
            // position indexes dataList, the same list the adapters were built with, so each cast
            // below matches the row type loaded for that flag.
            switch (activityFlag){
                case ELEVATOR_NEWS:
                case ELEVATOR_TIPS:
                    Intent intent = new Intent(CommonListActivity.this,MyWebView.class);
                    // The news or tips item opens in MyWebView, with a content page URL built from
                    // its id and a title matching the list.
                    final String url = ConfigValue.IP + "/mam/api/lift/report/content.jsp?id=" + ((NewsBean)dataList.get(position)).getId();
                    intent.putExtra("url",url);
                    intent.putExtra("title",activityFlag==ELEVATOR_NEWS?"电梯新闻":"电梯知识");
                    CommonListActivity.this.startActivity(intent);
                    break;
                case REPAIR_CONFIRM:
                case REPAIR_FINISHED:
                case PERSON_REPAIR:
                case SAFER_REPAIR_UNFINISH:
                case SAFER_REPAIR_COMFIRM:
                case SAFER_REPAIR_FINISH:
                    // A repair row opens the detail of its elevator, using the device id rather
                    // than the order id.
                    LiftBean liftBean = (LiftBean) dataList.get(position);
                    Intent repair_intent = new Intent(CommonListActivity.this, LiftDetailAct.class);
                    repair_intent.putExtra("id", liftBean.getDeviceId());
                    startActivity(repair_intent);
                    break;
                case MAINTAIN_CONFIRM:
                case MAINTAIN_FINISHED:
                case PERSON_MAINTAIN:
                case SAFER_MAINTAIN_CONFIRM:
                case SAFER_MAINTAIN_FINISH:
                    // A maintenance row also opens LiftDetailAct by device id.
                    LiftDailySchedue liftDailySchelder = (LiftDailySchedue) dataList.get(position);
                    Intent maintain_intent = new Intent(CommonListActivity.this, LiftDetailAct.class);
                    maintain_intent.putExtra("id", liftDailySchelder.getDeviceId());
                    startActivity(maintain_intent);
                    break;
                case ME_MESSAGE:
                    Msg msg = (Msg) dataList.get(position);

                    // Routes on the message type code: some open the message detail, some fetch
                    // the linked maintenance or repair order first, and two open the SOS or
                    // complaint view. Types with no case open nothing.
                    switch (msg.getType()) {
                        case 1104:
                        case 1109:
                        case 2001:
                        case 2002:
                        case 2003:
                            Intent msg_intent=new Intent(CommonListActivity.this,MsgDetailActivity.class);
                            msg_intent.putExtra("msg",msg);
                            startActivity(msg_intent);
                            break;
                        case 1101:
                        case 1110:
                        case 1106:
                        case 1108:
                            // The dialog is created once and reused. It is shown before the fetch
                            // because the fetch callbacks dismiss it.
                            if (progressDialog == null){
                                progressDialog = new ProgressDialog(CommonListActivity.this);
                                progressDialog.setMessage("请稍候…");
                            }
                            progressDialog.show();
                            getDailyWork(msg.getDataId(), msg.getType());
                            break;
                        case 1102:
                        case 1103:
                        case 1105:
                        case 1107:
                        case 1111:
                            if (progressDialog == null){
                                progressDialog = new ProgressDialog(CommonListActivity.this);
                                progressDialog.setMessage("请稍候…");
                            }
                            progressDialog.show();
                            getUrgentWork(msg.getDataId());
                            break;
                        case 1121:
                            LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(CommonListActivity.this, msg.getDataId(), LiftSosComplainDetailActivity.FUNCTION_SOS, LiftSosComplainDetailActivity.ACTION_LOOK);
                            break;
                        case 1122:
                            LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(CommonListActivity.this, msg.getDataId(), LiftSosComplainDetailActivity.FUNCTION_COMPLAIN, LiftSosComplainDetailActivity.ACTION_LOOK);
                            break;
                    }
                    // Every click on a message with status 0 reports it as read, whatever its type
                    // and even when no screen opens.
                    if (msg.getStatus() == 0)
                       updateMsgRead(msg.getId());
                    break;
                case MANA_CONTRACT:
                    Intent contract_intent = new Intent(CommonListActivity.this, ContractDetailActivity.class);
                    // The contract bean is passed whole as Serializable, so ContractDetailActivity
                    // needs no second request.
                    contract_intent.putExtra("contractBean", (Serializable) dataList.get(position));
                    startActivity(contract_intent);
                    break;
                case SUPERVISE_MAINTAIN:
                case SUPERVISE_REPAIR:
                case SAFER_SUPERVISE_MAINTAIN:
                case SAFER_SUPERVISE_REPAIR:
                    // The supervision row is passed whole to SuperviseDetailActivity under the key
                    // "SuperviseBean".
                    Intent superIntent = new Intent(CommonListActivity.this,SuperviseDetailActivity.class);
                    superIntent.putExtra("SuperviseBean",(Serializable)dataList.get(position));
                    startActivity(superIntent);
                    break;
            }
        }
    };
}
