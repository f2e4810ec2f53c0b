/*
 * Shows lift complaints as a paged list, with one tab per reply status, or a single page with an
 * empty status when no member id is set. Each tab owns a prebuilt page holding a pull-to-refresh
 * layout and a recycler view. getViewData points the shared current-page fields at the selected
 * tab's widgets and posts the query. On reply it fills or extends that tab's adapter and updates
 * the tab title counts. Displayed loads run one at a time under isLoading, while count-only loads
 * ask for a single row just to learn another tab's total. Tab switches, pull-to-refresh, scrolling
 * to the end, resuming and cancelling a complaint all lead into getViewData.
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
import cn.selmefen.lift.lift.adapter.LiftComplainAdapter;
import cn.selmefen.lift.models.LiftComplain;
import cn.selmefen.lift.models.LiftComplainDataModel;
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

public class LiftComplainListAct extends AppCompatActivity implements View.OnClickListener, LiftComplainAdapter.AdapterBtnAction {
    /**
     * Load types: ERROR_LOAD, FIRST_LOAD and REFRESH_LOAD restart from offset zero and replace the
     * list, while MORE_LOAD keeps the offset and appends.
     */
    public static final int ERROR_LOAD = -1;
    public static final int FIRST_LOAD = 0;
    public static final int REFRESH_LOAD = 1;
    public static final int MORE_LOAD = 2;
    private Context context;
    private String toolbarText = "投诉记录列表";
    private TabLayout pageTabLayout;
    private ViewPager viewPager;//主要内容
    private String[] pageTitles = {"未回复", "已回复"};
    /**
     * Parallel to pageTitles and totals by index; initStatus replaces both title and status arrays
     * with a single empty status when no member id is set.
     */
    private String[] pageStatus = {"0", "1"};
    /**
     * Complaint counts per tab, shown in brackets in the titles; only first and refresh loads
     * write them.
     */
    private int[] totals = {0, 0};
    private boolean isLoading = false;
    /**
     * Counts the displayed loads, so a reply to one that a tab switch replaced is dropped.
     */
    private int loadCount = 0;
    private View[] pageViews;
    private SosPagerAdapter sosPagerAdapter;
    private TextView tabDeal;
    private TextView tabNotDeal;
    /**
     * Offset of the next row to request; it grows by each displayed page's size and is zeroed for
     * any load that is not MORE_LOAD.
     */
    private  int start=0;
    /**
     * Status of the selected tab, sent with every displayed load.
     */
    private String status="0";
    private SwipeRefreshLayout[] swipeRefreshLayouts;
    /**
     * Repointed at the selected tab's layout on each getViewData call, so refreshEnd acts on the
     * page that loaded last.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView[] recyclerViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_viewpaper_list);
        initView();
        getViewData(FIRST_LOAD);
    }

    private void getViewData(int loadType){
        getViewData(loadType, "");
    }
    private void getViewData(int loadType,String queryValue){
        // Reads the status field, so it must already hold the wanted tab's status; the row limit
        // comes from the configured page size.
        getViewData(loadType,status,String.valueOf(ConfigValue.page_limit),queryValue,true);
    }
    /**
     * Asks for one row of another status only to learn its total; nothing is displayed and the
     * in-flight guard is not set.
     */
    private void getDataSize(String status){
        getViewData(REFRESH_LOAD,status,"1","",false);
    }
    /**
     * While a displayed load is in flight, every further call returns here, including count-only
     * calls. The flag is cleared in refreshEnd on both success and error, and by a tab switch.
     */
    private void getViewData(final int loadType, final String status,
                             String limit, String querrValue, final boolean isShowData){
        if (isLoading)
            return;
        // currPage is captured here so the reply fills the page that was selected when the request
        // went out.
        int currPage =viewPager.getCurrentItem();
        swipeRefreshLayout = swipeRefreshLayouts[currPage];
        commonAdapter = commonAdapters[currPage];
        recyclerView = recyclerViews[currPage];
        if(isShowData) {
            if (!swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
            isLoading = true;
        }
        // Count-only loads take number 0 and are never treated as stale.
        final int loadNo = isShowData ? ++loadCount : 0;
        // For MORE_LOAD, start keeps the offset grown by displayData, so after a first page of 10
        // rows the next request asks from start 10.
        switch (loadType){
            case ERROR_LOAD:
            case FIRST_LOAD:
            case REFRESH_LOAD:
                start=0;
        }
        Map<String, String> map =new HashMap<>();
        if(ConfigValue.memberId!= null){
            map.put("memberId",ConfigValue.memberId);//String
        }
        map.put("roleCode", ConfigValue.roleCode);
        map.put("uuid", Utils.getUuid(this));
        map.put("start",String.valueOf(start));//String
        map.put("limit",limit);//String
        map.put("queryValue",querrValue);//String
        map.put("status", status);
        // The parameter status shadows the field, so the reply credits its total to the status
        // that was sent, even if the tab changed meanwhile.
        OkHttpClientManager.postAsyn(context,
                ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getComplainList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET",
                map, new BaseDelegate.ResultCallback<LiftComplainDataModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                // The error of a stale displayed load is dropped too, leaving the newer load's
                // spinner and guard alone.
                if (isShowData && loadNo != loadCount) {
                    return;
                }
                refreshEnd();
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(LiftComplainDataModel dataModel, Object tag) {
                // A tab switch since this load was sent has started a newer one.
                if (isShowData && loadNo != loadCount) {
                    return;
                }
                // A false result still ends the load, after showing the server's message.
                if (dataModel.isResult()) {
                    //刷新页面
                    if(isShowData){
                        displayData(loadType, dataModel.getDatalist(), currPage);
                    }
                    //刷新标题
                    refreshPageTitle(loadType,status,dataModel.getTotalcount());
                } else {
                    Utils.showToast(context, dataModel.getText());
                }
                refreshEnd();
            }
        },true);
    }

    /**
     * 刷新标签栏
     * @param loadType
     * @param status
     * @param size
     */
    private void refreshPageTitle(int loadType,String status,int size) {
        // Only first and refresh loads carry a fresh total; a reply for status "1" with size 4
        // makes the second tab read 已回复(4).
        switch (loadType){
            case REFRESH_LOAD:
            case FIRST_LOAD:
                for (int i = 0; i < pageStatus.length; i++) {
                    if (status.equals(pageStatus[i])) {
                        totals[i] = size;
                        if(sosPagerAdapter != null){
                            sosPagerAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                break;
        }
    }


    /**
     * Empties whichever adapter was used last, which during a tab switch is still the page being
     * left.
     */
    private void clearData() {
        if(commonAdapter != null)
            commonAdapter.refreshData(new ArrayList<>());
    }

    private void displayData(int loadType, List<LiftComplain> datalist, int currPage) {
        // The offset advances before the rows are shown, so the next MORE_LOAD continues after
        // them.
        start += datalist.size();
        // Each page's adapter is made on its first successful displayed load and kept in
        // commonAdapters, so the divider decoration is added only once per page.
        if (commonAdapter == null) {
            commonAdapter = new LiftComplainAdapter(this, new ArrayList<>(),onRecyclerviewItemClickListener);
            ((LiftComplainAdapter)commonAdapter).setAdapterBtnAction(this);
            recyclerView.setAdapter(commonAdapter);
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, R.drawable.shape_wider_divider));
            recyclerView.setVisibility(View.VISIBLE);
            commonAdapters[currPage] = commonAdapter;
        }
        boolean isRefresh = false;
        switch (loadType) {
            case ERROR_LOAD:
            case FIRST_LOAD:
            case REFRESH_LOAD:
                isRefresh = true;
                break;
            default:
                break;
        }
        if (isRefresh) {
            commonAdapter.refreshData(datalist);
        } else {
            commonAdapter.displayAddedData(datalist);
        }
        // The empty notice shows only while the current adapter holds no rows.
        findViewById(R.id.tv_news_notice).setVisibility(commonAdapter.getDataList().size() >= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Clears the guard and stops the spinner of the page that loaded last.
     */
    private void refreshEnd() {
        isLoading = false;
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Falls back to an empty list before the current page has an adapter.
     */
    private List<LiftComplain> getAdapterDataList() {
        if(commonAdapter!= null)
        return commonAdapter.getDataList();
        return new ArrayList<>();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.tv_toolbar_text)).setText(toolbarText);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color),true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    private void initSwipeRecycleView(){
        // Arrays are sized after initStatus has set pageTitles, giving one or two pages.
        pageViews = new View[pageTitles.length];
        recyclerViews = new RecyclerView[pageTitles.length];
        swipeRefreshLayouts = new SwipeRefreshLayout[pageTitles.length];
        for(int i = 0;i<pageTitles.length;i++){
            // Pages are inflated once and kept here; the pager adapter only attaches and detaches
            // them.
            pageViews[i] = getLayoutInflater().inflate(R.layout.activity_lift_sos_list,null);
            initRecycleView(pageViews[i],i);
            initRefresh(pageViews[i],i);
        }
    }
    private void initRefresh(View pageView,int position){
        swipeRefreshLayouts[position] = (SwipeRefreshLayout)pageView.findViewById(R.id.srl_morenews);
        swipeRefreshLayouts[position].setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayouts[position].setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reloads the selected tab from offset zero; the call is dropped
                // while a displayed load is running.
                getViewData(REFRESH_LOAD);
            }
        });
    }
    private void initRecycleView(View pageView,int position){
        recyclerViews[position] = (RecyclerView)pageView.findViewById(R.id.rv_morenews);
        recyclerViews[position].setLayoutManager(new LinearLayoutManager(this));
        recyclerViews[position].addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Fires when scrolling settles with the last row in view: with 10 rows, last
                // visible position 9 meets 10 - 1. An empty list has no children, so it never asks
                // for more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0
                        && lastVisibleItemPosition >= totalItemCount - 1) {
                    loadMoreListener.loadMoreData();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    private RecyclerView recyclerView;
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener =new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            // Without a member id, rows cannot be opened.
            if(StringUtils.isEmpty(ConfigValue.memberId)){
                return;
            }
            // The position indexes the current adapter's list, the one for the tab that loaded
            // last.
            LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(context,getAdapterDataList().get(position).getId(),
                    LiftSosComplainDetailActivity.FUNCTION_COMPLAIN,LiftSosComplainDetailActivity.ACTION_LOOK);
        }
    };

    /**
     * Sized during field initialization from the two-tab titles, before initStatus may shorten
     * pageTitles.
     */
    private CommonAdapter[] commonAdapters = new CommonAdapter[pageTitles.length];
    private CommonAdapter commonAdapter;
    private LoadMoreListener loadMoreListener = new LoadMoreListener(){

        @Override
        public void loadMoreData() {
            getViewData(MORE_LOAD);
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            isLoading = false;
        }
    };


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the selected tab on every resume; if the first load is still running, this call
        // returns at once.
        getViewData(REFRESH_LOAD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void btnAction(int action,String sosId) {
        // Only ACTION_CANCLE is handled. Other values are ignored.
        if(action == ACTION_CANCLE){
            showDialog("您确定要取消此投诉信息吗？",sosId);
        }
    }

    /**
     * The confirm button sends the cancel request; the other button only closes the dialog.
     */
    private void showDialog(String message, final String sosId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        complainCancel(sosId);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * 取消投诉
     */
    public void complainCancel(String id) {
        // The member id travels in the query string, the complaint id in the posted form.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?" +
                "action=delComplain" +
                "&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"+
                "&memberId=" + ConfigValue.memberId;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", id);
        OkHttpClientManager.postAsyn(this, url, map, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel superModel, Object tag) {
                // On success the selected tab reloads from offset zero, so the cancelled entry and
                // that tab's count update.
                if (superModel.isResult()) {
                    Toast.makeText(context, "取消投诉成功！", Toast.LENGTH_SHORT).show();
                    getViewData(REFRESH_LOAD);
                } else {
                    Toast.makeText(context, superModel.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Must run before initSwipeRecycleView, since it decides how many pages are built: with no
     * member id, one page titled 全部 with an empty status.
     */
    private void initStatus(){
        if(StringUtils.isEmpty(ConfigValue.memberId)){
            status="";
            pageTitles = new String[]{"全部"};
            pageStatus = new String[]{""};
        }
    }
    private  void initView(){
        context=this;
        initToolbar();
        initToolbar();
        initStatus();
        initSwipeRecycleView();
        initPage();

    }
    private void initPage(){
        //查找到TabLayout
        pageTabLayout = (TabLayout) findViewById(R.id.tl_page_tablayout);
        if(StringUtils.isEmpty(ConfigValue.memberId)){
            pageTabLayout.setVisibility(View.GONE);
        }
        // 获取viewpage
        viewPager = (ViewPager) findViewById(R.id.vp_page_viewpager);
        // 适配器页面
        sosPagerAdapter = new SosPagerAdapter();
        viewPager.setAdapter(sosPagerAdapter);
        // Selects the page whose status matches the field; the change listener is not attached
        // yet, so this starts no load.
        for(int i=0;i<pageStatus.length;i++){
            if(pageStatus[i].equals(this.status)){
                viewPager.setCurrentItem(i);
                break;
            }
        }
        // Every other tab gets a count-only load so its title shows a total; with a single page
        // none is sent.
        for(int i=0;i<pageStatus.length;i++){
            if(!pageStatus[i].equals(this.status)){
                getDataSize(pageStatus[i]);
            }
        }
        // MODE_FIXED
        pageTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // 关联起来
        pageTabLayout.setupWithViewPager(viewPager);
        // 页面变化监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The field must change before the load, because getViewData(int) reads status
                // from it. A load still running for the tab left is given up, so this one is sent.
                status=pageStatus[position];
                // clearData and refreshEnd still act on the page being left, since getViewData has
                // not yet repointed the current-page fields.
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
        switch (v.getId()){
        }
    }

    /**
     * 页面适配器
     *
     */
    class SosPagerAdapter extends PagerAdapter {
        // 获取布局填充器
        LayoutInflater inflater =getLayoutInflater();

        public SosPagerAdapter() {
        }

        @Override
        //有多个tab项
        public int getCount() {
            // One or two pages, following initStatus.
            return pageTitles.length;
        }

        @Override
        //判断是否是同一个tab项
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key.
            return view == o;
        }

        /**
         * 在页面中提供视图、将数据加载到视图中
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = null;
            switch (position) {
                case 0:
                case 1:
                case 2:
                    // Reuses the prebuilt page view for this position.
                    view = pageViews[position];
                    break;
            }
            container.addView(view);
            return view;
        }

        /**
         * tab标题
         */
        @Override
        public CharSequence getPageTitle(int position) {

            CharSequence charSequence = null;
            switch (position) {
                case 0:
                case 1:
                case 2:
                    // A count of zero shows the bare title; totals[0] = 3 gives 未回复(3).
                    charSequence = pageTitles[position]+(totals[position]>0?"("+totals[position]+")":"");
                    break;
            }
            return charSequence == null ? super.getPageTitle(position) : charSequence;
        }

        /**
         * 释放viewpage中指定位置的视图
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup)container).removeView((View)object);
        }
    }
}
