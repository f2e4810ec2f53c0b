/*
 * Shows one worker's profile and finished work records in a tabbed pager, using the memberId, name
 * and mobile passed as intent extras. Page 0 lists the contact details, with a tappable phone
 * number and a button that opens a report page. Pages 1 and 2 are server-backed lists of repair
 * and maintenance records, each with pull-to-refresh, search and load-more on scroll. Each list
 * has its own set of fields: rows, adapter, load mode, an in-flight flag and an end flag.
 * loadPageNData chooses the mode, clears the rows when a load starts at offset 0 and posts the
 * request, and its callback passes the rows to displayPageN, which builds, replaces or appends.
 * Pages are built lazily in the pager adapter's instantiateItem, and a tapped row is routed by the
 * selected tab.
 */
package cn.selmefen.lift.act.maintenmanager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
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
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the contact page's work-data button, and onClick dispatches on
 * the view id.
 */
public class MaintainWorkerRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager vp_page_viewpager;
    /**
     * The item-click listener reads its selected position to tell which list a tapped row belongs
     * to.
     */
    private TabLayout tl_pageTabLayout;
    private MaintainManaPagerAdapter pageAdapter;
    /******
     * 第2页
     ************/
    private SwipeRefreshLayout swipeRefreshLayout1;
    private RecyclerView      recyclerView1;
    /**
     * Backing rows for the repair list. The list is created on the first load and cleared whenever
     * a load starts at offset 0, and its size is the offset for the next page.
     */
    private List<LiftBean>    pageDataList1;
    private NewRepairAdapter  newRepairAdapter;
    private EditText          et_search1;
    /**
     * Search text of the current repair query. Load-more reuses it so later pages match the same
     * search.
     */
    private String            queryValue1;
    private TextView          tvNoDataNotice1;
    /**
     * The mode of the latest request, kept in a field so the callbacks read it when the response
     * arrives rather than when the request was sent.
     */
    private int               loadStatus1;
    /**
     * These states choose the display path. FIRST_LOAD builds the adapter, REFRESH_LOAD replaces
     * its data (building the adapter when the list has none yet), MORE_LOAD appends to it, and
     * ERROR_LOAD shows the empty notice.
     */
    public static final int   ERROR_LOAD     = -1;//表示加载错误
    public static final int   FIRST_LOAD     = 0;//表示第一次加载
    public static final int   REFRESH_LOAD   = 1;//表示下拉刷新
    public static final int   MORE_LOAD      = 2;//表示上拉加载更多
    /**
     * True while a load-more request is pending. It keeps the scroll check from starting a second
     * one.
     */
    private boolean           loadingMoreFlag1;
    /**
     * Set when a page comes back shorter than the page limit, and reset when the list is cleared
     * at offset 0.
     */
    private boolean           noMoreData1;

    /**
     * Goes into every request URL and into the report link.
     */
    private String            memberId;
    private String            name;
    private String            mobile;

    /**
     * Looked up by initPage0 and filled by loadPage0Data, so initPage0 must run first.
     */
    private TextView          tvContactName, tvContactMobile;

    private WebView           webView;
    /**
     * The fields from here on mirror the repair-list fields above for the maintenance list, with
     * LiftDailySchedue rows and NewMaintainAdapter.
     */
    private SwipeRefreshLayout swipeRefreshLayout2;
    private RecyclerView      recyclerView2;
    private List<LiftDailySchedue> pageDataList2;
    private NewMaintainAdapter newMaintainAdapter;
    private EditText          et_search2;
    private String            queryValue2;
    private TextView          tvNoDataNotice2;
    private int               loadStatus2;
    private boolean           loadingMoreFlag2;
    private boolean           noMoreData2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because init looks up the toolbar, pager and tab views in this
        // layout.
        setContentView(R.layout.activity_page);
        init();
    }

    private void init() {
        // Read once. Any of these is null if the extra was not passed.
        memberId = getIntent().getStringExtra("memberId");
        name = getIntent().getStringExtra("name");
        mobile = getIntent().getStringExtra("mobile");

        initToolbar();
        initpage();
    }

    private void initpage() {
        vp_page_viewpager = (ViewPager) findViewById(R.id.vp_page_viewpager);
        pageAdapter = new MaintainManaPagerAdapter();
        vp_page_viewpager.setAdapter(pageAdapter);
        tl_pageTabLayout = (TabLayout) findViewById(R.id.tl_page_tablayout);
        tl_pageTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Builds one tab per pager page, titled by getPageTitle, and keeps the tab selection and
        // the page in step. The adapter must already be set here.
        tl_pageTabLayout.setupWithViewPager(vp_page_viewpager);

    }

    //宏定义：维修记录0、维保记录1
    private String getUrl(int start, int itemType, String value) {
        // Any itemType other than 0 or 1 falls through and returns this empty string.
        String url = "";
        switch (itemType) {
            case 0: {
                // start is a row offset and limit the page size, so with 20 rows held the next
                // request asks for rows from offset 20 onward. The type value is Utils.finished,
                // the same value the adapters receive through setType.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getUrgentWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + memberId
                        + "&roleCode=" + ConfigValue.type_worker
                        + "&start=" + start + "&limit=" + ConfigValue.page_limit + "&type=" + Utils.finished + "&queryValue=" + value;
                break;
            }
            case 1: {
                // Same paging and filter parameters as the repair query, but for the daily work
                // list, whose answer is parsed as MaintainModel.
                url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWorkList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + memberId + "&start=" + start + "&limit=" + ConfigValue.page_limit
                        + "&type=" + Utils.finished + "&roleCode=" + ConfigValue.type_worker + "&queryValue=" + value;
                break;
            }

        }
        return url;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The work-data button is the only view wired to this listener.
            case R.id.btn_person_personWork:
                Intent intent = new Intent(this, MyWebView.class);
                // The same report page that loadPage3Data shows inside the embedded WebView.
                intent.putExtra("url", ConfigValue.IP + "/mam/api/lift/report/my.jsp?memberId=" + memberId);
                intent.putExtra("title", "工作数据");
                startActivity(intent);
                break;
        }
    }

    private View initPage0(View view) {
        // Index 0 is the name row, 1 the phone row and 2 the licence row. The licence row gets
        // only a title here, and its content view is not looked up.
        TextView[] titles = new TextView[3];
        TextView[] contents = new TextView[3];

        // The three rows share child ids, so each lookup goes through its row container first. A
        // direct lookup from view would return the same title view for all three rows.
        titles[0] = (TextView) view.findViewById(R.id.layout_contact_name).findViewById(R.id.tv_workdetail_title);
        titles[1] = (TextView) view.findViewById(R.id.layout_contact_mobile).findViewById(R.id.tv_workdetail_title);
        titles[2] = (TextView) view.findViewById(R.id.layout_contact_licence).findViewById(R.id.tv_workdetail_title);
        titles[0].setText("姓名");
        titles[1].setText("联系电话");
        titles[2].setText("机械资格证书");

        contents[0] = (TextView) view.findViewById(R.id.layout_contact_name).findViewById(R.id.tv_workdetail_content);
        contents[1] = (TextView) view.findViewById(R.id.layout_contact_mobile).findViewById(R.id.tv_workdetail_content);

        // Kept in fields so loadPage0Data can fill them after the page is inflated.
        tvContactName = contents[0];
        tvContactMobile = contents[1];

        //查看工作记录；
        view.findViewById(R.id.btn_person_personWork).setOnClickListener(this);
        return view;
    }


    private void loadPage0Data() {
        // The name comes from the intent extra and is shown in bold.
        tvContactName.setText(name);
        tvContactName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // One clickable span covers the whole number from 0 to its length. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the span.
        final SpannableString phone = new SpannableString(mobile);
        phone.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // The number is checked again at tap time, and an empty one shows a toast instead
                // of opening the dialer.
                if (mobile != null && !mobile.equals("")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + mobile));
                    startActivity(dialIntent);
                } else {
                    Toast.makeText(MaintainWorkerRecordActivity.this, "电话号码为空", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the link color and underline. The color is then replaced with
                // R.color.body, so the number stays underlined but is drawn in the body color.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.body));
            }
        }, 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContactMobile.setText(phone);
        //经测试。必须加这句话。电话才能点击
        tvContactMobile.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Opens a messaging app addressed to phone, with an empty message body.
     */
    private void message(String phone) {
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        smsIntent.putExtra("sms_body", "");
        startActivity(smsIntent);
    }

    private View initPage1(View view) {
        // The list layout carries its own toolbar, and it is hidden because the activity already
        // shows one.
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        swipeRefreshLayout1 = (SwipeRefreshLayout) view.findViewById(R.id.srl_morenews);
        swipeRefreshLayout1.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any search term and reloads the unfiltered list from
                // offset 0, even when the search box still shows old text.
                queryValue1 = "";
                loadPage1Data(queryValue1, 0, REFRESH_LOAD);
            }
        });
        et_search1 = (EditText) view.findViewById(R.id.et_liftdevicelist_serch);
        et_search1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a query. Returning false lets the editor's default
                // action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryValue1 = v.getText().toString().trim();
                    // A search runs as a REFRESH_LOAD from offset 0, so it replaces the rows and
                    // reopens paging.
                    loadPage1Data(queryValue1, 0, REFRESH_LOAD);
                }
                return false;
            }
        });

        recyclerView1 = (RecyclerView) view.findViewById(R.id.rv_morenews);
        // The scroll listener casts the layout manager to LinearLayoutManager, so it must stay of
        // that type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(layoutManager);
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Load more fires when the last visible row is within the last three rows and the
                // list is longer than the screen. With 20 rows, row index 17 being visible starts
                // a request, because 17 >= 20 - 3. The check runs on scroll-state changes, not on
                // every scrolled pixel.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager.getItemCount() - 3
                        && layoutManager.getItemCount() > layoutManager.getChildCount()
                        && !loadingMoreFlag1 && !noMoreData1) {
                    loadMoreListener1.loadMoreData();
                }
            }
        });
        // Shown in place of the list when no rows are held or a load failed.
        tvNoDataNotice1 = (TextView) view.findViewById(R.id.tv_news_notice);
        return view;
    }

    /**
     * Shared by both list adapters. The tapped position indexes whichever list belongs to the
     * selected tab.
     */
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int pos) {
            Intent intent = new Intent();
            // Tab 1 is the repair list, and the repair detail screen only needs the record id.
            if (tl_pageTabLayout.getSelectedTabPosition() == 1) {
                intent.setClass(MaintainWorkerRecordActivity.this, RepairDetailAct.class);
                intent.putExtra("id", pageDataList1.get(pos).getId());
            } else if (tl_pageTabLayout.getSelectedTabPosition() == 2) {
                intent.setClass(MaintainWorkerRecordActivity.this, MaintainCompleted.class);
                // The maintenance screen gets the record's status as "type", the record itself,
                // its id and its maintenance category id.
                intent.putExtra("type", pageDataList2.get(pos).getStatus());
                // The record is passed whole as an extra, so LiftDailySchedue must implement
                // Serializable.
                intent.putExtra("work", pageDataList2.get(pos));
                intent.putExtra("work_id", pageDataList2.get(pos).getId());
                intent.putExtra("maintain_type_id", pageDataList2.get(pos).getMaintenCategoryId());
            }

            startActivity(intent);
        }
    };

    /**
     * loadMoreData and loadMoreEnd bracket one page request. The first sets the in-flight flag so
     * the scroll check stops firing, and the second clears it and records whether paging is over.
     */
    private LoadMoreListener loadMoreListener1 = new LoadMoreListener() {
        @Override
        public void loadMoreData() {//加载更多
            loadingMoreFlag1 = true;
            // The offset is the number of rows held, so with 20 rows the request uses start=20 and
            // keeps the current search text.
            loadPage1Data(queryValue1, pageDataList1.size(), MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean isEnd) {
            loadingMoreFlag1 = false;
            // isEnd true stops further load-more until a load at offset 0 resets it.
            noMoreData1 = isEnd;
        }
    };

    /**
     * Starts one request for the repair list. start is the row offset, and type is FIRST_LOAD,
     * REFRESH_LOAD or MORE_LOAD.
     */
    private void loadPage1Data(String queryValue, int start, int type) {
        loadStatus1 = type;
        // Load-more shows no pull spinner. Other loads turn it on unless a pull gesture already
        // has.
        if (!swipeRefreshLayout1.isRefreshing() && loadStatus1 != MORE_LOAD) {
            swipeRefreshLayout1.setRefreshing(true);
        }

        // After the page is rebuilt, a FIRST_LOAD finds the list already created and clears it
        // through the start == 0 branch.
        if (pageDataList1 == null) {
            pageDataList1 = new ArrayList<LiftBean>();
        } else if (start == 0) {
            pageDataList1.clear();
            noMoreData1 = false;
        }

        // itemType 0 selects the urgent work list, and the answer is parsed into LiftModel.
        OkHttpClientManager.postAsyn(this, getUrl(start, 0, queryValue), null, new BaseDelegate.ResultCallback<LiftModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(MaintainWorkerRecordActivity.this, ExceptionHelper.getMessage(e, MaintainWorkerRecordActivity.this));
                // A failed load-more keeps the rows already shown, and a later scroll asks again.
                if (loadStatus1 == MORE_LOAD) {
                    loadMoreListener1.loadMoreEnd(false);
                    return;
                }
                loadStatus1 = ERROR_LOAD;
                displayPage1(null);
            }

            @Override
            public void onResponse(LiftModel model, Object tag) {
                // A false result shows the server's text and passes an empty list. A failed first
                // load then shows the notice, and a failed load-more ends paging, because zero
                // rows is below the limit.
                List<LiftBean> dataList = new ArrayList<LiftBean>();
                if (model.isResult()) {
                    dataList.addAll(model.getDatalist());
                } else {
                    Toast.makeText(MaintainWorkerRecordActivity.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
                displayPage1(dataList);
            }
        }, true);
    }

    /**
     * Applies one response or error to the repair list, choosing the path by loadStatus1.
     */
    private void displayPage1(List<LiftBean> dataList) {
        // The spinner is stopped on every outcome, including errors.
        if (swipeRefreshLayout1.isRefreshing()) {
            swipeRefreshLayout1.setRefreshing(false);
        }

        if (dataList != null && dataList.size() > 0) {
            // New rows are appended to the backing list before the view path is chosen, so the
            // empty check below sees the total.
            pageDataList1.addAll(dataList);
        }

        // A failed first load or refresh shows the notice in place of the list.
        if (pageDataList1.size() == 0 || loadStatus1 == ERROR_LOAD) {
            recyclerView1.setVisibility(View.GONE);
            tvNoDataNotice1.setVisibility(View.VISIBLE);
        } else {
            if (loadStatus1 == MORE_LOAD) {
                // Only the new page is handed over, since the adapter already holds the earlier
                // rows.
                newRepairAdapter.displayAddedData(dataList);
                // With a limit of 10, a page of 10 rows keeps paging open and a page of 7 ends it.
                if (dataList != null && dataList.size() >= ConfigValue.page_limit) {
                    loadMoreListener1.loadMoreEnd(false);
                } else {
                    loadMoreListener1.loadMoreEnd(true);
                }
            } else if (loadStatus1 == REFRESH_LOAD && recyclerView1.getAdapter() != null) {
                newRepairAdapter.refreshData(pageDataList1);
                // Only this refresh path closes paging on a short page. The first-load branch
                // below leaves noMoreData1 false, so after a short first page paging ends only
                // when a load-more returns fewer rows than the limit.
                if (dataList == null || dataList.size() < ConfigValue.page_limit) {
                    noMoreData1 = true;
                }
            } else {
                // FIRST_LOAD creates the adapter and adds the divider, and so does a refresh of a
                // list whose first load failed or came back empty (it has no adapter yet). Running
                // it again would stack a second decoration.
                newRepairAdapter = new NewRepairAdapter(this, pageDataList1, onRecyclerviewItemClickListener);
                // Uses the same Utils.finished value that getUrl sends as the request type.
                newRepairAdapter.setType(Utils.finished);
                newRepairAdapter.setLiftDetailFlag(true);
                recyclerView1.setAdapter(newRepairAdapter);
                recyclerView1.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
            }
            // Any successful path with rows shows the list and hides the notice.
            recyclerView1.setVisibility(View.VISIBLE);
            tvNoDataNotice1.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares the report page: it hides the layout's own toolbar and keeps the WebView for
     * loadPage3Data.
     */
    private View initPage3(View view) {
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);

        webView = (WebView) view.findViewById(R.id.webView1);
        return view;
    }

    private void loadPage3Data() {
        // Shows the same report page as the contact page's button, but inside this activity
        // instead of a new one.
        webView.loadUrl(ConfigValue.IP + "/mam/api/lift/report/my.jsp?memberId=" + memberId);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_toolbar_text);
        // The title is shown through the toolbar's own TextView. The action bar title is cleared
        // below so it does not appear a second time.
        tvTitle.setText("用户详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Colors the status bar to match the toolbar.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN replaces the arrow's pixels with the primary_text color and keeps its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow behaves like the back key, and the event still goes on to super.
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);

    }


    /**
     * Builds each page on demand. Pages are plain Views, and each View is also the key the pager
     * tracks the page by.
     */
    class MaintainManaPagerAdapter extends PagerAdapter {
        /**
         * Taken from the activity when initpage creates the adapter.
         */
        LayoutInflater inflater = getLayoutInflater();

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "用户信息";
                case 1:
                    return "急修记录";
                case 2:
                    return "维保记录";
                case 3:
                    return "服务信息";
            }
            return super.getPageTitle(position);
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Builds a page and starts its load every time the pager creates it. If a list page is
            // recreated, its fields are rebound to the new views and it reloads from offset 0 as
            // FIRST_LOAD.
            View view = null;
            switch (position) {
                case 0:
                    view = inflater.inflate(R.layout.person_activity_lay, null);
                    initPage0(view);
                    loadPage0Data();
                    break;
                case 1:
                    view = inflater.inflate(R.layout.activity_lift_list_layout, null);
                    initPage1(view);
                    // Reset to match the fresh, empty search box of the new page.
                    queryValue1 = "";
                    loadPage1Data(queryValue1, 0, FIRST_LOAD);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.activity_lift_list_layout, null);
                    initPage2(view);
                    queryValue2 = "";
                    loadPage2Data(queryValue2, 0, FIRST_LOAD);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.my_webview, null);
                    initPage3(view);
                    loadPage3Data();
                    break;
            }
            // The view is added to the container and returned as the key that isViewFromObject and
            // destroyItem receive.
            container.addView(view);
            return view;
        }

        /**
         * Removes the page's view. The page's fields keep pointing at it until instantiateItem
         * runs for that position again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match, because instantiateItem returns the page view itself as the key.
            return view == object;
        }


    }

    /**
     * Same setup as initPage1, bound to the maintenance-list fields and to loadPage2Data.
     */
    private View initPage2(View view) {
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        swipeRefreshLayout2 = (SwipeRefreshLayout) view.findViewById(R.id.srl_morenews);
        swipeRefreshLayout2.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        swipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // As on the repair list, pull-to-refresh drops the search term and reloads the
                // unfiltered list from offset 0.
                queryValue2 = "";
                loadPage2Data(queryValue2, 0, REFRESH_LOAD);
            }
        });
        et_search2 = (EditText) view.findViewById(R.id.et_liftdevicelist_serch);
        et_search2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryValue2 = v.getText().toString().trim();
                    loadPage2Data(queryValue2, 0, REFRESH_LOAD);
                }
                return false;
            }
        });


        recyclerView2 = (RecyclerView) view.findViewById(R.id.rv_morenews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(layoutManager);
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemPosition =
                        linearLayoutManager.findLastVisibleItemPosition();
                // Same threshold as the repair list: the last three rows, a list longer than the
                // screen, and no pending or finished paging.
                if (layoutManager.getChildCount() > 0
                        && lastVisibleItemPosition >= layoutManager.getItemCount() - 3
                        && layoutManager.getItemCount() > layoutManager.getChildCount()
                        && !loadingMoreFlag2 && !noMoreData2) {
                    loadMoreListener2.loadMoreData();
                }
            }
        });
        tvNoDataNotice2 = (TextView) view.findViewById(R.id.tv_news_notice);
        return view;
    }


    /**
     * Same bracket as loadMoreListener1, over the maintenance-list flags.
     */
    private LoadMoreListener loadMoreListener2 = new LoadMoreListener() {
        @Override
        public void loadMoreData() {//加载更多
            loadingMoreFlag2 = true;
            // The offset is the count of maintenance rows held, and the current search text is
            // reused.
            loadPage2Data(queryValue2, pageDataList2.size(), MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean isEnd) {
            loadingMoreFlag2 = false;
            noMoreData2 = isEnd;
        }
    };

    /**
     * Same flow as loadPage1Data for the maintenance list: mode into loadStatus2, spinner unless
     * load-more, and a clear at offset 0.
     */
    private void loadPage2Data(String queryValue, int start, int type) {
        loadStatus2 = type;
        if (!swipeRefreshLayout2.isRefreshing() && loadStatus2 != MORE_LOAD) {
            swipeRefreshLayout2.setRefreshing(true);
        }

        if (pageDataList2 == null) {
            pageDataList2 = new ArrayList<LiftDailySchedue>();
        } else if (start == 0) {
            pageDataList2.clear();
            noMoreData2 = false;
        }

        // itemType 1 selects the daily work list, and the answer is parsed into MaintainModel.
        OkHttpClientManager.postAsyn(this, getUrl(start, 1, queryValue), null, new BaseDelegate.ResultCallback<MaintainModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(MaintainWorkerRecordActivity.this, ExceptionHelper.getMessage(e, MaintainWorkerRecordActivity.this));
                // A failed load-more keeps the rows already shown, and a later scroll asks again.
                if (loadStatus2 == MORE_LOAD) {
                    loadMoreListener2.loadMoreEnd(false);
                    return;
                }
                loadStatus2 = ERROR_LOAD;
                displayPage2(null);
            }

            @Override
            public void onResponse(MaintainModel model, Object tag) {
                // As on the repair list, a false result passes an empty list, which ends paging
                // during a load-more.
                List<LiftDailySchedue> dataList = new ArrayList<LiftDailySchedue>();
                if (model.isResult()) {
                    dataList.addAll(model.getDatalist());
                } else {
                    Toast.makeText(MaintainWorkerRecordActivity.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
                displayPage2(dataList);
            }
        }, true);

    }

    /**
     * Same decision order as displayPage1: stop the spinner, append, then show the notice, append
     * to the adapter, refresh, or build the adapter.
     */
    private void displayPage2(List<LiftDailySchedue> dataList) {
        if (swipeRefreshLayout2.isRefreshing()) {
            swipeRefreshLayout2.setRefreshing(false);
        }

        if (dataList != null && dataList.size() > 0) {
            pageDataList2.addAll(dataList);
        }

        if (pageDataList2.size() == 0 || loadStatus2 == ERROR_LOAD) {
            recyclerView2.setVisibility(View.GONE);
            tvNoDataNotice2.setVisibility(View.VISIBLE);
        } else {
            if (loadStatus2 == MORE_LOAD) {
                newMaintainAdapter.displayAddedData(dataList);
                // A full page keeps load-more open, and a short page ends it.
                if (dataList != null && dataList.size() >= ConfigValue.page_limit) {
                    loadMoreListener2.loadMoreEnd(false);
                } else {
                    loadMoreListener2.loadMoreEnd(true);
                }
            } else if (loadStatus2 == REFRESH_LOAD && recyclerView2.getAdapter() != null) {
                // Refresh hands the adapter the whole list, which was cleared and refilled for
                // this load. A list whose first load failed or came back empty has no adapter yet
                // and takes the first load's path below.
                newMaintainAdapter.refreshData(pageDataList2);
                if (dataList == null || dataList.size() < ConfigValue.page_limit) {
                    noMoreData2 = true;
                }
            } else {
                // Shares the item-click listener, which reads pageDataList2 while tab 2 is
                // selected.
                newMaintainAdapter = new NewMaintainAdapter(this, pageDataList2, onRecyclerviewItemClickListener);
                newMaintainAdapter.setType(Utils.finished);
                newMaintainAdapter.setLiftDetailFlag(true);
                recyclerView2.setAdapter(newMaintainAdapter);
                // Added only in this branch, so each RecyclerView gets one divider decoration.
                recyclerView2.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
            }
            recyclerView2.setVisibility(View.VISIBLE);
            tvNoDataNotice2.setVisibility(View.GONE);
        }
    }
}
