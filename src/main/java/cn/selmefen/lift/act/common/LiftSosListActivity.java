/*
 * Shows a pull-to-refresh, paged list of help-request records split into tabs by status, with a
 * count per tab, and lets the user cancel a record after confirming. onCreate builds one
 * pre-inflated page per status, wires the pages into a ViewPager and TabLayout, fetches totals for
 * the other tabs and then loads the current tab. Swipes, resume, reaching the list end, tab
 * changes and cancels all go through the five-argument getViewData. That method repoints the
 * shared swipeRefreshLayout, commonAdapter and recyclerView fields at the current page and posts
 * the request; replies fill or extend that page's adapter, update tab counts and end the refresh.
 * The isLoading flag, the start offset and loadCount are shared by every page.
 */
package cn.selmefen.lift.act.common;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.lift.adapter.LiftSosAdapter;
import cn.selmefen.lift.models.LiftSosModel;
import cn.selmefen.lift.models.Sos;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LiftSosListActivity extends AppCompatActivity implements View.OnClickListener, LiftSosAdapter.AdapterBtnAction {

    /**
     * Load kinds passed as type: FIRST_LOAD, REFRESH_LOAD and ERROR_LOAD reset the offset to 0 and
     * replace the page's rows, while MORE_LOAD requests from the current offset and appends.
     */
    public static final int ERROR_LOAD = -1;
    public static final int FIRST_LOAD = 0;
    public static final int REFRESH_LOAD = 1;
    public static final int MORE_LOAD = 2;

    private String toolbarText = "求助记录列表";
    /**
     * pageTitles, pageStatus and totals are parallel by page index: page i shows pageTitles[i]
     * with totals[i] and is queried with status pageStatus[i]. initStatus may replace the first
     * two with one-element arrays before any page is built.
     */
    private String[] pageTitles = {"未处理", "已处理"};
    private String[] pageStatus = {"0", "1"};
    private int[] totals = {0, 0};
    /**
     * Set while a list load is in flight; getViewData returns at once while it is true, so only
     * one such load runs at a time. refreshEnd and loadMoreEnd clear it.
     */
    private boolean isLoading = false;
    /**
     * Counts the list loads, so a reply to one that a tab switch replaced is dropped.
     */
    private int loadCount = 0;
    /**
     * Row offset sent as start; refresh-type loads reset it to 0 and each displayed batch advances
     * it by its size, so it matches the number of rows on the current page.
     */
    private int start = 0;
    /**
     * Status of the selected page, sent with every list load; onPageSelected keeps it in step with
     * the pager.
     */
    private String status = "0";
    private Context context;
    private View[] pageViews;
    private TabLayout pageTabLayout;
    private TextView tabNotDeal, tabDeal;
    private ViewPager viewPager;
    /**
     * These three point at the current page's list, refresh layout and adapter; getViewData
     * reassigns them from the per-page arrays before each request, and displayData, clearData and
     * refreshEnd act on whatever they point at.
     */
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CommonAdapter commonAdapter;
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {

        @Override
        public void onItemClickListener(View view, int position) {
            if (StringUtils.isEmpty(ConfigValue.memberId)) {
                return;
            }
        }
    };
    /**
     * Per-page adapters, null until that page first receives data in displayData.
     */
    private CommonAdapter[] commonAdapters = new CommonAdapter[pageTitles.length];
    /**
     * Triggered by the scroll listener when a list reaches its end; requests the next batch for
     * whichever page is current.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void loadMoreData() {
            getViewData(MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            isLoading = false;
        }
    };
    private SosPagerAdapter sosPagerAdapter;
    private SwipeRefreshLayout[] swipeRefreshLayouts;
    private RecyclerView[] recyclerViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpaper_list);
        // initView must run before the first load, since getViewData reads the pager and per-page
        // arrays it creates.
        initView();
        getViewData(FIRST_LOAD, "");
    }

    //获取数据
    private void getViewData(int type) {
        getViewData(type, "");
    }

    private void getViewData(final int type, String queryValue) {
        // Loads the current page's status with the configured page size and applies the returned
        // rows.
        getViewData(type, status, String.valueOf(ConfigValue.page_limit), queryValue, true);
    }

    private void getDataSize(String status) {
        // Fetches only the total for a status, asking for one row. With isHandleData false the
        // rows are ignored, no spinner is shown, isLoading is left alone and the reply is never
        // treated as stale, so it only updates that tab's count.
        getViewData(REFRESH_LOAD, status, "1", "", false);
    }

    private void getViewData(final int type, final String status, String limit, String queryValue, final boolean isHandleData) {
        if (isLoading) {
            return;
        }
        // The page is fixed here and captured by the callback, so a newly created adapter is
        // stored under the page that made the request.
        int pageNum = viewPager.getCurrentItem();
        swipeRefreshLayout = swipeRefreshLayouts[pageNum];
        commonAdapter = commonAdapters[pageNum];
        recyclerView = recyclerViews[pageNum];

        if (isHandleData) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            isLoading = true;
        }
        // Each handled load gets a new number; a callback whose number no longer matches loadCount
        // belongs to a superseded load. Count-only requests use 0 and skip that check.
        final int loadNo = isHandleData ? ++loadCount : 0;
        switch (type) {
            case FIRST_LOAD:
            case REFRESH_LOAD:
            case ERROR_LOAD:
                // Refresh-type loads start again from the first row.
                start = 0;
                break;
        }
        Map<String, String> map = new HashMap<>();
        // memberId is sent only when set; the other parameters are always sent, queryValue and
        // status possibly as empty strings.
        if (ConfigValue.memberId != null) {
            map.put("memberId", ConfigValue.memberId);
        }
        map.put("roleCode", ConfigValue.roleCode);
        map.put("uuid", Utils.getUuid(this));
        map.put("start", String.valueOf(start));
        map.put("limit", limit);
        map.put("queryValue", queryValue);
        map.put("status", status);
        OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getSosList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET", map, new BaseDelegate.ResultCallback<LiftSosModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // A superseded load's error is dropped so it neither stops the newer load's
                // spinner nor clears isLoading for it.
                if (isHandleData && loadNo != loadCount) {
                    return;
                }
                refreshEnd();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(LiftSosModel response,
                                   Object tag) {
                // A tab switch since this load was sent has started a newer one.
                if (isHandleData && loadNo != loadCount) {
                    return;
                }
                // On success, rows are applied only for handled loads, while totals are updated
                // for both kinds of request.
                if (response.isResult()) {
                    if (isHandleData) {
                        displayData(type, response.getDatalist(), pageNum);
                    }
                    // status here is the parameter captured by the request, not the field, so the
                    // count goes to the tab that was queried even if the user has since switched
                    // tabs.
                    refreshPageTitle(type, status, response.getTotalcount());
                } else {
                    Utils.showToast(context, response.getText());
                }
                // Runs for both outcomes, ending the spinner of whichever page the shared field
                // points at and allowing the next load.
                refreshEnd();
            }
        }, true);
    }

    /**
     * Only FIRST_LOAD and REFRESH_LOAD replies update a count; the total is stored under the tab
     * whose status matches, and notifying the adapter makes the tab titles be read again from
     * getPageTitle.
     */
    private void refreshPageTitle(int type, String status, int total) {
        switch (type) {
            case FIRST_LOAD:
            case REFRESH_LOAD:
                for (int i = 0; i < pageStatus.length; i++) {
                    if (status.equals(pageStatus[i])) {
                        totals[i] = total;
                        sosPagerAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
        }
    }

    private void clearData() {
        // Empties whichever adapter the shared field points at; a page that never received data
        // has nothing to clear.
        if (commonAdapter != null) {
            commonAdapter.refreshData(new ArrayList<>());
        }
    }

    private void displayData(int type, List<Sos> list, int pageNum) {
        // The offset grows by the batch size; for example a first load of 20 rows leaves it at 20,
        // and a following MORE_LOAD of 5 rows makes it 25.
        start = start + list.size();
        // First data for this page: the adapter is created, attached with a divider and stored
        // under pageNum, the page captured when the request was sent.
        if (commonAdapter == null) {
            commonAdapter = new LiftSosAdapter(this, new ArrayList<>(), onRecyclerviewItemClickListener);
            ((LiftSosAdapter) commonAdapter).setAdapterBtnAction(this);
            recyclerView.setAdapter(commonAdapter);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                    this, R.drawable.shape_wider_divider));
            recyclerView.setVisibility(View.VISIBLE);
            commonAdapters[pageNum] = commonAdapter;
        }
        boolean isRefresh = false;
        switch (type) {
            case ERROR_LOAD:
            case FIRST_LOAD:
            case REFRESH_LOAD:
                isRefresh = true;
        }
        // Refresh-type loads replace the rows; MORE_LOAD appends them.
        if (isRefresh) {
            commonAdapter.refreshData(list);
        } else {
            commonAdapter.displayAddedData(list);
        }

        // The notice view is shown when the adapter holds no rows after the update.
        findViewById(R.id.tv_news_notice)
                .setVisibility(commonAdapter.getDataList().size() < 1 ? View.VISIBLE : View.GONE);
    }

    private void refreshEnd() {
        // Clears the load flag and stops the spinner of the page the shared field points at, if a
        // page has been chosen yet.
        isLoading = false;
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Returns the current page's rows, or a new empty list when that page has no adapter yet.
     */
    private List<Sos> getAdapterDataList() {
        if (commonAdapter != null) {
            return commonAdapter.getDataList();
        } else {
            return new ArrayList<>();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) findViewById(R.id.tv_toolbar_text)).setText(toolbarText);
        setSupportActionBar(toolbar);
        // The action bar title is blanked so only the custom toolbar text view shows the heading.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.dark_primary_color), true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // The back arrow is tinted to the primary text colour; SRC_IN keeps the icon's shape and
        // replaces its colour.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    private void initSwipeRecycleView() {
        //设置 viewpager分页数据
        pageViews = new View[pageTitles.length];
        recyclerViews = new RecyclerView[pageTitles.length];
        swipeRefreshLayouts = new SwipeRefreshLayout[pageTitles.length];
        for (int i = 0; i < pageTitles.length; i++) {
            // Inflated without a parent; SosPagerAdapter adds and removes these same views rather
            // than creating new ones.
            pageViews[i] = getLayoutInflater().inflate(R.layout.activity_lift_sos_list, null);
            initRecycleView(pageViews[i], i);
            initRefresh(pageViews[i], i);
        }
    }

    private void initRefresh(View pageView, final int i) {
        swipeRefreshLayouts[i] = (SwipeRefreshLayout) pageView
                .findViewById(R.id.srl_morenews);
        swipeRefreshLayouts[i]
                .setColorSchemeResources(android.R.color.holo_blue_bright,
                        android.R.color.holo_green_light,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        swipeRefreshLayouts[i]
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh reloads whichever page is current from offset 0.
                        getViewData(REFRESH_LOAD);
                    }
                });
    }

    private void initRecycleView(View pageView, final int i) {
        recyclerViews[i] = (RecyclerView) pageView
                .findViewById(R.id.rv_morenews);
        recyclerViews[i].setLayoutManager(new LinearLayoutManager(this));
        recyclerViews[i]
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                        RecyclerView.LayoutManager layoutManager = recyclerView
                                .getLayoutManager();
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager)
                                .findLastVisibleItemPosition();
                        int childCount = layoutManager.getChildCount();
                        int itemCount = layoutManager.getItemCount();
                        // Loads more only once scrolling has stopped, the list has visible
                        // children and the last adapter position is visible; for example with 20
                        // items, last visible position 19 meets 19 >= 19.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && childCount > 0
                                && lastVisibleItem >= itemCount - 1) {
                            loadMoreListener.loadMoreData();
                        }
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current page each time the activity returns to the foreground; while another
        // list load is still in flight the isLoading guard makes this return without a request.
        getViewData(REFRESH_LOAD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves the pre-inflated page views and titles built from pageTitles and totals; getCount
     * follows pageTitles, so it reflects initStatus.
     */
    class SosPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;

        {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                case 1:
                case 2:
                    // A count is appended only when positive; for example totals[0] of 3 gives the
                    // first title followed by (3), while 0 gives the bare title.
                    return pageTitles[position] + (totals[position] > 0 ? "(" + totals[position] + ")" : "");
            }
            return super.getPageTitle(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            switch (position) {
                case 0:
                case 1:
                case 2:
                    // Returns the same view built in initSwipeRecycleView, so a page's list and
                    // adapter survive being removed and re-added.
                    v = pageViews[position];
                    break;
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the view itself.
            return view == object;
        }

    }

    /**
     * ACTION_CANCLE asks for confirmation before cancelling the help request with the given id.
     */
    @Override
    public void btnAction(int action, String id) {
        // Other action codes fall through and are ignored.
        switch (action) {
            case ACTION_CANCLE:
                showDialog("您确定要取消此求助信息吗？", id);
                break;
        }
    }

    /**
     * Only the positive button sends the cancel request; the negative button just closes the
     * dialog.
     */
    private void showDialog(String dialogText, final String sosId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(dialogText).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sosCancel(sosId);
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alert.create().show();

    }

    /* 求助 取消 */
    public void sosCancel(String sosId) {
        // memberId goes in the query string and the record id in the posted form.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=delSos&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId="
                + ConfigValue.memberId;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", sosId);
        OkHttpClientManager.postAsyn(this, url, map, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                if (response.isResult()) {
                    Toast.makeText(context, "取消求救成功！", Toast.LENGTH_SHORT).show();
                    // After a cancel the current page reloads from offset 0 and its count is
                    // updated.
                    getViewData(REFRESH_LOAD);
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    private void initStatus() {
        // Without a memberId there is a single page queried with an empty status, and initPage
        // hides the tabs; otherwise the two default pages and status stay.
        if (StringUtils.isEmpty(ConfigValue.memberId)) {
            status = "";
            pageTitles = new String[]{"全部"};
            pageStatus = new String[]{""};
            return;
        }
    }

    private void initView() {
        // context is set first because request callbacks and toasts use it; initStatus must
        // precede the page building and tab setup that read pageTitles, pageStatus and status.
        context = this;
        initToolbar();
        initStatus();
        initSwipeRecycleView();
        initPage();
    }

    private void initPage() {
        pageTabLayout = (TabLayout) findViewById(R.id.tl_page_tablayout);
        if (StringUtils.isEmpty(ConfigValue.memberId)) {
            pageTabLayout.setVisibility(View.GONE);
        }
        sosPagerAdapter = new SosPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.vp_page_viewpager);
        viewPager.setAdapter(sosPagerAdapter);
        // Selects the page whose status equals the current one; this happens before the
        // page-change listener is registered, so it does not start a load.
        for (int i = 0; i < pageStatus.length; i++) {
            if (pageStatus[i].equals(status)) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
        pageTabLayout.setTabMode(TabLayout.MODE_FIXED);
        pageTabLayout.setupWithViewPager(viewPager);

        // Requests totals for every other status so their tabs show counts before being opened;
        // the current page's count comes from its own first load.
        for (int i = 0; i < pageStatus.length; i++) {
            if (!pageStatus[i].equals(status)) {
                getDataSize(pageStatus[i]);
            }
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // status is switched first so the request below is sent with the new page's
                // status.
                status = pageStatus[position];
                // The commonAdapter field still points at the previously loaded page here, so that
                // page's rows are cleared before the new page is fetched. A load still running for
                // that page is given up, so this one is sent.
                clearData();
                refreshEnd();
                getViewData(REFRESH_LOAD);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the pager id is matched, and it has no action.
        switch (v.getId()) {
            case R.id.vp_page_viewpager:
                break;
        }
    }
}
