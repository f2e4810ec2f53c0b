/*
 * Shows one of eight list screens, picked by the integer extra "activityFlag", as two or three
 * swipeable tabs. Each tab is a pull-to-refresh RecyclerView with a notice text that takes its
 * place when there is nothing to show. onCreate sizes the per-tab arrays, builds the pages, the
 * pager and the tab strip, then sends a first request for every tab; pull-to-refresh, scrolling
 * near the end and (for most flags) onResume send more requests for the selected tab. loadPageData
 * prepares the tab, builds a URL with getUrl and posts it; the callback appends rows and the
 * server's total, and displayData builds, refreshes or extends that tab's adapter and stops its
 * spinner. The arrays dataList, commonAdapter, loadStatus, loadingMoreFlag and totalCount are
 * shared by all these steps and indexed by tab position.
 */
package cn.selmefen.lift.act.common;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.adapter.SpvAdapter;
import cn.selmefen.lift.adapter.SuggestionAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.lift.adapter.NewMaintainAdapter;
import cn.selmefen.lift.lift.adapter.NewRepairAdapter;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.LiftModel;
import cn.selmefen.lift.models.MaintainModel;
import cn.selmefen.lift.models.SuggestionBean;
import cn.selmefen.lift.models.SuggestionModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.models.SuperviseBean;
import cn.selmefen.lift.models.SuperviseModel;
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用标签页；
 * 启动时，读取activityFlag，初始化标签数量;
 * 设置swipeRefreshLayout的刷新监听;
 * 读取数据，如果数据不为空(datalist!=null&&datalist.size()>0&&),则显示数据;
 */

public class CommonPageActivity extends AppCompatActivity implements SpvAdapter.onYingChangCuiBan {
    /**
     * Poster identifier read from the launching Intent in init. It is static, so each launch of
     * this screen overwrites the one value shared by all of its instances. getUrl puts it in the
     * feedback list URL, and the click listener forwards it to SuggestionActivity with the chosen
     * message.
     */
    private static String uuid;
    /**
     * Screen modes, passed in the "activityFlag" extra. Each one fixes the tab count (three for
     * FLAG_MAINTAIN_WAIT, two for every other flag), the request each tab sends, the adapter each
     * tab uses, the tab titles and the screen a row click opens. FLAG_SUGGESTION (7) is also
     * compared with the request code in onActivityResult.
     */
    public static final int FLAG_MAINTAIN_WAIT = 0;     // 维保待处理
    public static final int FLAG_REPAIR_WAIT = 1;       // 维修待处理
    public static final int SAFER_MAINTAIN = 2;          // 安全员维保监察
    public static final int SUPERVISE_FINISH = 3;       // 监察已完成
    public static final int SAFER_SUPERVISE_FINISH = 4; // 安全员监察已完成
    public static final int MANAGER_UNFINISH = 5;       // 主管待处理
    public static final int MANAGER_FINISH = 6;         // 主管已完成
    public static final int FLAG_SUGGESTION = 7;        // 意见反馈
    // 加载状态；
    public static final int FIRST_LOAD = 0;
    /**
     * Load modes kept per tab in loadStatus: FIRST_LOAD (0) comes from onCreate, REFRESH_LOAD from
     * pull-to-refresh, onResume and onActivityResult, and MORE_LOAD from the scroll listener.
     * loadPageData stores the mode before it posts, and displayData reads it when the response
     * arrives to decide how the list is updated.
     */
    public static final int REFRESH_LOAD = 1;
    public static final int MORE_LOAD = 2;
    /**
     * ERROR_LOAD is set only by the network error callbacks. It forces displayData to show the
     * notice text for that tab, unless the request that failed was a load more.
     */
    public static final int ERROR_LOAD = -1;

    /**
     * One inflated layout per tab, made once in initPageView and handed to the ViewPager by
     * PageAdapter.instantiateItem. This array and the per-tab arrays below share one index, the
     * tab position, and initPages gives them all the same length, which has to equal
     * PageAdapter.getCount.
     */
    private View[] pages;                  //页面
    private TabLayout tl_pageTabLayout;             //tablayout
    private ViewPager vp_page_viewpager;            //viewPager
    /**
     * True until the first onResume, which follows onCreate. It lets onResume skip reloading tabs
     * that onCreate has just requested and reload only on later returns to this screen.
     */
    private boolean firstDisplay=true;
    /**
     * Screen mode read from the Intent. Nearly every method here switches on it, so init must run
     * before anything else in onCreate.
     */
    private int activityFlag;                       //是启动哪个描述
    private String titleStr;                   //传递过来的标题描述
    /**
     * Rows held per tab. An entry stays null until loadPageData first prepares that tab. After
     * that the same list object is cleared for first and refresh loads and appended to by every
     * successful response. Its size is also the start offset of the next load more.
     */
    private List[] dataList;                      //数据集
    private SwipeRefreshLayout[] swipeRefreshLayout;      //下拉刷新
    private RecyclerView[] recyclerView;                  //数据显示recyclerview
    /**
     * Text shown in place of the list when a tab has no rows, or when its first or refresh load
     * failed.
     */
    private TextView[] tv_Notice;                         //没有数据时显示的文本
    /**
     * Adapter per tab, null until displayData gets a non-empty first result, or a refresh result
     * for a tab that still has none. The scroll listener reads its noMoreData field, and
     * loadPageData sets that field back to false on first and refresh loads.
     */
    private CommonAdapter[] commonAdapter;           //通用适配器
    /**
     * Kept so that displayData can notify it and make the tab strip re-read the titles that carry
     * the totals.
     */
    private PageAdapter pageAdapter;                      //page适配器
    /**
     * Last mode requested per tab, or ERROR_LOAD after a network failure. loadPageData and the
     * error callbacks write it; displayData reads it.
     */
    private int[] loadStatus;                             //加载状态
    /**
     * Server-reported total per tab, written by each successful response and shown in brackets in
     * the titles built by PageAdapter.getPageTitle. It stays 0 until that tab's first successful
     * response.
     */
    private int[] totalCount;                             //当前类型的数据的总数量，用于更新tablayout的标题

