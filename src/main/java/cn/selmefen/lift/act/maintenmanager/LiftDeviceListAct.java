/*
 * Shows a searchable, paged list of lift devices loaded from the server. getLiftList handles every
 * load. A first load comes from onResume. A refresh comes from a swipe, the search key or any text
 * change. A further page comes from scrolling near the end. Each request sends start equal to the
 * rows already held and limit page_limit. The reply appends to itemDataList, and displayList then
 * builds or updates the adapter according to loadStatus. requestCount drops replies to superseded
 * requests, while loadingMoreFlag and the adapter's noMoreData decide when scrolling may fetch
 * another page. Tapping a row opens LiftDetailAct with that lift's id.
 */
package cn.selmefen.lift.act.maintenmanager;

import android.content.Context;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.lift.adapter.LiftDeviceAdapter;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.LiftModel;
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiftDeviceListAct extends AppCompatActivity {
    private Context context;
    private RecyclerView recyclerView;
    private LiftDeviceAdapter liftAdapter;
    /**
     * Load modes. ERROR_LOAD is never requested; it is set only when a reply reports failure, and
     * it makes displayList show the notice instead of the list.
     */
    public static final int ERROR_LOAD = -1;
    public static final int FIRST_LOAD = 0;
    public static final int REFRESH_LOAD = 1;
    public static final int MORE_LOAD = 2;
    /**
     * Written when a request starts and read in displayList when its reply arrives. A newer call
     * changes it in between, and requestCount discards the older reply, which keeps the two
     * matched.
     */
    private int loadStatus;
    private CommonAdapter commonAdapter;

    /**
     * The full list on screen. The adapter is built on this same object, and its size is the
     * offset for the next page.
     */
    private ArrayList<LiftBean> itemDataList = new ArrayList<>();
    private boolean loadingMoreFlag = false;
    /**
     * Counts the requests sent, so only the reply to the newest one changes the list.
     */
    private int requestCount = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText et_serch;

    /**
     * loadingMoreFlag stops repeated scroll events from requesting the same page twice. It is
     * cleared by loadMoreEnd, by a failed request or by a fresh first or refresh load.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {

        @Override
        public void loadMoreData() {
            loadingMoreFlag = true;
            // The next page keeps the search text that filtered the rows already shown.
            getLiftList(MORE_LOAD, et_serch.getText().toString());
        }

        @Override
        public void loadMoreEnd(boolean load_end_flag) {
            loadingMoreFlag = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lift_list_layout);
        this.context = this;

        initviews();
        initList();

    }

    private void initviews() {
        initToolbar();
        initRefresh();
        et_serch = (EditText) findViewById(R.id.et_liftdevicelist_serch);
        et_serch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key restarts the list from page one with the typed text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getLiftList(REFRESH_LOAD,v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        et_serch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke sends a new refresh; replies to earlier keystrokes still in
                // flight are dropped because requestCount has moved past them.
                getLiftList(REFRESH_LOAD,s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs each time the screen comes to the foreground, including right after onCreate. The list
     * is rebuilt from the first page every time, filtered by the search text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // et_serch is set in onCreate, so it already exists here.
        getLiftList(FIRST_LOAD, et_serch.getText().toString());
    }

    private void initRefresh() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_morenews);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getLiftList(REFRESH_LOAD, et_serch.getText().toString());
            }
        });
    }

    private void getLiftList(int loadingFlag,final String queryValue) {
        this.loadStatus = loadingFlag;
        if (this.loadStatus != MORE_LOAD) {
            // Paging shows no pull-down spinner; displayList stops the spinner only if it is
            // running.
            swipeRefreshLayout.setRefreshing(true);
        }
        if (this.loadStatus == FIRST_LOAD || this.loadStatus == REFRESH_LOAD) {
            // Clearing before the parameters are built makes start 0, so first and refresh loads
            // fetch page one. Example: with page_limit 20 and 40 rows held, a MORE_LOAD sends
            // start=40, while a refresh sends start=0.
            if (itemDataList != null)
                itemDataList.clear();
            else
                itemDataList = new ArrayList<>();
            loadingMoreFlag = false;
            if (commonAdapter != null) {
                // Clears the end-of-data mark so that scrolling can page again after a reload.
                commonAdapter.noMoreData = false;
            }
        }
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getLiftDeviceList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET";
        Map<String, String> parames = new HashMap<>();
        parames.put("memberId", ConfigValue.memberId);
        parames.put("roleCode", ConfigValue.roleCode);
        parames.put("start", "" + itemDataList.size());
        parames.put("limit", "" + ConfigValue.page_limit);
        parames.put("queryValue",queryValue);
        // Holds only this page, while itemDataList keeps the full list.
        final List<LiftBean> pageItems = new ArrayList<>();
        // Each call takes the next number, and its callbacks act only while that number is still
        // the latest.
        final int requestNo = ++requestCount;
        OkHttpClientManager.postAsyn(context, url, parames, new BaseDelegate.ResultCallback<LiftModel>() {
            @Override
            public void onError(Request request, Object object, Exception e) {
                if (requestNo != requestCount) {
                    return;
                }
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                // The spinner stops and paging may be tried again.
                swipeRefreshLayout.setRefreshing(false);
                // The onError path does not call displayList, so the list and notice keep their
                // previous visibility.
                loadingMoreFlag = false;
            }

            @Override
            public void onResponse(LiftModel response, Object object) {
                // A reply to an older request (for example to an earlier search text) is dropped.
                if (requestNo != requestCount) {
                    return;
                }
                if (response.isResult()) {
                    // itemDataList gets the rows for the adapter's backing list, and pageItems
                    // keeps just this page for MORE_LOAD.
                    itemDataList.addAll(response.getDatalist());
                    pageItems.addAll(response.getDatalist());
                } else {
                    // A failed result adds nothing and switches displayList to its error branch,
                    // which hides the list even if earlier pages were loaded.
                    loadStatus = ERROR_LOAD;
                }
                // Runs for failed results too, so the spinner stops either way.
                displayList(pageItems);
            }
        }, true);
    }
    private void serchLifts(String value){
        List<LiftBean> tempList = new ArrayList<>();
        for(LiftBean itemBean:itemDataList){
            // String.contains is case-sensitive, and an empty value matches every item.
            if(itemBean.getMatchString().contains(value)){
                tempList.add(itemBean);
            }
        }
        displayMatchedData(tempList);
    }
    private void displayMatchedData(List<LiftBean> dataList){

    }


    private void initList(){
        recyclerView = (RecyclerView) findViewById(R.id.rv_morenews);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set in initList.
                int lastVisibleItem = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                if (lm.getChildCount() > 0) {
                    // Fetches another page only when the last visible row is within three of the
                    // end, there are more rows than are on screen, no page is pending and the end
                    // has not been reached. Example: with 20 rows and 8 on screen, last visible
                    // index 17 gives 17 >= 17, so a load starts. This is checked only when the
                    // scroll state changes.
                    if (lastVisibleItem >= lm.getItemCount() - 3 && lm.getItemCount() > lm.getChildCount() && !loadingMoreFlag && !commonAdapter.noMoreData) {
                        loadMoreListener.loadMoreData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            Intent intent = new Intent(context, LiftDetailAct.class);
            // The position indexes itemDataList, the list the adapter was built on.
            intent.putExtra("id", itemDataList.get(position).getId());
            // For the type_safer role the detail screen also gets repairFlag=true.
            if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                intent.putExtra("repairFlag", true);
            }
            context.startActivity(intent);
        }
    };

    private void displayList(List pageItems) {
        if (loadStatus != ERROR_LOAD) {
            // With no rows the notice view replaces the RecyclerView, whatever the load mode.
            if (itemDataList == null || itemDataList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                findViewById(R.id.tv_news_notice).setVisibility(View.VISIBLE);
            } else {

                switch (loadStatus) {
                    case REFRESH_LOAD:
                        // the first load may have come back empty or failed, leaving no adapter yet
                        if (commonAdapter == null) {
                            commonAdapter = new LiftDeviceAdapter(this, itemDataList, onRecyclerviewItemClickListener);
                            recyclerView.setAdapter(commonAdapter);
                        }
                        commonAdapter.refreshData(itemDataList);
                        // A refresh that returns fewer rows than page_limit marks the end.
                        // Example: with a limit of 20, 12 rows gives 12 < 20, so no further page
                        // is requested.
                        if (itemDataList == null || itemDataList.size() < ConfigValue.page_limit) {
                            commonAdapter.noMoreData = true;
                        }
                        break;
                    case FIRST_LOAD:
                        // A new adapter every time, replacing any earlier one, for example when
                        // onResume runs again after returning from the detail screen.
                        commonAdapter = new LiftDeviceAdapter(this, itemDataList, onRecyclerviewItemClickListener);
                        recyclerView.setAdapter(commonAdapter);
                        break;
                    case MORE_LOAD:
                        // Only this page's rows are passed here; itemDataList already holds them
                        // after the append in onResponse.
                        commonAdapter.displayAddedData(pageItems);
                        if (pageItems == null || pageItems.size() < ConfigValue.page_limit) {
                            // A page shorter than page_limit counts as the last one. Both branches
                            // call loadMoreEnd, which here only clears loadingMoreFlag.
                            loadMoreListener.loadMoreEnd(true);
                        } else {
                            loadMoreListener.loadMoreEnd(false);
                        }
                }
                recyclerView.setVisibility(View.VISIBLE);
                findViewById(R.id.tv_news_notice).setVisibility(View.GONE);
            }

        } else {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.tv_news_notice).setVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout.isRefreshing()) {
            // Stops the spinner started by a first load or a refresh, whatever the outcome above.
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_title = (TextView) findViewById(R.id.tv_toolbar_text);
        tv_title.setText("电梯设备列表");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        // Tints the back arrow with the primary text colour, as the contract detail screen does.
        getSupportActionBar().setHomeAsUpIndicator(drawable);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the system back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
