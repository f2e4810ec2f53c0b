/*
 * Shows one lift device, chosen by the "id" intent extra, across four swipeable tabs: a
 * device-info page and three paged record lists fetched from the lift interface endpoint.
 * LiftDetailPagerAdapter inflates each page on demand, binds its views through initPage1 to
 * initPage4 and starts its request (getLiftDevice or loadPage2Data to loadPage4Data). Each list
 * tab keeps its own status, row list, paging flags, adapter and LoadMoreListener. loadPageNData
 * records the status and resets the list, the async callback hands the rows to displayPageN, and
 * the scroll listener asks for the next page using the current row count as offset. The device
 * record arrives through initDeviceInfo, which also makes the two phone numbers tappable for the
 * dialer.
 */
package cn.selmefen.lift.act.worker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.safer.AddRepairActivity;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.lift.adapter.NewMaintainAdapter;
import cn.selmefen.lift.lift.adapter.NewRepairAdapter;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.LiftBeanModel;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.LiftModel;
import cn.selmefen.lift.models.MaintainModel;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 电梯详情界面
 */
public class LiftDetailAct extends AppCompatActivity {
    /**
     * Device id read from the "id" extra. It is sent as deviceId in the list requests, as id in
     * the device request and as deviceId to AddRepairActivity. A missing extra leaves it null,
     * which string concatenation turns into the text "null" in the URLs.
     */
    private String id;
    /**
     * From the "repairFlag" extra, defaulting to false. initPage shows and wires the add-repair
     * button only when it is true.
     */
    private boolean repairFlag;

    private ViewPager vp_page_viewpager;
    private TabLayout tl_pageTabLayout;
    private Button btn_AddRepair;
    private LiftDetailPagerAdapter pageAdapter;

    /**
     * initPage1 assigns all of these from the inflated first-tab layout, because the views live in
     * that page rather than in the activity's content view. initDeviceInfo then fills them.
     */
    @ViewInject(id = R.id.device_drive_mode)
    private TextView device_drive_mode;
    @ViewInject(id = R.id.device_model_ver)
    private TextView device_model_ver;
    @ViewInject(id = R.id.rated_speed)
    private TextView rated_speed;
    @ViewInject(id = R.id.info_floor)
    private TextView info_floor;
    @ViewInject(id = R.id.reted_carry_weight)
    private TextView reted_carry_weight;
    @ViewInject(id = R.id.device_no)
    private TextView device_no;
    @ViewInject(id = R.id.make_no)
    private TextView make_no;
    @ViewInject(id = R.id.install_time)
    private TextView install_time;
    @ViewInject(id = R.id.use_no)
    private TextView use_no;
    @ViewInject(id = R.id.install_position)
    private TextView install_position;
    @ViewInject(id = R.id.reg_code)
    private TextView reg_code;
    @ViewInject(id = R.id.useOrgName)
    private TextView useOrgName;
    @ViewInject(id = R.id.saferName)
    private TextView saferName;
    @ViewInject(id = R.id.saferMobile)
    private TextView saferMobile;
    @ViewInject(id = R.id.maintenOrgName)
    private TextView maintenOrgName;
    @ViewInject(id = R.id.maintenerMobile)
    private TextView maintenerMobile;
    @ViewInject(id = R.id.maintenerName)
    private TextView maintenerName;
    @ViewInject(id = R.id.installOrgName)
    private TextView installOrgName;
    @ViewInject(id = R.id.makeOrgName)
    private TextView makeOrgName;
    @ViewInject(id = R.id.contractStartTime)
    private TextView contractStartTime;
    @ViewInject(id = R.id.contractEndTime)
    private TextView contractEndTime;

    /**
     * Status of the latest request for each list tab, holding one of the constants below: 2 is the
     * maintenance records, 3 the urgent repairs and 4 the maintenance plan. The async callbacks
     * read the field when they run, not the value passed in. A newer call's status therefore
     * decides how an earlier answer is displayed.
     */
    private int loadStatus2;
    private int loadStatus3;
    private int loadStatus4;

    /**
     * Set when a page comes back shorter than ConfigValue.page_limit. It stops the scroll listener
     * from asking again until a load from offset 0 clears it.
     */
    private boolean noMoreData2;
    private boolean noMoreData3;
    private boolean noMoreData4;
    /**
     * True while a load-more request is out, from loadMoreData until loadMoreEnd. This keeps the
     * scroll listener from sending a second request for the same offset.
     */
    private boolean loadingMoreFlag2;
    private boolean loadingMoreFlag3;
    private boolean loadingMoreFlag4;

    private SwipeRefreshLayout swipeRefreshLayout2;
    private SwipeRefreshLayout swipeRefreshLayout3;
    private SwipeRefreshLayout swipeRefreshLayout4;