    /**
     * Per tab, true while a load more request is outstanding; the scroll listener asks for nothing
     * more while it is set.
     */
    private boolean[] loadingMoreFlag;                             //数据加载更多的标记
    /**
     * Opens a detail screen for a tapped row. The adapters get this listener when displayData
     * builds them, and position is the row index within the selected tab's list, so each branch
     * reads dataList at the selected tab and casts the row to the bean type that tab's response
     * delivers.
     */
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {

        @Override
        public void onItemClickListener(View view, int position) {
            switch (activityFlag) {
                case MANAGER_UNFINISH:
                    // Only tab 0, whose rows are LiftBean objects from the urgent work list, opens
                    // a screen in this mode; a click in tab 1 does nothing. The work order's own
                    // id, not its device id, is sent as "id".
                    int tabPosition = tl_pageTabLayout.getSelectedTabPosition();
                    if (tabPosition == 0) {
                        Intent repairIntent = new Intent(CommonPageActivity.this, RepairDetailAct.class);
                        repairIntent.putExtra("id", ((LiftBean) dataList[0].get(position)).getId());
                        startActivity(repairIntent);
                    }
                    break;
                // Both modes fill every tab with LiftDailySchedue rows, so one branch serves all
                // of their tabs. The lift detail screen receives the row's device id as "id".
                case FLAG_MAINTAIN_WAIT:
                case SAFER_MAINTAIN:
                    int tablayoutPositon = tl_pageTabLayout.getSelectedTabPosition();
                    LiftDailySchedue dailySchedue = (LiftDailySchedue) dataList[tablayoutPositon].get(position);
                    Intent maintainLiftIntent = new Intent(CommonPageActivity.this, LiftDetailAct.class);
                    maintainLiftIntent.putExtra("id", dailySchedue.getDeviceId());
                    startActivity(maintainLiftIntent);
                    break;
                case FLAG_REPAIR_WAIT:
                    // Repair tabs hold LiftBean rows. As in the maintenance branch, the device id
                    // rather than the work order id is sent to the lift detail screen.
                    Intent repairLiftIntent = new Intent(CommonPageActivity.this, LiftDetailAct.class);
                    repairLiftIntent.putExtra("id", ((LiftBean) dataList[tl_pageTabLayout.getSelectedTabPosition()].get(position)).getDeviceId());
                    startActivity(repairLiftIntent);
                    break;
                case SUPERVISE_FINISH://监察已完成
                case SAFER_SUPERVISE_FINISH://安全员已完成
                    int index = tl_pageTabLayout.getSelectedTabPosition();
                    // The whole bean travels as an Intent extra, so SuperviseBean has to be
                    // Serializable or Parcelable for putExtra to accept it.
                    SuperviseBean superviseBean = (SuperviseBean) dataList[index].get(position);
                    Intent intent = new Intent(CommonPageActivity.this, SuperviseDetailActivity.class);
                    intent.putExtra("SuperviseBean", superviseBean);
                    startActivity(intent);
                    Log.d("DevLog", "电梯id=========" + superviseBean.getDeviceId());
                    break;
                case MANAGER_FINISH: //主管已完成
                    Log.d("DevLog", "tl_pageTabLayout.getSelectedTabPosition()=" + tl_pageTabLayout.getSelectedTabPosition());
                    // Tab 0 holds finished repairs (LiftBean rows from the urgent work list) and
                    // tab 1 finished maintenance (LiftDailySchedue rows from the daily work list),
                    // the same split as the two requests getUrl builds for MANAGER_FINISH.
                    if (tl_pageTabLayout.getSelectedTabPosition() == 0) {
                        Intent repairIntent = new Intent(CommonPageActivity.this, RepairDetailAct.class);
                        repairIntent.putExtra("id", ((LiftBean) dataList[0].get(position)).getId());
                        startActivity(repairIntent);
                    } else {
                        // The completed-work screen receives the row's status as "type", the whole
                        // schedule object, its id and its maintenance category id. The object
                        // extra has to be Serializable or Parcelable, as with SuperviseBean.
                        LiftDailySchedue schedue = (LiftDailySchedue) dataList[1].get(position);
                        Intent completedIntent = new Intent(CommonPageActivity.this, MaintainCompleted.class);
                        completedIntent.putExtra("type", schedue.getStatus());
                        completedIntent.putExtra("work", schedue);
                        completedIntent.putExtra("work_id", schedue.getId());
                        completedIntent.putExtra("maintain_type_id", schedue.getMaintenCategoryId());
                        startActivity(completedIntent);
                    }
                    break;
                case FLAG_SUGGESTION://意见反馈
                    int suggestionTab = tl_pageTabLayout.getSelectedTabPosition();
                    // Both feedback tabs hold SuggestionBean rows; the static uuid goes along with
                    // the chosen message.
                    SuggestionBean suggestionBean = (SuggestionBean) dataList[suggestionTab].get(position);
                    Intent suggestionIntent = new Intent(CommonPageActivity.this, SuggestionActivity.class);
                    suggestionIntent.putExtra("uuid", uuid);
                    suggestionIntent.putExtra("suggestionBean", suggestionBean);
                    startActivity(suggestionIntent);
                    break;
            }
        }
    };
    /**
     * Pull-to-refresh handler shared by every tab's SwipeRefreshLayout. It always works on the
     * selected tab, which is the only page the user can pull.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            int positon = tl_pageTabLayout.getSelectedTabPosition();
            // When the gesture triggers this, the layout is already showing its spinner; the check
            // turns it on for any other caller. loadPageData turns it on as well, and displayData
            // turns it off once the response has been handled.
            if (!swipeRefreshLayout[positon].isRefreshing()) {
                swipeRefreshLayout[positon].setRefreshing(true);//下拉刷新动画
            }
            // Maps the tab index to the type string that loadPageData and getUrl expect in this
            // mode, always from start 0, so the first page is fetched again. loadPageData picks
            // the tab to update from the type, not from the selected tab, so these mappings must
            // match those in loadMoreData, onResume and onCreate.
            switch (activityFlag) {
                case FLAG_MAINTAIN_WAIT:
                    switch (positon) {
                        case 0:
                            loadPageData(0, Utils.today, REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, Utils.tomorrow, REFRESH_LOAD);
                            break;
                        case 2:
                            loadPageData(0, Utils.overdue, REFRESH_LOAD);
                            break;
                    }
                    break;
                case FLAG_REPAIR_WAIT:
                    switch (positon) {
                        case 0:
                            loadPageData(0, Utils.repair_UnFinish, REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, Utils.repair_overdue, REFRESH_LOAD);
                            break;
                    }
                    break;
                case SAFER_MAINTAIN:
                    switch (positon) {
                        case 0:
                            loadPageData(0, Utils.unFinish, REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, Utils.overdue, REFRESH_LOAD);
                            break;
                    }

                    break;
                case SUPERVISE_FINISH:
                case SAFER_SUPERVISE_FINISH:
                    switch (positon) {
                        case 0:
                            // In the supervise modes tab 0 sends "1" and tab 1 sends "0"; getUrl
                            // passes the string on as workType.
                            loadPageData(0, "1", REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, "0", REFRESH_LOAD);
                            break;
                    }
                    break;
                case MANAGER_UNFINISH:
                case MANAGER_FINISH:
                case FLAG_SUGGESTION:
                    // These modes use the tab index itself as the type, "0" or "1". For the two
                    // manager modes getUrl turns it into one of two different requests, and for
                    // feedback it becomes the status filter.
                    loadPageData(0, "" + tl_pageTabLayout.getSelectedTabPosition(), REFRESH_LOAD);
                    break;
            }
        }
    };

    //=================================数据加载更多监听start====================================
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void loadMoreData() {
            // Asks for the next page of the selected tab, with the tab's row count as the start
            // offset so rows already held are not fetched again.
            int currentPage = tl_pageTabLayout.getSelectedTabPosition();
            // The flag is raised before the request goes out so that further scroll events do not
            // send a second request for the same offset. It is cleared in loadMoreEnd, when the
            // load more fails, or when a first load or refresh resets this tab.
            loadingMoreFlag[currentPage] = true;
            switch (activityFlag) {
                case FLAG_MAINTAIN_WAIT:
                    String type = "";
                    switch (currentPage) {
                        case 0:
                            type = Utils.today;
                            break;
                        case 1:
                            type = Utils.tomorrow;
                            break;
                        case 2:
                            type = Utils.overdue;
                            break;
                    }
                    // For example, if the today tab holds 20 rows, the request asks for start=20
                    // with the configured page limit, and the callback appends the answer after
                    // row 19.
                    loadPageData(dataList[currentPage].size(), type, MORE_LOAD);
                    break;
                case FLAG_REPAIR_WAIT:
                    type = "";
                    switch (currentPage) {
                        case 0:
                            type = Utils.repair_UnFinish;
                            break;
                        case 1:
                            type = Utils.repair_overdue;
                            break;
                    }
                    loadPageData(dataList[currentPage].size(), type, MORE_LOAD);
                    break;
                case SAFER_MAINTAIN:
                    type = "";
                    switch (currentPage) {
                        case 0:
                            type = Utils.unFinish;
                            break;
                        case 1:
                            type = Utils.overdue;
                            break;
                    }
                    loadPageData(dataList[currentPage].size(), type, MORE_LOAD);
                    break;
                case SUPERVISE_FINISH:
                case SAFER_SUPERVISE_FINISH:
                    type = "";
                    switch (currentPage) {
                        case 0:
                            type = "1";
                            break;
                        case 1:
                            type = "0";
                            break;
                    }
                    loadPageData(dataList[currentPage].size(), type, MORE_LOAD);
                    break;
                case MANAGER_UNFINISH: //管理员待处理
                case MANAGER_FINISH: //管理员已完成
                case FLAG_SUGGESTION: //意见反馈
                    // The tab index doubles as the type string here, as in the refresh handler.
                    loadPageData(dataList[currentPage].size(), currentPage + "", MORE_LOAD);
                    break;
            }
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            // Called from displayData after a load more response. It clears the flag of the tab
            // selected at that moment, which lets the scroll listener ask for that tab's next page
            // again.
            int currentPage = tl_pageTabLayout.getSelectedTabPosition();
            loadingMoreFlag[currentPage] = false;
        }
    };

    //=================================数据加载更多监听end====================================

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            // Runs on each scroll state change of any tab's RecyclerView. It checks the selected
            // tab's flag and adapter together with the layout of the list that scrolled.
            int currentPage = tl_pageTabLayout.getSelectedTabPosition();
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            // The cast holds because initPageView gives every RecyclerView a LinearLayoutManager.
            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // Load more is asked for only when the list already has children, the last visible row
            // is within the last three rows, and the list is longer than what fits on screen. For
            // example, with 10 items it fires once row index 7 or later is visible. It is also
            // blocked while a request for this tab is in flight or the adapter says there is
            // nothing more. The getChildCount() test comes first, so a page that never got an
            // adapter has no children and commonAdapter[currentPage] is not read.
            if (layoutManager.getChildCount() > 0 && lastVisibleItem >= layoutManager.getItemCount() - 3 && layoutManager.getItemCount() > layoutManager.getChildCount() && !loadingMoreFlag[currentPage] && !commonAdapter[currentPage].noMoreData) {
                loadMoreListener.loadMoreData();//加载更多
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters: init reads activityFlag, which initPages needs to size
        // the arrays; initPages builds the pages that PageAdapter hands out; the pager needs its
        // adapter before setupWithViewPager can make one tab per page. Requests go out last, once
        // every array they touch exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        init();
        initToolbar();
        initPages();
        initViewPager();
        initTabLayout();
        // Every tab is requested at once, not only the visible one, so that all tab titles show
        // their totals and switching tabs finds data in place. The type strings are the ones the
        // refresh handler sends for each tab.
        switch (activityFlag) {
            case FLAG_MAINTAIN_WAIT:
                loadPageData(0, Utils.today, FIRST_LOAD);
                loadPageData(0, Utils.tomorrow, FIRST_LOAD);
                loadPageData(0, Utils.overdue, FIRST_LOAD);
                break;
            case SAFER_MAINTAIN:
                loadPageData(0, Utils.unFinish, FIRST_LOAD);
                loadPageData(0, Utils.overdue, FIRST_LOAD);
                break;
            case FLAG_REPAIR_WAIT:
                loadPageData(0, Utils.repair_UnFinish, FIRST_LOAD);
                loadPageData(0, Utils.repair_overdue, FIRST_LOAD);
                break;
            case SUPERVISE_FINISH:
            case SAFER_SUPERVISE_FINISH:
                loadPageData(0, "1", FIRST_LOAD);
                loadPageData(0, "0", FIRST_LOAD);
                break;
            case MANAGER_UNFINISH:
            case MANAGER_FINISH:
            case FLAG_SUGGESTION:
                loadPageData(0, "0", FIRST_LOAD);
                loadPageData(0, "1", FIRST_LOAD);
                break;
        }
    }

    /**
     * Reads the three launch extras. Without "titleStr" or "uuid" the matching field is null;
     * without "activityFlag" the screen opens in maintenance mode.
     */
    private void init() {
        Intent intent = getIntent();
        // A missing extra falls back to FLAG_MAINTAIN_WAIT, with three tabs.
        activityFlag = intent.getIntExtra("activityFlag", FLAG_MAINTAIN_WAIT);
        titleStr = intent.getStringExtra("titleStr");
        uuid = intent.getStringExtra("uuid");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs straight after onCreate, whose first loads are already in flight, so
        // the first call only clears the flag.
        if (firstDisplay){
            firstDisplay=false;
        }else {
            //加载页面数据=================================================
            int position = tl_pageTabLayout.getSelectedTabPosition();
            // On later returns, for example when a detail screen closes, only the selected tab is
            // reloaded from start 0, so changes made on that screen appear. The other tabs keep
            // their rows and titles until they are refreshed.
            switch (activityFlag) {
                case FLAG_MAINTAIN_WAIT:
                    switch (position) {
                        case 0:
                            loadPageData(0, Utils.today, REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, Utils.tomorrow, REFRESH_LOAD);
                            break;
                        case 2:
                            loadPageData(0, Utils.overdue, REFRESH_LOAD);
                            break;
                    }
                    break;
                case FLAG_REPAIR_WAIT:
                    switch (position) {
                        case 0:
                            loadPageData(0, Utils.repair_UnFinish, REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, Utils.repair_overdue, REFRESH_LOAD);
                            break;
                    }
                    break;
                case SAFER_MAINTAIN:
                    switch (position) {
                        case 0:
                            loadPageData(0, Utils.unFinish, REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, Utils.overdue, REFRESH_LOAD);
                            break;
                    }
                    break;
                case SUPERVISE_FINISH:
                case SAFER_SUPERVISE_FINISH:
                    switch (position) {
                        case 0:
                            loadPageData(0, "1", REFRESH_LOAD);
                            break;
                        case 1:
                            loadPageData(0, "0", REFRESH_LOAD);
                            break;
                    }
                    break;
                case MANAGER_UNFINISH:
                case MANAGER_FINISH:
                    // The manager cases run on into the FLAG_SUGGESTION break, so feedback mode
                    // reloads nothing here; its unanswered tab is refreshed from onActivityResult
                    // instead.
                    loadPageData(0, "" + tl_pageTabLayout.getSelectedTabPosition(), REFRESH_LOAD);
                case FLAG_SUGGESTION:
                    break;
            }
        }
    }