    /**
     * maintainRecordAdapter serves tab 2, maintainRecordAdapter4 serves tab 4 and
     * repairRecordAdapter serves tab 3. Each stays null until its tab's first answer that has rows
     * and no error.
     */
    private NewMaintainAdapter maintainRecordAdapter;
    private NewRepairAdapter repairRecordAdapter;
    private NewMaintainAdapter maintainRecordAdapter4;

    /**
     * Shown in place of the list when its tab has no rows or its last first load or refresh
     * failed.
     */
    private TextView tvNoDataNotice2;
    private TextView tvNoDataNotice3;
    private TextView tvNoDataNotice4;

    /**
     * initPage2 to initPage4 hide these boxes, so their search action runs only if a box is made
     * visible.
     */
    private EditText et_search2;
    private EditText et_search3;
    private EditText et_search4;

    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;


    //业务对象
    private List<LiftDailySchedue> pageDataList2;
    /**
     * Rows held by each list tab. A list is created on the tab's first load, cleared on any load
     * from offset 0 and appended to by displayPageN. Its size is the offset for the next page, and
     * the item click listener indexes it by row position.
     */
    private List<LiftBean> pageDataList3;
    private List<LiftDailySchedue> pageDataList4;
    /**
     * Last device record passed to initDeviceInfo.
     */
    private LiftBean liftBean;

    /**
     * Values for loadStatus2 to loadStatus4. FIRST_LOAD builds the adapter, REFRESH_LOAD replaces
     * its data (building the adapter when the list has none yet), MORE_LOAD appends a batch and
     * ERROR_LOAD shows the empty notice.
     */
    public static final int ERROR_LOAD = -1;
    public static final int FIRST_LOAD = 0;
    public static final int REFRESH_LOAD = 1;
    public static final int MORE_LOAD = 2;