    //意见反馈页返回时，刷新未回复列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result carrying request code 7 (FLAG_SUGGESTION) reloads type "0" from start 0, which
        // in feedback mode is the unanswered tab.
        if (requestCode==FLAG_SUGGESTION){
            loadPageData(0,"0",REFRESH_LOAD);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initToolbar() {
        // The title from the Intent goes into the layout's own TextView, and the action bar's
        // built-in title is blanked so the text does not appear twice.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_name = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_name.setText(titleStr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable upArrow = ContextCompat.getDrawable(CommonPageActivity.this, R.drawable.back_icon);
        // Tints the back icon with the primary text colour; SRC_IN keeps the icon's shape and
        // replaces its colour.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    //点击返回监听事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button; the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    private void initTabLayout() {
        tl_pageTabLayout = (TabLayout) findViewById(R.id.tl_page_tablayout);
        // Fixed mode spreads the two or three tabs across the full width.
        tl_pageTabLayout.setTabMode(TabLayout.MODE_FIXED);//全屏自适应模式
        // Creates one tab per pager page, titled by PageAdapter.getPageTitle, and keeps tab
        // selection and page swiping in step. Later notifyDataSetChanged calls on the pager
        // adapter make the tab strip rebuild its titles.
        tl_pageTabLayout.setupWithViewPager(vp_page_viewpager);
    }

    private void initViewPager() {
        vp_page_viewpager = (ViewPager) findViewById(R.id.vp_page_viewpager);
        // The adapter serves the views prebuilt by initPages, so initPages must already have run.
        pageAdapter = new PageAdapter();
        vp_page_viewpager.setAdapter(pageAdapter);
    }

    /**
     * Allocates every per-tab array with the same length for the mode, then builds each page.
     * These lengths must stay equal to PageAdapter.getCount, since the pager asks for pages by
     * index up to that count.
     */
    private void initPages() {
        switch (activityFlag) {
            case FLAG_MAINTAIN_WAIT:
                pages = new View[3];
                swipeRefreshLayout = new SwipeRefreshLayout[3];
                recyclerView = new RecyclerView[3];
                tv_Notice = new TextView[3];
                dataList = new ArrayList[3];
                loadingMoreFlag = new boolean[3];
                commonAdapter = new CommonAdapter[3];
                loadingMoreFlag = new boolean[3];
                loadStatus = new int[3];
                totalCount = new int[3];
                initPageView(0);
                initPageView(1);
                initPageView(2);
                // All tabs share one refresh listener, which finds the tab from the tab strip.
                swipeRefreshLayout[0].setOnRefreshListener(onRefreshListener);//设置刷新监听
                swipeRefreshLayout[1].setOnRefreshListener(onRefreshListener);//设置刷新监听
                swipeRefreshLayout[2].setOnRefreshListener(onRefreshListener);//设置刷新监听
                break;
            case FLAG_REPAIR_WAIT:
            case SAFER_MAINTAIN:
            case SUPERVISE_FINISH:
            case SAFER_SUPERVISE_FINISH:
            case MANAGER_UNFINISH:
            case MANAGER_FINISH:
            case FLAG_SUGGESTION:
                pages = new View[2];
                swipeRefreshLayout = new SwipeRefreshLayout[2];
                recyclerView = new RecyclerView[2];
                tv_Notice = new TextView[2];
                dataList = new ArrayList[2];
                loadingMoreFlag = new boolean[2];
                commonAdapter = new CommonAdapter[2];
                loadingMoreFlag = new boolean[2];
                loadStatus = new int[2];
                totalCount = new int[2];
                initPageView(0);
                initPageView(1);
                swipeRefreshLayout[0].setOnRefreshListener(onRefreshListener);//设置刷新监听
                swipeRefreshLayout[1].setOnRefreshListener(onRefreshListener);//设置刷新监听
                break;
        }
    }

    private void initPageView(int position) {
        // Inflated without a parent; PageAdapter attaches the view to the pager when the page is
        // instantiated.
        pages[position] = this.getLayoutInflater().inflate(R.layout.layout_page_element, null);
        swipeRefreshLayout[position] = (SwipeRefreshLayout) pages[position].findViewById(R.id.srl_page);
        recyclerView[position] = (RecyclerView) pages[position].findViewById(R.id.rv_page);
        recyclerView[position].setLayoutManager(new LinearLayoutManager(this));
        // The same scroll listener goes on every tab's list; it decides whether to load more for
        // the selected tab.
        recyclerView[position].addOnScrollListener(onScrollListener);
        tv_Notice[position] = (TextView) pages[position].findViewById(R.id.tv_page_notice);
        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout[position].setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }


    //数据==================================================================================================
    //start：代表加载哪页的数据
    public void loadPageData(int start, String type, int loadingMode) {
        // Prepares the tab that the type belongs to, builds the URL and posts it asynchronously;
        // the callback appends results and calls displayData. The tab is chosen from type in every
        // mode, so the callbacks test the captured type again to send the response to the same tab
        // that was prepared.
        String url = getUrl(start, type);
        switch (activityFlag) {
            case FLAG_MAINTAIN_WAIT:
                // Per-tab preparation, repeated for each tab in every mode: store the mode, show
                // the spinner unless loading more, and for first and refresh loads empty the tab's
                // list, clear its in-flight flag and let its adapter load more again.
                if (type.equals(Utils.today)) {
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    // Clearing here rather than in the callback empties the tab as soon as the
                    // request is sent; if it then fails, displayData shows the notice text. The
                    // list object is created only once, on first use, and cleared afterwards.
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                } else if (type.equals(Utils.tomorrow)) {
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                } else if (type.equals(Utils.overdue)) {
                    loadStatus[2] = loadingMode;
                    if (loadStatus[2] != MORE_LOAD)//刷新时显示进度圈
                        swipeRefreshLayout[2].setRefreshing(true);
                    if (loadStatus[2] == FIRST_LOAD || loadStatus[2] == REFRESH_LOAD) {
                        if (dataList[2] != null) {
                            dataList[2].clear();
                        } else {
                            dataList[2] = new ArrayList();
                        }
                        loadingMoreFlag[2] = false;//重置加载更多标签
                        if (commonAdapter[2] != null) {
                            commonAdapter[2].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                }
                // MaintainModel is the response model here; its data list holds LiftDailySchedue
                // rows, the type the click listener casts these tabs to.
                OkHttpClientManager.postAsyn(this, url, null,
                        new BaseDelegate.ResultCallback<MaintainModel>() {
                            @Override
                            public void onError(Request request, Object tagName, Exception e) {
                                // Shows a message made from the exception by ExceptionHelper
                                // before the tab is updated.
                                Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                // A network failure marks the tab ERROR_LOAD, so displayData shows
                                // the notice, except after a load more, whose earlier rows stay.
                                if (type.equals(Utils.today)) {
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                } else if (type.equals(Utils.tomorrow)) {
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                } else if (type.equals(Utils.overdue)) {
                                    loadStatus[2] = ERROR_LOAD;
                                    displayData(2, null);
                                }
                            }

                            @Override
                            public void onResponse(MaintainModel maintainModel, Object tagName) {
                                // isResult false means the server answered but refused the
                                // request; rows are read from getDatalist only when it is true.
                                if (maintainModel.isResult()) {
                                    ArrayList<LiftDailySchedue> list = maintainModel.getDatalist();
                                    if (type.equals(Utils.today)) {
                                        // Appending serves every mode: after a first or refresh
                                        // load the list was emptied when the request went out, so
                                        // the page becomes the whole list, while after a load more
                                        // it lands after the rows held. For example, 20 held rows
                                        // plus a page of 15 gives 35.
                                        dataList[0].addAll(list);
                                        totalCount[0] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else if (type.equals(Utils.tomorrow)) {
                                        dataList[1].addAll(list);
                                        totalCount[1] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    } else if (type.equals(Utils.overdue)) {
                                        dataList[2].addAll(list);
                                        totalCount[2] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(2, list);
                                    }
                                } else {
                                    // A refusal shows the server's text and passes null, but
                                    // unlike a network error it leaves loadStatus as requested.
                                    // After a first or refresh load the list is empty, so
                                    // displayData shows the notice; after a load more the earlier
                                    // rows stay and the MORE_LOAD branch ends the load.
                                    Toast.makeText(CommonPageActivity.this, maintainModel.getText(), Toast.LENGTH_SHORT).show();
                                    if (type.equals(Utils.today)) {
                                        displayData(0, null);
                                    } else if (type.equals(Utils.tomorrow)) {
                                        displayData(1, null);
                                    } else if (type.equals(Utils.overdue)) {
                                        displayData(2, null);
                                    }
                                }
                            }
                        }, true);
                break;
            // Repair mode: tab 0 takes type Utils.repair_UnFinish and tab 1 Utils.repair_overdue,
            // both from the urgent work list.
            case FLAG_REPAIR_WAIT:
                if (type.equals(Utils.repair_UnFinish)) {
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                } else if (type.equals(Utils.repair_overdue)) {
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                }
                // Repair responses parse as LiftModel, whose rows are LiftBean objects, the type
                // the click listener casts repair tabs to.
                OkHttpClientManager.postAsyn(this, url, null,
                        new BaseDelegate.ResultCallback<LiftModel>() {
                            @Override
                            public void onError(Request request, Object tagName, Exception e) {
                                Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                if (type.equals(Utils.repair_UnFinish)) {
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                } else if (type.equals(Utils.repair_overdue)) {
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                }
                            }

                            @Override
                            public void onResponse(LiftModel liftModel, Object tagName) {
                                if (liftModel.isResult()) {
                                    ArrayList<LiftBean> list = liftModel.getDatalist();
                                    if (type.equals(Utils.repair_UnFinish)) {
                                        dataList[0].addAll(list);
                                        totalCount[0] = liftModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else if (type.equals(Utils.repair_overdue)) {
                                        dataList[1].addAll(list);
                                        totalCount[1] = liftModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    }
                                } else {
                                    Toast.makeText(CommonPageActivity.this, liftModel.getText(), Toast.LENGTH_SHORT).show();
                                    if (type.equals(Utils.repair_UnFinish)) {
                                        displayData(0, null);
                                    } else if (type.equals(Utils.repair_overdue)) {
                                        displayData(1, null);
                                    }
                                }
                            }
                        }, true);
                break;
            // Safety officer maintenance: tab 0 takes Utils.unFinish and tab 1 Utils.overdue, both
            // from the daily work list parsed as MaintainModel.
            case SAFER_MAINTAIN:
                if (type.equals(Utils.unFinish)) {
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                } else if (type.equals(Utils.overdue)) {
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                }
                OkHttpClientManager.postAsyn(this, url, null,
                        new BaseDelegate.ResultCallback<MaintainModel>() {
                            @Override
                            public void onError(Request request, Object tagName, Exception e) {
                                Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                if (type.equals(Utils.unFinish)) {
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                } else if (type.equals(Utils.overdue)) {
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                }
                            }

                            @Override
                            public void onResponse(MaintainModel maintainModel, Object tagName) {
                                if (maintainModel.isResult()) {
                                    ArrayList<LiftDailySchedue> list = maintainModel.getDatalist();
                                    if (type.equals(Utils.unFinish)) {
                                        dataList[0].addAll(list);
                                        totalCount[0] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else if (type.equals(Utils.overdue)) {
                                        dataList[1].addAll(list);
                                        totalCount[1] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    }
                                } else {
                                    Toast.makeText(CommonPageActivity.this, maintainModel.getText(), Toast.LENGTH_SHORT).show();
                                    if (type.equals(Utils.unFinish)) {
                                        displayData(0, null);
                                    } else if (type.equals(Utils.overdue)) {
                                        displayData(1, null);
                                    }
                                }
                            }
                        }, true);
                break;
            case SUPERVISE_FINISH:
            case SAFER_SUPERVISE_FINISH:
                // Supervise modes: "1" prepares tab 0 and "0" prepares tab 1, the reverse of the
                // tab index, so the same swap appears everywhere these types are sent.
                if (type.equals("1")) { //已完成的
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                } else if (type.equals("0")) {//未完成的
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                }
                // SuperviseModel rows are SuperviseBean objects, which the click listener forwards
                // whole to SuperviseDetailActivity.
                OkHttpClientManager.postAsyn(this, url, null,
                        new BaseDelegate.ResultCallback<SuperviseModel>() {
                            @Override
                            public void onError(Request request, Object tagName, Exception e) {
                                Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                if (type.equals("1")) {
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                } else if (type.equals("0")) {
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                }
                            }

                            @Override
                            public void onResponse(SuperviseModel superviseModel, Object tagName) {
                                if (superviseModel.isResult()) {
                                    ArrayList<SuperviseBean> list = superviseModel.getDatalist();
                                    if (type.equals("1")) {
                                        dataList[0].addAll(list);
                                        totalCount[0] = superviseModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else if (type.equals("0")) {
                                        dataList[1].addAll(list);
                                        totalCount[1] = superviseModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    }
                                } else {
                                    Toast.makeText(CommonPageActivity.this, superviseModel.getText(), Toast.LENGTH_SHORT).show();
                                    if (type.equals("1")) {
                                        displayData(0, null);
                                    } else if (type.equals("0")) {
                                        displayData(1, null);
                                    }
                                }
                            }
                        }, true);
                break;
            // Manager to-do: here each tab posts its own request with its own response model,
            // because tab 0 reads the urgent work list (LiftModel) and tab 1 the daily work list
            // (MaintainModel). Each callback therefore updates a fixed tab without testing type.
            case MANAGER_UNFINISH:
                if (type.equals("0")) {
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                    OkHttpClientManager.postAsyn(this, url, null,
                            new BaseDelegate.ResultCallback<LiftModel>() {
                                @Override
                                public void onError(Request request, Object tagName, Exception e) {
                                    Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                }

                                @Override
                                public void onResponse(LiftModel liftModel, Object tagName) {
                                    if (liftModel.isResult()) {
                                        ArrayList<LiftBean> list = liftModel.getDatalist();
                                        dataList[0].addAll(list);
                                        totalCount[0] = liftModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else {
                                        Toast.makeText(CommonPageActivity.this, liftModel.getText(), Toast.LENGTH_SHORT).show();
                                        displayData(0, null);
                                    }
                                }
                            }, true);
                } else if (type.equals("1")) {
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                    OkHttpClientManager.postAsyn(this, url, null,
                            new BaseDelegate.ResultCallback<MaintainModel>() {
                                @Override
                                public void onError(Request request, Object tagName, Exception e) {
                                    Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                }

                                @Override
                                public void onResponse(MaintainModel maintainModel, Object tagName) {
                                    if (maintainModel.isResult()) {
                                        ArrayList<LiftDailySchedue> list = maintainModel.getDatalist();
                                        dataList[1].addAll(list);
                                        totalCount[1] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    } else {
                                        Toast.makeText(CommonPageActivity.this, maintainModel.getText(), Toast.LENGTH_SHORT).show();
                                        displayData(1, null);
                                    }
                                }
                            }, true);
                }
                break;

            // Manager finished: the same two-request layout as MANAGER_UNFINISH, with the repair
            // list on tab 0 and the maintenance list on tab 1; getUrl asks for finished work
            // instead.
            case MANAGER_FINISH: {//主管已完成
                if (type.equals("0")) {
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                    OkHttpClientManager.postAsyn(this, url, null,
                            new BaseDelegate.ResultCallback<LiftModel>() {
                                @Override
                                public void onError(Request request, Object tagName, Exception e) {
                                    Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                }

                                @Override
                                public void onResponse(LiftModel liftModel, Object tagName) {
                                    if (liftModel.isResult()) {
                                        ArrayList<LiftBean> list = liftModel.getDatalist();
                                        dataList[0].addAll(list);
                                        totalCount[0] = liftModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else {
                                        Toast.makeText(CommonPageActivity.this, liftModel.getText(), Toast.LENGTH_SHORT).show();
                                        displayData(0, null);
                                    }
                                }
                            }, true);
                } else if (type.equals("1")) {
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                    OkHttpClientManager.postAsyn(this, url, null,
                            new BaseDelegate.ResultCallback<MaintainModel>() {
                                @Override
                                public void onError(Request request, Object tagName, Exception e) {
                                    Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                }

                                @Override
                                public void onResponse(MaintainModel maintainModel, Object tagName) {
                                    if (maintainModel.isResult()) {
                                        ArrayList<LiftDailySchedue> list = maintainModel.getDatalist();
                                        dataList[1].addAll(list);
                                        totalCount[1] = maintainModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    } else {
                                        Toast.makeText(CommonPageActivity.this, maintainModel.getText(), Toast.LENGTH_SHORT).show();
                                        displayData(1, null);
                                    }
                                }
                            }, true);
                }
                break;
            }

            // Feedback: tabs "0" and "1" share one request shape, the message list filtered by
            // status.
            case FLAG_SUGGESTION: { //意见反馈
                if (type.equals("0")) {
                    loadStatus[0] = loadingMode;
                    if (loadStatus[0] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[0].setRefreshing(true);
                    }
                    if (loadStatus[0] == FIRST_LOAD || loadStatus[0] == REFRESH_LOAD) {
                        if (dataList[0] != null) {
                            dataList[0].clear();
                        } else {
                            dataList[0] = new ArrayList();
                        }
                        loadingMoreFlag[0] = false;//重置加载更多标签
                        if (commonAdapter[0] != null) {
                            commonAdapter[0].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                } else if (type.equals("1")) {
                    loadStatus[1] = loadingMode;
                    if (loadStatus[1] != MORE_LOAD) {//刷新时显示进度圈
                        swipeRefreshLayout[1].setRefreshing(true);
                    }
                    if (loadStatus[1] == FIRST_LOAD || loadStatus[1] == REFRESH_LOAD) {
                        if (dataList[1] != null) {
                            dataList[1].clear();
                        } else {
                            dataList[1] = new ArrayList();
                        }
                        loadingMoreFlag[1] = false;//重置加载更多标签
                        if (commonAdapter[1] != null) {
                            commonAdapter[1].noMoreData = false;//重置时，设置可以加载更多
                        }
                    }
                }
                // Feedback responses parse as SuggestionModel, whose rows are SuggestionBean
                // objects; the type string decides which tab receives them.
                OkHttpClientManager.postAsyn(this, url, null,
                        new BaseDelegate.ResultCallback<SuggestionModel>() {
                            @Override
                            public void onError(Request request, Object tagName, Exception e) {
                                Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                                if (type.equals("0")) {
                                    loadStatus[0] = ERROR_LOAD;
                                    displayData(0, null);
                                } else if (type.equals("1")) {
                                    loadStatus[1] = ERROR_LOAD;
                                    displayData(1, null);
                                }
                            }

                            @Override
                            public void onResponse(SuggestionModel suggestionModel, Object tagName) {
                                if (suggestionModel.isResult()) {
                                    ArrayList<SuggestionBean> list = suggestionModel.getDatalist();
                                    if (type.equals("0")) {
                                        dataList[0].addAll(list);
                                        totalCount[0] = suggestionModel.getTotalcount();//更新数据总数量
                                        displayData(0, list);
                                    } else if (type.equals("1")) {
                                        dataList[1].addAll(list);
                                        totalCount[1] = suggestionModel.getTotalcount();//更新数据总数量
                                        displayData(1, list);
                                    }
                                } else {
                                    Toast.makeText(CommonPageActivity.this, suggestionModel.getText(), Toast.LENGTH_SHORT).show();
                                    if (type.equals("0")) {
                                        displayData(0, null);
                                    } else if (type.equals("1")) {
                                        displayData(1, null);
                                    }
                                }
                            }
                        }, true);
            }
            break;
        }
    }

    /**
     * Builds the request URL for the current mode and type, with every parameter in the query
     * string. start is the row offset and limit the configured page size, so consecutive pages
     * come from raising start by the rows already held, as loadMoreData does.
     */
    private String getUrl(int start, String type) {
        String url = "";
        switch (activityFlag) {
            case FLAG_MAINTAIN_WAIT:
            case SAFER_MAINTAIN:
                // Daily work list, shared by both maintenance modes; type is the tab's type
                // string, and memberId and roleCode come from ConfigValue.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + type + "&roleCode=" + ConfigValue.roleCode;
                break;
            case FLAG_REPAIR_WAIT:
                // Urgent work list for the repair tabs; type is Utils.repair_UnFinish or
                // Utils.repair_overdue.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&roleCode=" + ConfigValue.roleCode + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + type;
                break;
            case SUPERVISE_FINISH:
            case SAFER_SUPERVISE_FINISH:
                // Supervise list with status fixed at 1; the tab's type goes out as workType, "1"
                // for tab 0 and "0" for tab 1.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getWorkSpvList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&status=1&start=" + start + "&limit=" + ConfigValue.page_limit + "&workType=" + type + "&roleCode=" + ConfigValue.roleCode;
                break;
            case MANAGER_UNFINISH: // 主管待处理
                // The manager modes turn the tab index into a whole request: "0" reads the urgent
                // work list and "1" the daily work list, each with its own type from Utils. For
                // example, tab 1 here asks getDailyWorkList with type Utils.unFinish.
                if (type.equals("0")) {
                    url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&roleCode=" + ConfigValue.roleCode + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + Utils.repair_UnFinish;
                } else if (type.equals("1")) {
                    url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + Utils.unFinish + "&roleCode=" + ConfigValue.roleCode; //未完成的
                }
                break;
            case MANAGER_FINISH: //主管已完成
                // Same two lists as the to-do case, asking for Utils.repair_finished on tab 0 and
                // Utils.finished on tab 1.
                if (type.equals("0")) { //维修的
                    url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&roleCode=" + ConfigValue.roleCode + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + Utils.repair_finished;
                } else if (type.equals("1")) { //维保的
                    url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + Utils.finished + "&roleCode=" + ConfigValue.roleCode;
                }
                break;
            case FLAG_SUGGESTION://意见反馈
                // The feedback list sends the poster's uuid, and the tab index becomes status.
                // Tab 0 sends status=0 and tab 1 sends status=1.
                url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getBoardMessageList&uuid=" + uuid + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&status=" + type;
                break;
        }
        return url;
    }

    /**
     * 显示获取的数据
     *
     * @param position 对应哪个tab
     * @param list     对应对应数据集
     */
    private void displayData(int position, List list) {
        // An error, a missing list or an empty list ends in the notice text, whatever the load
        // mode, except a failed load more (its flag is still set), which keeps the rows already
        // shown. The branches below therefore only see a tab that holds at least one row.
        if ((loadStatus[position] == ERROR_LOAD && !loadingMoreFlag[position]) || dataList[position] == null || dataList[position].size() == 0) {
            // Hides the list and shows the notice; an adapter already attached stays on the
            // RecyclerView and is reused by the next refresh.
            recyclerView[position].setVisibility(View.GONE);
            tv_Notice[position].setVisibility(View.VISIBLE);
        } else {
            // A refresh that brings a tab's first rows after its first load came back empty or
            // failed finds no adapter yet, so it builds one as the first load does.
            int status = (loadStatus[position] == REFRESH_LOAD && commonAdapter[position] == null) ? FIRST_LOAD : loadStatus[position];
            switch (status) {
                // Only a first load (or such a refresh) builds the adapter and adds the divider
                // decoration, once per tab, so each RecyclerView gets exactly one decoration.
                // Refresh and load more reuse the adapter made here.
                case FIRST_LOAD:
                    // Picks the adapter class for the mode: NewMaintainAdapter for daily work
                    // rows, NewRepairAdapter for LiftBean rows, SpvAdapter for supervise rows and
                    // SuggestionAdapter for feedback. Each is given the tab's own list and the
                    // shared click listener.
                    switch (activityFlag) {
                        case FLAG_MAINTAIN_WAIT:
                            // The inner empty check repeats the outer one; since the outer check
                            // already sends empty lists to the notice text, only the
                            // adapter-building branch runs here.
                            if (position == 0) { //今日维保
                                if (dataList[0] == null || dataList[0].size() == 0) {
                                    recyclerView[0].setVisibility(View.GONE);
                                    tv_Notice[0].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[0] = new NewMaintainAdapter(this, dataList[0], onRecyclerviewItemClickListener);
                                    ((NewMaintainAdapter) commonAdapter[0]).setType(Utils.today);
                                    // Attaching the adapter and then swapping visibility replaces
                                    // the notice with the list.
                                    recyclerView[0].setAdapter(commonAdapter[0]);
                                    recyclerView[0].setVisibility(View.VISIBLE);
                                    tv_Notice[0].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[0].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            } else if (position == 1) {     //明日维保
                                if (dataList[1] == null || dataList[1].size() == 0) {
                                    recyclerView[1].setVisibility(View.GONE);
                                    tv_Notice[1].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[1] = new NewMaintainAdapter(this, dataList[1], onRecyclerviewItemClickListener);
                                    ((NewMaintainAdapter) commonAdapter[1]).setType(Utils.tomorrow);
                                    recyclerView[1].setAdapter(commonAdapter[1]);
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[1].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            } else if (position == 2) {
                                if (dataList[2] == null || dataList[2].size() == 0) {
                                    recyclerView[2].setVisibility(View.GONE);
                                    tv_Notice[2].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[2] = new NewMaintainAdapter(this, dataList[2], onRecyclerviewItemClickListener);
                                    ((NewMaintainAdapter) commonAdapter[2]).setType(Utils.unFinish);
                                    recyclerView[2].setAdapter(commonAdapter[2]);
                                    recyclerView[2].setVisibility(View.VISIBLE);
                                    tv_Notice[2].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[2].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            }
                            // The tab title shows totalCount for this tab, so the pager adapter is
                            // notified to make the tab strip rebuild its titles.
                            pageAdapter.notifyDataSetChanged();//更新tablelayout的标题
                            break;
                        case FLAG_REPAIR_WAIT:
                            if (position == 0) {
                                if (dataList[0] == null || dataList[0].size() == 0) {
                                    recyclerView[0].setVisibility(View.GONE);
                                    tv_Notice[0].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[0] = new NewRepairAdapter(this, dataList[0], onRecyclerviewItemClickListener);
                                    ((NewRepairAdapter) commonAdapter[0]).setType(Utils.repair_UnFinish);
                                    recyclerView[0].setAdapter(commonAdapter[0]);
                                    recyclerView[0].setVisibility(View.VISIBLE);
                                    tv_Notice[0].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[0].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            } else {
                                // As in the other tabs, the outer check means only the else branch
                                // runs here.
                                if (dataList[1] == null || dataList[1].size() == 0) {
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                } else {
                                    commonAdapter[1] = new NewRepairAdapter(this, dataList[1], onRecyclerviewItemClickListener);
                                    ((NewRepairAdapter) commonAdapter[1]).setType(Utils.repair_overdue);
                                    recyclerView[1].setAdapter(commonAdapter[1]);
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[1].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            }
                            pageAdapter.notifyDataSetChanged();//更新tablelayout的标题
                            break;
                        case SAFER_MAINTAIN:
                            if (position == 0) { //待维保
                                if (dataList[0] == null || dataList[0].size() == 0) {
                                    recyclerView[0].setVisibility(View.GONE);
                                    tv_Notice[0].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[0] = new NewMaintainAdapter(this, dataList[0], onRecyclerviewItemClickListener);
                                    ((NewMaintainAdapter) commonAdapter[0]).setType(Utils.unFinish);
                                    recyclerView[0].setAdapter(commonAdapter[0]);
                                    recyclerView[0].setVisibility(View.VISIBLE);
                                    tv_Notice[0].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[0].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            } else {     //超期
                                if (dataList[1] == null || dataList[1].size() == 0) {
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                } else {
                                    commonAdapter[1] = new NewMaintainAdapter(this, dataList[1], onRecyclerviewItemClickListener);
                                    ((NewMaintainAdapter) commonAdapter[1]).setType(Utils.overdue);
                                    recyclerView[1].setAdapter(commonAdapter[1]);
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[1].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }

                            }
                            pageAdapter.notifyDataSetChanged();//更新tablelayout的标题
                            break;
                        case SUPERVISE_FINISH:
                        case SAFER_SUPERVISE_FINISH:
                            if (position == 0) {
                                if (dataList[0] == null || dataList[0].size() == 0) {
                                    recyclerView[0].setVisibility(View.GONE);
                                    tv_Notice[0].setVisibility(View.VISIBLE);
                                } else {
                                    // The activity registers itself on each supervise adapter, so
                                    // the adapter can call getCuiBan and let this screen hide
                                    // tv_cui_ban in the safety officer mode.
                                    commonAdapter[0] = new SpvAdapter(this, dataList[0], onRecyclerviewItemClickListener);
                                    ((SpvAdapter) commonAdapter[0]).setonYingChangCuiBan(this);
                                    recyclerView[0].setAdapter(commonAdapter[0]);
                                    recyclerView[0].setVisibility(View.VISIBLE);
                                    tv_Notice[0].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[0].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            } else {
                                if (dataList[1] == null || dataList[1].size() == 0) {
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                } else {
                                    commonAdapter[1] = new SpvAdapter(this, dataList[1], onRecyclerviewItemClickListener);
                                    ((SpvAdapter) commonAdapter[1]).setonYingChangCuiBan(this);
                                    recyclerView[1].setAdapter(commonAdapter[1]);
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[1].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            }
                            pageAdapter.notifyDataSetChanged();//更新tablelayout的标题
                            break;
                        // The two manager modes build the same adapters: repair rows on tab 0 and
                        // daily work rows on tab 1.
                        case MANAGER_FINISH: //主管已完成
                        case MANAGER_UNFINISH: //主管待处理
                            if (position == 0) { //维修的
                                if (dataList[0] == null || dataList[0].size() == 0) {
                                    recyclerView[0].setVisibility(View.GONE);
                                    tv_Notice[0].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[0] = new NewRepairAdapter(this, dataList[0], onRecyclerviewItemClickListener);
                                    ((NewRepairAdapter) commonAdapter[0]).setType(Utils.repair_UnFinish);
                                    recyclerView[0].setAdapter(commonAdapter[0]);
                                    recyclerView[0].setVisibility(View.VISIBLE);
                                    tv_Notice[0].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[0].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            } else if (position == 1) {     //维保的
                                if (dataList[1] == null || dataList[1].size() == 0) {
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                } else {
                                    commonAdapter[1] = new NewMaintainAdapter(this, dataList[1], onRecyclerviewItemClickListener);
                                    ((NewMaintainAdapter) commonAdapter[1]).setType(Utils.tomorrow);
                                    recyclerView[1].setAdapter(commonAdapter[1]);
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[1].addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                                }
                            }
                            pageAdapter.notifyDataSetChanged();//更新tablelayout的标题
                            break;
                        // Feedback lists use the default divider rather than the wider drawable
                        // the other modes pass.
                        case FLAG_SUGGESTION://意见反馈
                            if (position == 0) { //待回复
                                Log.d("DevLog", "显示未回复");
                                if (dataList[0] == null || dataList[0].size() == 0) {
                                    recyclerView[0].setVisibility(View.GONE);
                                    tv_Notice[0].setVisibility(View.VISIBLE);
                                } else {
                                    commonAdapter[0] = new SuggestionAdapter(this, dataList[0], onRecyclerviewItemClickListener);
                                    recyclerView[0].setAdapter(commonAdapter[0]);
                                    recyclerView[0].setVisibility(View.VISIBLE);
                                    tv_Notice[0].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[0].addItemDecoration(new SimpleDividerItemDecoration(this));
                                }
                            } else {     //已回复
                                Log.d("DevLog", "显示已回复");
                                if (dataList[1] == null || dataList[1].size() == 0) {
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                } else {
                                    commonAdapter[1] = new SuggestionAdapter(this, dataList[1], onRecyclerviewItemClickListener);
                                    recyclerView[1].setAdapter(commonAdapter[1]);
                                    recyclerView[1].setVisibility(View.VISIBLE);
                                    tv_Notice[1].setVisibility(View.GONE);
                                    //加上底部分隔线；
                                    recyclerView[1].addItemDecoration(new SimpleDividerItemDecoration(this));
                                }
                            }
                            // No pageAdapter notification here: feedback tab titles carry no
                            // counts.
                            break;
                    }
                    break;
                // Refresh and load more call methods on commonAdapter[position], which the
                // branch above has assigned by now.
                case REFRESH_LOAD:
                    // A refresh hands the same list, now holding only the fresh page, back to the
                    // existing adapter.
                    commonAdapter[position].refreshData(dataList[position]);
                    // A full page means more rows may exist, so loading more stays allowed and the
                    // method ends without touching the titles. For example, with a page limit of
                    // 10, 10 rows keep load more on, while 7 rows set noMoreData and stop it until
                    // the next first or refresh load.
                    if (dataList[position] != null && dataList[position].size() >= ConfigValue.page_limit) {
                        break;
                    }
                    commonAdapter[position].noMoreData = true;//不足一页，没有更多数据
                    // Re-reads the tab titles so the new total shows.
                    pageAdapter.notifyDataSetChanged();//更新tablelayout的标题
                    break;
                case MORE_LOAD:
                    // A load more passes only the newly received page to the adapter; the callback
                    // has already appended those rows to dataList.
                    commonAdapter[position].displayAddedData(list);
                    if (list != null) {
                        // A full page ends the load with more possible, a short or missing page
                        // with no more; for example, 10 rows against a limit of 10 count as full,
                        // 4 as short. In every case loadMoreEnd clears the in-flight flag.
                        if (list.size() >= ConfigValue.page_limit) {
                            loadMoreListener.loadMoreEnd(false);//结束加载更多，并设置可以继续加载更多
                        } else {
                            loadMoreListener.loadMoreEnd(true);//结束加载更多，并设置没有更多数据
                        }
                    } else {  //没有更多数据
                        loadMoreListener.loadMoreEnd(true);//结束加载更多，并设置没有更多数据
                    }
                    break;
                case ERROR_LOAD://加载更多失败，保留已有数据，下次滑动可再加载
                    // Reached only for a failed load more, whose flag is still set; clearing it
                    // keeps the rows and lets the next scroll try again.
                    loadingMoreFlag[position] = false;
                    break;
            }
        }
        // Runs after every branch, so the spinner started by loadPageData or the refresh gesture
        // stops once the response for this tab is handled.
        if (swipeRefreshLayout[position].isRefreshing()) { //下拉刷新完毕，隐藏控件
            swipeRefreshLayout[position].setRefreshing(false);
        }
    }


    /**
     * @param workId   工单的id
     * @param deviceId 电梯的id
     */
    private void showDialog(String workId, String deviceId) {
        // Confirmation before addWorkSpv; only the positive button sends the request. AlertDialog
        // closes on either button, so the empty negative handler just dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否发起催办？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addWorkSpv(workId, deviceId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * 发起催办
     *
     * @param workId   工单的id
     * @param deviceId 电梯的id
     */
    private void addWorkSpv(String workId, String deviceId) {
        // Posts the request with workType fixed at 0 and the member id from ConfigValue. A success
        // needs no feedback; a refusal or a network error shows a message.
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addWorkSpv&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&workId=" + workId + "&workType=0", null,
                new BaseDelegate.ResultCallback<SuperModel>() {
                    @Override
                    public void onError(Request request, Object tagName, Exception e) {
                        Utils.showToast(CommonPageActivity.this, ExceptionHelper.getMessage(e, CommonPageActivity.this));
                    }

                    @Override
                    public void onResponse(SuperModel response, Object tagName) {
                        // Only a refusal is reported, with the server's own text.
                        if (!response.isResult()) {//催办失败时提示原因
                            Toast.makeText(CommonPageActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, true);
    }

    @Override
    public void getCuiBan(TextView tv_cui_ban) {
        // Called back by SpvAdapter through the interface registered in displayData. In
        // SAFER_SUPERVISE_FINISH mode the view is blanked and hidden; in SUPERVISE_FINISH it is
        // left as the adapter set it.
        if (activityFlag == SAFER_SUPERVISE_FINISH) {
            tv_cui_ban.setText("");
            tv_cui_ban.setVisibility(View.GONE);
            Log.d("DevLog", "呵呵=" + activityFlag);
        }
    }

    //分页适配器============================================================
    class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Must match the array lengths from initPages: three pages for FLAG_MAINTAIN_WAIT, two
            // for every other flag.
            int count = 0;
            switch (activityFlag) {
                case FLAG_MAINTAIN_WAIT:
                    count = 3;
                    break;
                case FLAG_REPAIR_WAIT:
                case SAFER_MAINTAIN:
                case SUPERVISE_FINISH:
                case SAFER_SUPERVISE_FINISH:
                case MANAGER_UNFINISH:
                case MANAGER_FINISH:
                case FLAG_SUGGESTION:
                    count = 2;
                    break;
            }
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Starts from the base title, which the switch replaces for every flag from 0 to 7.
            CharSequence title = super.getPageTitle(position);
            switch (activityFlag) {
                case FLAG_MAINTAIN_WAIT:
                    switch (position) {
                        case 0:
                            // Counts come from totalCount, 0 until the tab's first successful
                            // response; for example, a reported total of 12 gives "今日维保(12)".
                            title = "今日维保(" + totalCount[0] + ")";
                            break;
                        case 1:
                            title = "明日维保(" + totalCount[1] + ")";
                            break;
                        case 2:
                            title = "超期(" + totalCount[2] + ")";
                            break;
                    }
                    break;
                case FLAG_REPAIR_WAIT:
                    if (position == 0)
                        title = "待急修(" + totalCount[0] + ")";
                    else
                        title = "超期(" + totalCount[1] + ")";
                    break;
                case SAFER_MAINTAIN:
                    if (position == 0) {
                        title = "待维保(" + totalCount[0] + ")";
                    } else {
                        title = "超期(" + totalCount[1] + ")";
                    }
                    break;
                case SUPERVISE_FINISH:
                case SAFER_SUPERVISE_FINISH:
                // MANAGER_FINISH shares these titles with the supervise modes: finished repairs on
                // tab 0 and finished maintenance on tab 1.
                case MANAGER_FINISH: {
                    Log.d("DevLog", "进入索引===6");
                    if (position == 0) {
                        title = "已完成急修(" + totalCount[0] + ")";
                    } else {
                        title = "已完成维保(" + totalCount[1] + ")";
                    }
                }
                break;
                case MANAGER_UNFINISH: { //主管待处理
                    if (position == 0) {
                        title = "待急修(" + totalCount[0] + ")";
                    } else {
                        title = "待维保(" + totalCount[1] + ")";
                    }
                }
                break;
                case FLAG_SUGGESTION: { //意见反馈
                    if (position == 0) {
                        // Feedback titles carry no count, which is why displayData does not notify
                        // the pager in that mode.
                        title = "未回复";
                    } else {
                        title = "已回复";
                    }
                }
                break;
            }
            return title;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands out the page built by initPageView instead of inflating one, so the tab's
            // RecyclerView, adapter and rows survive while the page is detached.
            container.addView(pages[position]);
            return pages[position];
        }

        /**
         * Only detaches the view; the page object stays in pages and is added back by
         * instantiateItem.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so identity is the match.
            return view == object;
        }
    }
}