    /**
     * Set to empty on pull-to-refresh and to the trimmed search text on a search action. For tab 4
     * the search text is URL-encoded first.
     */
    private String queryValue2;
    private String queryValue3;
    private String queryValue4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lift_detail);
        initToolbar();
        // Read before initPage, whose pager builds the pages that send id in their requests.
        id = getIntent().getStringExtra("id");
        repairFlag = getIntent().getBooleanExtra("repairFlag", false);
        initPage();
    }

    /**
     * Attaches the four-page adapter and binds the tabs to it, with tab titles taken from
     * getPageTitle. MODE_FIXED spreads all four tabs evenly across the bar.
     */
    private void initPage() {
        vp_page_viewpager = (ViewPager) findViewById(R.id.vp_page_viewpager);
        pageAdapter = new LiftDetailPagerAdapter();
        vp_page_viewpager.setAdapter(pageAdapter);
        tl_pageTabLayout = (TabLayout) findViewById(R.id.tl_page_tablayout);
        tl_pageTabLayout.setTabMode(TabLayout.MODE_FIXED);
        tl_pageTabLayout.setupWithViewPager(vp_page_viewpager);
        // The button is looked up only when it is to be shown, so btn_AddRepair stays null
        // otherwise.
        if (repairFlag) {
            btn_AddRepair = (Button) findViewById(R.id.btn_add_repair);
            btn_AddRepair.setVisibility(View.VISIBLE);
            btn_AddRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LiftDetailAct.this, AddRepairActivity.class);
                    // AddRepairActivity receives the device id under the key deviceId.
                    intent.putExtra("deviceId", id);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * @param dataLoadFlag 0:每日任务,1:紧急任务,2：维保计划
     */
    private String getUrl(int start, int dataLoadFlag, String deviceId) {
        // The parameters travel in the query string, and postAsyn is given no body parameters.
        // start is the row offset and ConfigValue.page_limit the page size, so after two full
        // pages start equals 2 × page_limit. Any flag other than 0, 1 or 2 returns the empty
        // string.
        String url = "";
        switch (dataLoadFlag) {
            case 0:
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkListByDevice&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET" + "&deviceId=" + deviceId + "&start=" + start + "&limit=" + ConfigValue.page_limit;
                break;
            case 1:
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkListByDevice&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET" + "&deviceId=" + deviceId + "&start=" + start + "&limit=" + ConfigValue.page_limit;
                break;
            case 2:
                // The window runs from today to the same day six months later, both formatted
                // yyyy-MM-dd in the device's default time zone. When that day does not exist in
                // the later month, Calendar.add clamps to the month's last day, so a 31st becomes
                // the 30th or earlier.
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String startTime = sdf.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 6);
                String endTime = sdf.format(calendar.getTime());
                // This uses the same action as flag 0, so tab 4's request differs from tab 2's
                // only by the startTime and endTime bounds.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkListByDevice&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET" + "&deviceId=" + deviceId + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&startTime=" + startTime + "&endTime=" + endTime;
                break;
        }
        return url;
    }

    /**
     * Binds the device-info fields to the first page's views. It must run before getLiftDevice's
     * answer reaches initDeviceInfo, and instantiateItem ensures this by calling it before sending
     * that request.
     */
    private View initPage1(View layout) {
        device_drive_mode = (TextView) layout.findViewById(R.id.device_drive_mode);
        device_model_ver = (TextView) layout.findViewById(R.id.device_model_ver);
        rated_speed = (TextView) layout.findViewById(R.id.rated_speed);
        info_floor = (TextView) layout.findViewById(R.id.info_floor);
        reted_carry_weight = (TextView) layout.findViewById(R.id.reted_carry_weight);
        device_no = (TextView) layout.findViewById(R.id.device_no);
        make_no = (TextView) layout.findViewById(R.id.make_no);
        install_time = (TextView) layout.findViewById(R.id.install_time);
        use_no = (TextView) layout.findViewById(R.id.use_no);
        install_position = (TextView) layout.findViewById(R.id.install_position);
        reg_code = (TextView) layout.findViewById(R.id.reg_code);
        useOrgName = (TextView) layout.findViewById(R.id.useOrgName);
        saferName = (TextView) layout.findViewById(R.id.saferName);
        saferMobile = (TextView) layout.findViewById(R.id.saferMobile);
        maintenOrgName = (TextView) layout.findViewById(R.id.maintenOrgName);
        maintenerMobile = (TextView) layout.findViewById(R.id.maintenerMobile);
        maintenerName = (TextView) layout.findViewById(R.id.maintenerName);
        installOrgName = (TextView) layout.findViewById(R.id.installOrgName);
        makeOrgName = (TextView) layout.findViewById(R.id.makeOrgName);
        contractStartTime = (TextView) layout.findViewById(R.id.contractStartTime);
        contractEndTime = (TextView) layout.findViewById(R.id.contractEndTime);
        return layout;
    }

    /**
     * Wires the maintenance-record tab. It hides the page layout's own toolbar, since the activity
     * has one. Pull-to-refresh and the search action both reload from offset 0. It also adds the
     * scroll trigger that requests further pages.
     */
    private View initPage2(View layout) {
        layout.findViewById(R.id.toolbar).setVisibility(View.GONE);
        swipeRefreshLayout2 = (SwipeRefreshLayout) layout.findViewById(R.id.srl_morenews);
        swipeRefreshLayout2
                .setColorSchemeResources(
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        swipeRefreshLayout2.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A reload from offset 0 makes loadPage2Data clear pageDataList2 and reset
                        // noMoreData2.
                        queryValue2 = "";
                        loadPage2Data(0, REFRESH_LOAD);
                    }
                });
        et_search2 = (EditText) layout.findViewById(R.id.et_liftdevicelist_serch);
        et_search2.setVisibility(View.GONE);
        et_search2
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            queryValue2 = v.getText().toString().trim();
                            loadPage2Data(0, REFRESH_LOAD);
                        }
                        // Returning false leaves the editor action to the default handling as
                        // well.
                        return false;
                    }
                });

        recyclerView2 = (RecyclerView) layout.findViewById(R.id.rv_morenews);
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                // This runs on each scroll-state change, not on every scrolled pixel. The cast
                // below depends on the LinearLayoutManager set above.
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();

                // The next page is requested only when all of these hold: at least one row is laid
                // out, the last visible row is within three of the end, the list is longer than
                // what is on screen, no load-more is out and more data may exist. With 20 rows, 8
                // of them on screen and row 17 the last visible, 17 ≥ 20 − 3 holds. With only 6
                // rows all on screen, 6 is not greater than 6, so nothing loads.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager
                        .getItemCount() - 3
                        && layoutManager.getItemCount() > layoutManager
                        .getChildCount() && !loadingMoreFlag2 && !noMoreData2) {
                    loadMoreListener2.loadMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tvNoDataNotice2 = (TextView) layout.findViewById(R.id.tv_news_notice);
        return layout;
    }

    /**
     * Sends one request for maintenance records starting at offset start. A call that is not a
     * load-more shows the refresh spinner. A load-more shows none, so displayPage2 finds no
     * spinner to stop. A start of 0 on an existing list clears it first, so the answer replaces
     * the rows instead of adding to them.
     */
    private void loadPage2Data(final int start, int loadStatus) {
        this.loadStatus2 = loadStatus;

        // A pull gesture has already started the spinner before onRefresh runs, and in that case
        // it is not set again.
        if (!swipeRefreshLayout2.isRefreshing() && loadStatus2 != MORE_LOAD) {
            swipeRefreshLayout2.setRefreshing(true);
        }

        // The list exists only after the first call, and start is 0 then.
        if (pageDataList2 == null) {
            pageDataList2 = new ArrayList<LiftDailySchedue>();
        } else {
            if (start == 0) {
                pageDataList2.clear();
                noMoreData2 = false;
            }
        }

        OkHttpClientManager.postAsyn(this, getUrl(start, 0, id), null, new BaseDelegate.ResultCallback<MaintainModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(LiftDetailAct.this, ExceptionHelper.getMessage(e, LiftDetailAct.this));
                // A failed load-more keeps the rows already shown, and a later scroll asks again.
                if (loadStatus2 == MORE_LOAD) {
                    loadMoreListener2.loadMoreEnd(false);
                    return;
                }
                // Marking a first load or refresh as failed makes displayPage2 hide the list and
                // show the notice.
                loadStatus2 = ERROR_LOAD;
                displayPage2(null);
            }

            @Override
            public void onResponse(MaintainModel model, Object tag) {
                // A fresh list per answer lets displayPage2 treat it as just this page's rows. A
                // false result leaves it empty and shows the server's text. Under a load-more,
                // that empty page then counts as the end of paging.
                List<LiftDailySchedue> list = new ArrayList<LiftDailySchedue>();
                if (model.isResult()) {
                    list.addAll(model.getDatalist());
                } else {
                    Toast.makeText(LiftDetailAct.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
                displayPage2(list);
            }

        }, true);
    }

    /**
     * Merges the page into pageDataList2 and chooses how the list view changes from loadStatus2
     * and from whether an adapter exists. Rows are added before the size check, so a load-more
     * that returns nothing still shows the earlier rows.
     */
    private void displayPage2(List<LiftDailySchedue> list) {
        if (swipeRefreshLayout2.isRefreshing()) {
            swipeRefreshLayout2.setRefreshing(false);
        }
        if (list != null && list.size() > 0) {
            pageDataList2.addAll(list);
        }
        // A refresh that answers with no rows leaves pageDataList2 at size 0, because
        // loadPage2Data cleared it. The notice then replaces the old rows.
        if (pageDataList2.size() == 0 || loadStatus2 == ERROR_LOAD) {
            recyclerView2.setVisibility(View.GONE);
            tvNoDataNotice2.setVisibility(View.VISIBLE);
        } else {
            if (loadStatus2 == MORE_LOAD) {
                maintainRecordAdapter.displayAddedData(list);
                // A short page ends paging. Say page_limit is 20: an answer of 12 rows sets
                // noMoreData2 through loadMoreEnd(true). Exactly 20 rows keeps paging open, and
                // the next answer, if empty, settles it.
                if (list == null || list.size() < ConfigValue.page_limit) {
                    loadMoreListener2.loadMoreEnd(true);
                } else {
                    loadMoreListener2.loadMoreEnd(false);
                }
            } else if (loadStatus2 == REFRESH_LOAD && recyclerView2.getAdapter() != null) {
                maintainRecordAdapter.refreshData(pageDataList2);
                if (list == null || list.size() < ConfigValue.page_limit) {
                    noMoreData2 = true;
                }
            } else {
                // The adapter is created on the first load, or on a refresh of a list whose first
                // load failed or came back empty, and is given pageDataList2 itself. Later loads
                // reuse it.
                maintainRecordAdapter = new NewMaintainAdapter(this, pageDataList2, onRecyclerviewItemClickListener);
                maintainRecordAdapter.setType(Utils.finished);
                maintainRecordAdapter.setLiftDetailFlag(true);
                recyclerView2.setAdapter(maintainRecordAdapter);
                // The divider is added only with the adapter because every addItemDecoration call
                // stacks another decoration on the same RecyclerView.
                recyclerView2.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
            }
            // Reached on every path that has rows and no error. A list hidden by an earlier empty
            // or failed answer is shown again.
            recyclerView2.setVisibility(View.VISIBLE);
            tvNoDataNotice2.setVisibility(View.GONE);
        }
    }

    /**
     * Same wiring as initPage2 for the urgent-repair tab, using the tab-3 fields and
     * loadPage3Data.
     */
    private View initPage3(View layout) {
        layout.findViewById(R.id.toolbar).setVisibility(View.GONE);
        swipeRefreshLayout3 = (SwipeRefreshLayout) layout.findViewById(R.id.srl_morenews);
        swipeRefreshLayout3
                .setColorSchemeResources(
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        swipeRefreshLayout3.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Reloads from offset 0, as in tab 2.
                        queryValue3 = "";
                        loadPage3Data(0, REFRESH_LOAD);
                    }
                });
        et_search3 = (EditText) layout.findViewById(R.id.et_liftdevicelist_serch);
        et_search3.setVisibility(View.GONE);
        et_search3
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            queryValue3 = v.getText().toString().trim();
                            loadPage3Data(0, REFRESH_LOAD);
                        }
                        return false;
                    }
                });

        recyclerView3 = (RecyclerView) layout.findViewById(R.id.rv_morenews);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this));
        recyclerView3.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();

                // Same trigger as tab 2, gated by loadingMoreFlag3 and noMoreData3.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager
                        .getItemCount() - 3
                        && layoutManager.getItemCount() > layoutManager
                        .getChildCount() && !loadingMoreFlag3 && !noMoreData3) {
                    loadMoreListener3.loadMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tvNoDataNotice3 = (TextView) layout.findViewById(R.id.tv_news_notice);
        return layout;
    }

    /**
     * Urgent-repair counterpart of loadPage2Data, with the same status, spinner and reset steps on
     * the tab-3 fields. Flag 1 selects getUrgentWorkListByDevice, and the answer type is
     * LiftModel.
     */
    private void loadPage3Data(final int start, int loadStatus) {
        this.loadStatus3 = loadStatus;

        if (!swipeRefreshLayout3.isRefreshing() && loadStatus3 != MORE_LOAD) {
            swipeRefreshLayout3.setRefreshing(true);
        }

        if (pageDataList3 == null) {
            pageDataList3 = new ArrayList<LiftBean>();
        } else {
            if (start == 0) {
                pageDataList3.clear();
                noMoreData3 = false;
            }
        }

        OkHttpClientManager.postAsyn(this, getUrl(start, 1, id), null, new BaseDelegate.ResultCallback<LiftModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(LiftDetailAct.this, ExceptionHelper.getMessage(e, LiftDetailAct.this));
                // As in tab 2, a failed load-more keeps the rows and lets paging ask again. Any
                // other failure shows the notice.
                if (loadStatus3 == MORE_LOAD) {
                    loadMoreListener3.loadMoreEnd(false);
                    return;
                }
                loadStatus3 = ERROR_LOAD;
                displayPage3(null);
            }

            @Override
            public void onResponse(LiftModel model, Object tag) {
                // The rows here are LiftBean, which the click listener reads from pageDataList3 to
                // open RepairDetailAct.
                List<LiftBean> list = new ArrayList<LiftBean>();
                if (model.isResult()) {
                    list.addAll(model.getDatalist());
                } else {
                    Toast.makeText(LiftDetailAct.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
                displayPage3(list);
            }

        }, true);
    }

    /**
     * Makes the same decisions as displayPage2, using repairRecordAdapter and the tab-3 flags.
     */
    private void displayPage3(List<LiftBean> list) {
        if (swipeRefreshLayout3.isRefreshing()) {
            swipeRefreshLayout3.setRefreshing(false);
        }
        if (list != null && list.size() > 0) {
            pageDataList3.addAll(list);
        }
        if (pageDataList3.size() == 0 || loadStatus3 == ERROR_LOAD) {
            recyclerView3.setVisibility(View.GONE);
            tvNoDataNotice3.setVisibility(View.VISIBLE);
        } else {
            if (loadStatus3 == MORE_LOAD) {
                repairRecordAdapter.displayAddedData(list);
                if (list == null || list.size() < ConfigValue.page_limit) {
                    loadMoreListener3.loadMoreEnd(true);
                } else {
                    loadMoreListener3.loadMoreEnd(false);
                }
            } else if (loadStatus3 == REFRESH_LOAD && recyclerView3.getAdapter() != null) {
                repairRecordAdapter.refreshData(pageDataList3);
                if (list == null || list.size() < ConfigValue.page_limit) {
                    noMoreData3 = true;
                }
            } else {
                // Built with pageDataList3 itself, as tab 2 is. The divider is added only here,
                // for the same reason as in tab 2.
                repairRecordAdapter = new NewRepairAdapter(this, pageDataList3, onRecyclerviewItemClickListener);
                repairRecordAdapter.setType(Utils.finished);
                repairRecordAdapter.setLiftDetailFlag(true);
                recyclerView3.setAdapter(repairRecordAdapter);
                recyclerView3.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
            }
            recyclerView3.setVisibility(View.VISIBLE);
            tvNoDataNotice3.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches one device by id for the first tab. Only a true result passes the device to
     * initDeviceInfo. On a false result or a transport error the fields keep their layout text.
     * The parameter hides the field of the same name; instantiateItem passes the field.
     */
    private void getLiftDevice(final String id) {
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getLiftDevice&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET" + "&id=" + id;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<LiftBeanModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(LiftDetailAct.this, ExceptionHelper.getMessage(e, LiftDetailAct.this));
            }

            @Override
            public void onResponse(LiftBeanModel model, Object tag) {
                if (model.isResult()) {
                    initDeviceInfo(model.getDevice());
                } else {
                    Toast.makeText(LiftDetailAct.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
            }

        }, true);

    }

    /**
     * Same wiring as initPage2 for the maintenance-plan tab, using the tab-4 fields and
     * loadPage4Data.
     */
    private View initPage4(View layout) {
        layout.findViewById(R.id.toolbar).setVisibility(View.GONE);
        swipeRefreshLayout4 = (SwipeRefreshLayout) layout.findViewById(R.id.srl_morenews);
        swipeRefreshLayout4
                .setColorSchemeResources(
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        swipeRefreshLayout4.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryValue4 = "";
                        loadPage4Data(0, REFRESH_LOAD);
                    }
                });
        et_search4 = (EditText) layout.findViewById(R.id.et_liftdevicelist_serch);
        et_search4.setVisibility(View.GONE);
        et_search4
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // URLEncoder.encode without a charset uses the platform default
                            // encoding, so "a b" is stored as "a+b".
                            queryValue4 = URLEncoder.encode(v.getText().toString().trim());
                            loadPage4Data(0, REFRESH_LOAD);
                        }
                        return false;
                    }
                });

        recyclerView4 = (RecyclerView) layout.findViewById(R.id.rv_morenews);
        recyclerView4.setLayoutManager(new LinearLayoutManager(this));
        recyclerView4.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView
                        .getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastVisibleItemPosition();

                // Same trigger as tab 2, gated by loadingMoreFlag4 and noMoreData4.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager
                        .getItemCount() - 3
                        && layoutManager.getItemCount() > layoutManager
                        .getChildCount() && !loadingMoreFlag4 && !noMoreData4) {
                    loadMoreListener4.loadMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        tvNoDataNotice4 = (TextView) layout.findViewById(R.id.tv_news_notice);
        return layout;
    }

    /**
     * Maintenance-plan counterpart of loadPage2Data. Flag 2 adds the six-month date window to the
     * request, and the answer uses MaintainModel as in tab 2.
     */
    private void loadPage4Data(final int start, int loadStatus) {
        this.loadStatus4 = loadStatus;

        if (!swipeRefreshLayout4.isRefreshing() && loadStatus4 != MORE_LOAD) {
            swipeRefreshLayout4.setRefreshing(true);
        }

        if (pageDataList4 == null) {
            pageDataList4 = new ArrayList<LiftDailySchedue>();
        } else {
            if (start == 0) {
                pageDataList4.clear();
                noMoreData4 = false;
            }
        }

        OkHttpClientManager.postAsyn(this, getUrl(start, 2, id), null, new BaseDelegate.ResultCallback<MaintainModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(LiftDetailAct.this, ExceptionHelper.getMessage(e, LiftDetailAct.this));
                // Same failure handling as tab 2.
                if (loadStatus4 == MORE_LOAD) {
                    loadMoreListener4.loadMoreEnd(false);
                    return;
                }
                loadStatus4 = ERROR_LOAD;
                displayPage4(null);
            }

            @Override
            public void onResponse(MaintainModel model, Object tag) {
                List<LiftDailySchedue> list = new ArrayList<LiftDailySchedue>();
                if (model.isResult()) {
                    list.addAll(model.getDatalist());
                } else {
                    Toast.makeText(LiftDetailAct.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
                displayPage4(list);
            }

        }, true);
    }

    /**
     * Makes the same decisions as displayPage2, except that tab 4's adapter is given the whole
     * list through refreshData on every path that shows rows.
     */
    private void displayPage4(List<LiftDailySchedue> list) {
        if (swipeRefreshLayout4.isRefreshing()) {
            swipeRefreshLayout4.setRefreshing(false);
        }
        if (list != null && list.size() > 0) {
            pageDataList4.addAll(list);
        }
        if (pageDataList4.size() == 0 || loadStatus4 == ERROR_LOAD) {
            recyclerView4.setVisibility(View.GONE);
            tvNoDataNotice4.setVisibility(View.VISIBLE);
        } else {
            if (loadStatus4 == MORE_LOAD) {
                // This adapter keeps its own copy of the rows (see below), so it takes the grown
                // list before the page's size ends or keeps paging.
                maintainRecordAdapter4.refreshData(pageDataList4);
                maintainRecordAdapter4.displayAddedData(list);
                if (list == null || list.size() < ConfigValue.page_limit) {
                    loadMoreListener4.loadMoreEnd(true);
                } else {
                    loadMoreListener4.loadMoreEnd(false);
                }
            } else if (loadStatus4 == REFRESH_LOAD && recyclerView4.getAdapter() != null) {
                maintainRecordAdapter4.refreshData(pageDataList4);
                if (list == null || list.size() < ConfigValue.page_limit) {
                    // A short page after a refresh stops further paging, as in the other tabs.
                    noMoreData4 = true;
                }
            } else {
                // As in the other tabs, a refresh of a list without an adapter builds it here. This
                // adapter starts from an empty list and gets pageDataList4 through refreshData,
                // while the other two tabs pass their list to the constructor.
                maintainRecordAdapter4 = new NewMaintainAdapter(this, new ArrayList<LiftDailySchedue>(), onRecyclerviewItemClickListener);
                maintainRecordAdapter4.setType(Utils.finished);
                maintainRecordAdapter4.setLiftDetailFlag(true);
                recyclerView4.setAdapter(maintainRecordAdapter4);
                recyclerView4.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
                maintainRecordAdapter4.refreshData(pageDataList4);
            }
            recyclerView4.setVisibility(View.VISIBLE);
            tvNoDataNotice4.setVisibility(View.GONE);
        }
    }

    /**
     * Only passes through to the framework; no work for this screen happens on resume or pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds the four tab pages on demand. Each instantiateItem call inflates a new layout,
     * rebinds that tab's fields to it and starts its first load. A page the ViewPager destroys
     * beyond its offscreen limit and later recreates is therefore fetched again from offset 0.
     */
    class LiftDetailPagerAdapter extends PagerAdapter {

        /**
         * Taken from the activity, so the pages inflate with the activity's theme.
         */
        LayoutInflater inflater;

        public LiftDetailPagerAdapter() {
            inflater = LiftDetailAct.this.getLayoutInflater();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 3 match the cases in instantiateItem and the tab indexes used by the
            // item click listener. Any other position falls back to the superclass, which returns
            // null.
            switch (position) {
                case 0:
                    return "电梯详情";
                case 1:
                    return "维保记录";
                case 2:
                    return "急修记录";
                case 3:
                    return "维保计划";
            }
            return super.getPageTitle(position);
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // layout would stay null for a position outside 0 to 3, which getCount rules out.
            View layout = null;
            switch (position) {
                case 0:
                    // Inflated without a parent; the ViewPager's addView below attaches it.
                    layout = inflater.inflate(R.layout.activity_lift_detail_layout, null);
                    layout = initPage1(layout);
                    getLiftDevice(id);
                    break;
                case 1:
                    layout = inflater.inflate(R.layout.activity_lift_list_layout, null);
                    layout = initPage2(layout);
                    // On a recreated page, FIRST_LOAD finds pageDataList2 non-null, so start 0
                    // clears it. displayPage2 then builds a new adapter for the new RecyclerView.
                    loadPage2Data(0, FIRST_LOAD);
                    break;
                case 2:
                    layout = inflater.inflate(R.layout.activity_lift_list_layout, null);
                    layout = initPage3(layout);
                    loadPage3Data(0, FIRST_LOAD);
                    break;
                case 3:
                    layout = inflater.inflate(R.layout.activity_lift_list_layout, null);
                    layout = initPage4(layout);
                    loadPage4Data(0, FIRST_LOAD);
                    break;
            }
            container.addView(layout);
            return layout;
        }

        /**
         * Removes only the view. The tab's list, adapter and flags stay in the activity fields
         * until the page is rebuilt.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Must match the cases in getPageTitle and instantiateItem.
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated view itself, as instantiateItem returns it.
            return view == object;
        }
    }

    /**
     * One click listener is shared by all three list adapters. It picks the list from the selected
     * tab, not from the adapter, and uses position as an index into that tab's list, so the
     * adapter rows must keep the list's order.
     */
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            Intent intent = new Intent();
            // A maintenance record opens MaintainCompleted with the whole LiftDailySchedue under
            // "work", plus its status, id and category id.
            if (tl_pageTabLayout.getSelectedTabPosition() == 1) {
                LiftDailySchedue maintain = pageDataList2.get(position);
                intent.setClass(LiftDetailAct.this, MaintainCompleted.class);
                intent.putExtra("type", maintain.getStatus());
                intent.putExtra("work", maintain);
                intent.putExtra("work_id", maintain.getId());
                intent.putExtra("maintain_type_id", maintain.getMaintenCategoryId());
            } else if (tl_pageTabLayout.getSelectedTabPosition() == 2) {
                LiftBean repair = pageDataList3.get(position);
                intent.setClass(LiftDetailAct.this, RepairDetailAct.class);
                intent.putExtra("id", repair.getId());
            } else if (tl_pageTabLayout.getSelectedTabPosition() == 3) {
                // Plan rows open nothing.
                return;
            }
            // Reached with a target class set for the maintenance and repair tabs.
            LiftDetailAct.this.startActivity(intent);
        }
    };

    /**
     * Paging hooks for tab 2. loadMoreData marks a load as in flight and asks for the rows after
     * those already held, so offset 40 is used when 40 rows are loaded.
     */
    private LoadMoreListener loadMoreListener2 = new LoadMoreListener() {
        @Override
        public void loadMoreData() {
            loadingMoreFlag2 = true;
            loadPage2Data(pageDataList2.size(), MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            // Called after a load-more answers or fails. Clearing the flag lets the scroll
            // listener ask again unless noMore is set.
            loadingMoreFlag2 = false;
            noMoreData2 = noMore;
        }
    };

    /**
     * Same paging hooks for tab 3, using pageDataList3's size as the offset.
     */
    private LoadMoreListener loadMoreListener3 = new LoadMoreListener() {
        @Override
        public void loadMoreData() {
            loadingMoreFlag3 = true;
            loadPage3Data(pageDataList3.size(), MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            loadingMoreFlag3 = false;
            noMoreData3 = noMore;
        }
    };

    /**
     * Same paging hooks for tab 4, using pageDataList4's size as the offset.
     */
    private LoadMoreListener loadMoreListener4 = new LoadMoreListener() {
        @Override
        public void loadMoreData() {
            loadingMoreFlag4 = true;
            loadPage4Data(pageDataList4.size(), MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            loadingMoreFlag4 = false;
            noMoreData4 = noMore;
        }
    };

    /**
     * Fills the first tab from one device record, copying the fields as text and appending m/s to
     * speed and Kg to load. The drive mode shows the first label for "0" and the second for any
     * other value. Each phone view is replaced only when its number is non-empty; otherwise it
     * keeps its layout text.
     */
    private void initDeviceInfo(final LiftBean bean) {
        liftBean = bean;
        if (bean.getDeviceDriveMode().equals("0")) {
            device_drive_mode.setText("曳引式");
        } else {
            device_drive_mode.setText("集选");
        }
        device_model_ver.setText(bean.getDeviceModelVer());
        rated_speed.setText(bean.getRatedSpeed() + "m/s");
        info_floor.setText(bean.getInfoFloor());
        reted_carry_weight.setText(bean.getRetedCarryWeight() + "Kg");
        device_no.setText(bean.getDeviceNo());
        make_no.setText(bean.getMakeNo());
        install_time.setText(bean.getInstallTime());
        use_no.setText(bean.getUseNo());
        install_position.setText(bean.getInstallPosition());
        reg_code.setText(bean.getRegCode());
        useOrgName.setText(bean.getUseOrgName());
        saferName.setText(bean.getSaferName());
        maintenOrgName.setText(bean.getMaintenOrgName());
        maintenerName.setText(bean.getMaintenerName());
        makeOrgName.setText(bean.getMakeOrgName());
        installOrgName.setText(bean.getInstallOrgName());
        contractStartTime.setText(bean.getContractStartTime());
        contractEndTime.setText(bean.getContractEndTime());
        if (bean.getSaferMobile() != null && !bean.getSaferMobile().equals("")) {
            // The whole number becomes one clickable span, and tapping it opens the dialer with
            // the number filled in.
            SpannableString ss = new SpannableString(bean.getSaferMobile());
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    telPhone(bean.getSaferMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The superclass applies the link colour and underline. The colour is then
                    // replaced, so the underline is what marks the link.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.body));    //设置文字颜色
                }
            }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            saferMobile.setText(ss);
            // LinkMovementMethod routes taps on the TextView to the span's onClick.
            saferMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (bean.getMaintenerMobile() != null && !bean.getMaintenerMobile().equals("")) {
            SpannableString ss = new SpannableString(bean.getMaintenerMobile());
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    telPhone(bean.getMaintenerMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.body));    //设置文字颜色
                }
            }, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            maintenerMobile.setText(ss);
            maintenerMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Asks for confirmation before reporting an urgent repair for the given device. Confirming
     * sends addUrgentWork and closes this screen at once, without waiting for the answer.
     * Cancelling only closes the dialog.
     */
    private void showDialog(final String id) {
        new AlertDialog.Builder(this)
                .setTitle("急修上报").setMessage("是否确定急修？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        addUrgentWork(id);
                        finish();
                    }


                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Reports an urgent repair for the device on behalf of ConfigValue.memberId. A true result
     * shows nothing, while a false result or a transport error shows a toast.
     */
    private void addUrgentWork(final String id) {
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addUrgentWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId="
                + ConfigValue.memberId + "&deviceId=" + id;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(LiftDetailAct.this, ExceptionHelper.getMessage(e, LiftDetailAct.this));
            }

            @Override
            public void onResponse(SuperModel model, Object tag) {
                if (!model.isResult()) {
                    Toast.makeText(LiftDetailAct.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
            }

        }, true);
    }

    private void telPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Uses the layout's toolbar as the action bar and shows the title in its own TextView. The
     * action-bar title is set empty so it does not appear twice. It also enables the up arrow and
     * colours the status bar and the arrow.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_text);
        title.setText("电梯详情");
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        // 返回键小图标
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN recolours the arrow's opaque pixels with primary_text while keeping its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id hides the device-id field inside this method.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up acts like Back, and the event still goes on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
