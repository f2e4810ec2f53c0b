/*
 * Shows the user's area on an AMap map with colored lift markers, next to a list, both filtered by
 * one status category taken from the starting Intent. ConfigValue.roleCode picks the list. The
 * supervise-org role gets a company list from MaintainOrgPresenter, and tapping a company redraws
 * the markers for that company only. The maintenance-manager role gets a lift list from
 * getLiftList that pages as the user scrolls, and tapping a row centers the map on that lift.
 * onCreate reads the extras before the init methods run, because all three read action, loadFlag,
 * number and status. Request callbacks and display methods share the fields loadStatus,
 * loadingMoreFlag, noMoreData, mData, itemDataList and listModels.
 */
package cn.selmefen.lift.act.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.adapter.MaintainCompanyAdapter;
import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.MaintainOrgInterface;
import cn.selmefen.lift.lift.adapter.LiftDeviceAdapter;
import cn.selmefen.lift.models.AroundLiftBean;
import cn.selmefen.lift.models.AroundLiftModel;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.models.CompanyModel;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.LiftModel;
import cn.selmefen.lift.presenter.MaintainOrgPresenter;
import cn.selmefen.lift.utils.LoadMoreListener;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;
import cn.selmefen.lift.utils.ThreadUtil;
import cn.selmefen.lift.utils.Utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function:
 * 常规电梯-正常 ; 超期
 * supervise_org_safer(属地安管) ：电梯企业列表
 * mainten_org_manager(维保负责人) ：电梯列表
 */
public class LiftStatusMapActivity extends AppCompatActivity implements MaintainOrgInterface.IMaintainOrgView {
    private RecyclerView recyclerView;
    private EditText et_search;
    private View ll_liftlistmap_notice;
    /**
     * Company rows shown by MaintainCompanyAdapter. loadCompanyData clears the list when it starts
     * at offset 0, and displayCompany appends each page to it.
     */
    private List<Company> mData;
    /**
     * Lift rows from every page loaded so far, shared with LiftDeviceAdapter. Its size is the
     * start offset of the next page.
     */
    private ArrayList<LiftBean> itemDataList;
    private TextView tvNoDataNotice;
    private ProgressDialog progressDialog;
    /**
     * Current search text. loadMoreData sends it again, so later pages keep the same filter.
     */
    private String name;
    private MaintainCompanyAdapter maintainCompanyAdapter;
    private LiftDeviceAdapter liftDeviceAdapter;
    /**
     * loadStatus holds the mode of the latest list request, or ERROR_LOAD after a failure, and the
     * display methods branch on it. loadFlag is the category index from the Intent, read against
     * the danger set or the regular set depending on isDangerAction.
     */
    private int loadStatus, loadFlag;
    private String number;
    private MaintainOrgPresenter maintainOrgPresenter;
    /**
     * loadingMoreFlag blocks a second page request while one is pending. noMoreData stops scroll
     * paging once a short page has arrived.
     */
    private boolean loadingMoreFlag, noMoreData;

    /**
     * Values for loadStatus. FIRST_LOAD is also passed as start offset 0.
     */
    public static final int FIRST_LOAD = 0, REFRESH_LOAD = 1, MORE_LOAD = 2, ERROR_LOAD = -1;
    /**
     * loadFlag meanings when action is ACTION_DANGER. Both sets use 0 to 2, so a value has meaning
     * only together with isDangerAction.
     */
    public static final int NO_DANGER_FLAG = 0, DANGER_FLAG = 1, VERY_DANGER_FLAG = 2;
    /**
     * loadFlag meanings for any other action. Each maps to a server status string in initList: 0
     * to "1", 1 to "2,4", 2 to "3".
     */
    public static final int NORMAL_FLAG = 0, OVERDUW_FLAG = 1, URGENT_FLAG = 2;
    public static final int ACTION_DANGER = 0, ACTION_TOTAL = 1;

    private MapView mapView;
    private AMap aMap;
    /**
     * Marker icons built once in initMap. displayLiftMarker picks green, yellow or red from them.
     */
    private BitmapDescriptor bmpRed;
    private BitmapDescriptor bmpYellow;
    private BitmapDescriptor bmpGreen;
    private BitmapDescriptor pinGrey;
    private BitmapDescriptor pinGreen;
    private BitmapDescriptor pinYellow;
    private BitmapDescriptor pinRed;
    private List<Marker> mapMarkersList;
    private TextView cityTip;
    /**
     * Lifts currently drawn on the map. Each marker stores its index into this list, so the list
     * and the markers must be replaced together.
     */
    private List<AroundLiftBean> listModels;
    private boolean isDangerAction = false;
    private int action = ACTION_TOTAL;
    /**
     * Server status filter, for example "1" or "2,4". In danger mode it is sent as dangerStatus,
     * otherwise as status.
     */
    private String status = "";

    /**
     * Row click handler given to both list adapters. The position indexes mData or itemDataList,
     * depending on the role.
     */
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            // For the supervise role, a tap redraws the markers for that company's lifts only.
            if (ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
                Company company = mData.get(position);
                getDeviceDataList(company.getId(), ConfigValue.memberId, status);
            } else if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {
                // The stored value is "lat,lng". For example, "30.1, 120.2" becomes LatLng(30.1,
                // 120.2). The current zoom is kept, and tilt and bearing reset to 0.
                String latLng = itemDataList.get(position).getInstallLocationLatlng() ;
                 String[] arr = latLng.split(",");
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(arr[0].trim()), Double.valueOf(arr[1].trim())), aMap.getCameraPosition().zoom, 0, 0)));
            }
        }

    };

    /**
     * Handler for the presenter's NewCommonAdapter, which passes the Company itself rather than a
     * position. After loading that company's markers, the camera returns to the user's location at
     * zoom 11.5.
     */
    private NewCommonAdapter.OnRecyclerviewItemClickListener onCompanyClickListener = new NewCommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, Company company) {
            if (ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
                getDeviceDataList(company.getId(), ConfigValue.memberId, status);
                initLatLng(11.5f);
            }
        }
    };
    /**
     * 数据向上滑动加载更多监听事件
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void loadMoreData() {
            // Set before the request so further scroll events do not start the same page twice.
            // The offset is the current row count, so with 20 rows loaded the next page starts at
            // 20.
            loadingMoreFlag = true;
            if (ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
                loadCompanyData(name, mData.size(), MORE_LOAD);
            } else if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {
                getLiftList(name, itemDataList.size(), MORE_LOAD, status);
            }
        }

        @Override
        public void loadMoreEnd(boolean noMore) {
            // Clears the in-flight flag set by loadMoreData; noMore is true when the last page came.
            loadingMoreFlag = false;
            noMoreData = noMore;
        }
    };
    /**
     * The marker's object is the Integer index set in displayLiftMarker, used here to find the
     * lift and open LiftDetailAct with its id. Returning false leaves AMap's default click
     * handling in place.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            AroundLiftBean model = listModels.get((Integer) marker.getObject());
            Intent intent = new Intent(LiftStatusMapActivity.this, LiftDetailAct.class);
            intent.putExtra("id", model.getId());
            startActivity(intent);
            return false;
        }
    };

    /**
     * The system creates the activity through this no-argument constructor.
     */
    public LiftStatusMapActivity() {
    }

    /**
     * 作为startActivity方法的快捷方式
     *
     * @param context
     */
    public LiftStatusMapActivity(Context context, int action, int loadFlag, String status, String number) {
        // The extra keys match those read in onCreate. Only the Intent has an effect: the object
        // built by this constructor is not the activity that opens, because the system creates a
        // new instance through the no-argument constructor.
        Intent intent = new Intent(context, LiftStatusMapActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("loadFlag", loadFlag);
        intent.putExtra("status", status);
        intent.putExtra("number", number);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liftstatus);
        Intent intent = getIntent();
        // ACTION_DANGER switches the screen to danger mode. A missing extra means ACTION_TOTAL.
        action = intent.getIntExtra("action", ACTION_TOTAL);
        if (action == ACTION_DANGER) {
            isDangerAction = true;
        }

        // May be null if the extra is absent. In regular mode initList replaces it for loadFlag 0
        // to 2. In danger mode the passed value is sent as is.
        status = intent.getStringExtra("status");
        // The default NO_DANGER_FLAG is 0, the same value as NORMAL_FLAG, so a missing extra picks
        // the first category in either mode.
        loadFlag = intent.getIntExtra("loadFlag", NO_DANGER_FLAG);
        number = intent.getStringExtra("number");
        // initMap must run before initList, because initList calls getDeviceDataList, which draws
        // on aMap.
        initToolbar();
        initMap(savedInstanceState);
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each lifecycle event forwarded to it. mapView exists because onCreate ran
        // initMap.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 加载地图
     *
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        // The map view has to receive onCreate, with the saved bundle, before getMap is used, so
        // it can restore its state.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        bmpRed = BitmapDescriptorFactory.fromResource(R.mipmap.red_location);
        bmpYellow = BitmapDescriptorFactory.fromResource(R.mipmap.yellow_location);
        bmpGreen = BitmapDescriptorFactory.fromResource(R.mipmap.green_location);
        pinGrey = BitmapDescriptorFactory.fromResource(R.mipmap.grey_pin);
        pinGreen = BitmapDescriptorFactory.fromResource(R.mipmap.green_pin);
        pinYellow = BitmapDescriptorFactory.fromResource(R.mipmap.yellow_pin);
        pinRed = BitmapDescriptorFactory.fromResource(R.mipmap.red_pin);

        /**
         * 展示当前用户所属城市
         */
        cityTip = (TextView) findViewById(R.id.cityTip);
        // The area name is expected to hold a hyphen. Its second part becomes the district keyword
        // below.
        cityTip.setText(ConfigValue.loginInfo.getAreaName());
        // The login location is a "lat,lng" string. Both parts are trimmed and parsed, so a value
        // without a comma fails at arr[1].
        String latLng = ConfigValue.loginInfo.getLocationLatlng();
        String[] arr = latLng.split(",");

        // Gesture and control settings are applied once the map has finished loading.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                UiSettings uiSettings = aMap.getUiSettings();
                aMap.showIndoorMap(true);
                uiSettings.setRotateGesturesEnabled(false); //不允许手势旋转地图
                uiSettings.setZoomControlsEnabled(false);
            }
        });
        // Starts centered on the user's location at zoom 12, with no tilt or rotation.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(Double.valueOf(arr[0].trim()), Double.valueOf(arr[1].trim())), 12f, 0, 0)));
        // For example, an area name "Province-City" searches for "City". A name with no hyphen
        // fails at index 1.
        showDistrictBoundry(ConfigValue.loginInfo.getAreaName().split("-")[1]);
    }

    /**
     * 显示行政区边界
     *
     * @param district
     */
    private void showDistrictBoundry(String district) {
        // The search runs asynchronously, and the result arrives in the listener set below.
        DistrictSearch search = new DistrictSearch(getApplicationContext());
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(district);
        query.setShowBoundary(true);
        search.setQuery(query);
        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                if (districtResult == null || districtResult.getDistrict() == null) {
                    return;
                }
                // 1000 表示查询成功
                if (districtResult != null && districtResult.getAMapException() != null && districtResult.getAMapException().getErrorCode() == 1000) {
                    // Only the first matching district is outlined.
                    final DistrictItem item = districtResult.getDistrict().get(0);
                    if (item == null) {
                        return;
                    }
                    // Splitting the boundary strings runs on the ThreadUtil executor rather than
                    // in the search callback.
                    ThreadUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String[] polyStr = item.districtBoundary();
                            if (polyStr == null || polyStr.length == 0) {
                                return;
                            }
                            // Each string is one ring of "lng,lat" pairs separated by ";".
                            // Longitude comes first, so the indexes are swapped. For example,
                            // "116.3,39.9" becomes LatLng(39.9, 116.3).
                            for (String str : polyStr) {
                                String[] points = str.split(";");
                                PolylineOptions polylineOption = new PolylineOptions();
                                boolean isFirst = true;
                                LatLng firstLatLng = null;
                                for (String point : points) {
                                    String[] lngLat = point.split(",");
                                    if (isFirst) {
                                        isFirst = false;
                                        firstLatLng = new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
                                    }
                                    polylineOption.add(new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])));
                                }
                                // Repeats the first point so the polyline closes the ring.
                                if (firstLatLng != null) {
                                    polylineOption.add(firstLatLng);
                                }
                                    polylineOption.width(10).color(
                                            getResources().getColor(R.color.body));
                                aMap.addPolyline(polylineOption);
                            }
                        }
                    });
                } else if (districtResult.getAMapException() != null) {
                    // Any other result code is shown as a bare number.
                    Toast.makeText(LiftStatusMapActivity.this, String.valueOf(districtResult.getAMapException().getErrorCode()), Toast.LENGTH_SHORT).show();
                }
            }
        });
        search.searchDistrictAsyn();
    }

    @Override
    public void showLoading() {
        // These two view callbacks let the presenter drive the same dialog that the activity's own
        // requests use.
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void displayCompanyList(NewCommonAdapter adapter) {
        // The presenter supplies a ready adapter. A new layout manager is set on each call, so a
        // new search scrolls back to the top.
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerviewItemClickListener(onCompanyClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVisibility(View.VISIBLE);
        tvNoDataNotice.setVisibility(View.GONE);
    }

    @Override
    public void displayNoData() {
        recyclerView.setVisibility(View.GONE);
        tvNoDataNotice.setVisibility(View.VISIBLE);
    }

    /**
     * 显示进度提示框
     */
    private void showProgress() {
        // One dialog is reused across requests. It cannot be cancelled, so the user waits for the
        // response.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("请稍候…");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 隐藏进度提示框
     */
    private void hideProgress() {
        // Needs showProgress to have created the dialog first.
        progressDialog.dismiss();
    }

    /**
     * 改变地图中心点
     */
    private void changeLatLng(double lat, double lng, float level) {
        // Resets tilt and bearing to 0 while moving to the given point and zoom.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lng), level, 0, 0)));
    }

    /**
     * 地图中心移回用户所在位置
     */
    private void initLatLng(float level) {
        // Parses the same "lat,lng" login location as initMap.
        String latLng = ConfigValue.loginInfo.getLocationLatlng();
        String[] arr = latLng.split(",");
        changeLatLng(Double.valueOf(arr[0].trim()), Double.valueOf(arr[1].trim()), level);
    }

    /**
     * 初始化公司列表展示或电梯列表展示
     */
    private void initList() {

        ll_liftlistmap_notice = findViewById(R.id.ll_liftlistmap_notice);
        et_search = (EditText) findViewById(R.id.et_liftdevicelist_serch);
        tvNoDataNotice = (TextView) findViewById(R.id.tv_news_notice);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {
            // The lift list keeps one layout manager and one divider, so paging keeps the scroll
            // position.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
            //数据自动向上加载更多监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only checked when the scroll state changes. For example, with 20 rows, 8
                    // visible and the last visible index 17, 17 >= 20 - 3, so the next page is
                    // requested.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    if (visibleItemCount > 0
                            && lastVisibleItem >= (totalItemCount - 3)
                            && totalItemCount > visibleItemCount
                            && !loadingMoreFlag
                            && !noMoreData) {
                        loadMoreListener.loadMoreData();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
        // The two roles are exclusive branches, so at most one search listener and one first load
        // are set up.
        if (ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
            maintainOrgPresenter = new MaintainOrgPresenter(this);
            // One divider for the company list, however often a search shows it again.
            recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
            et_search.setHint("请输入公司名称");
            //设置搜索框完成输入监听
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        name = getSearchStr(v);
                        // A search reloads only the presenter's company list. The map markers stay
                        // as they are.
                        maintainOrgPresenter.showLoading();
                        maintainOrgPresenter.clearDataList();
                        maintainOrgPresenter.loadDataList(LiftStatusMapActivity.this, name, action, loadFlag, status);
                    }
                    // Returning false lets the keyboard's default handling of the action continue.
                    return false;
                }
            });
            // The header notice is shown only for the company list.
            ll_liftlistmap_notice.setVisibility(View.VISIBLE);
            TextView tvHead = (TextView) findViewById(R.id.tv_company_numbers);
            // In danger mode the header text is not set, and the status from the Intent is kept.
            if (!isDangerAction) {
                switch (loadFlag) {
                    case NORMAL_FLAG:
                        tvHead.setText(Html.fromHtml("<font color=#3ca127>" + "正常电梯数量" + "</font>"));
                        status = "1";
                        break;
                    case OVERDUW_FLAG:
                        tvHead.setText(Html.fromHtml("<font color=#f8b10c>" + "超期电梯数量" + "</font>"));
                        // Two server codes count as overdue. displayLiftMarker draws both 2 and 4
                        // in yellow.
                        status = "2,4";
                        break;
                    case URGENT_FLAG:
                        tvHead.setText(Html.fromHtml("<font color=#f56259>" + "急修电梯数量" + "</font>"));
                        status = "3";
                        break;
                }
            }
            // An empty name lists every company. getDeviceDataList gets the same empty string as
            // maintenOrgId, so the markers cover all companies.
            name = "";
            maintainOrgPresenter.loadDataList(this, name, action, loadFlag, status);
            getDeviceDataList(name, ConfigValue.memberId, status);
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        name = getSearchStr(v);
                        // A search restarts at offset 0 with REFRESH_LOAD. This reuses the adapter
                        // created by the first load, or makes it if that load showed no rows.
                        getLiftList(name, FIRST_LOAD, REFRESH_LOAD, status);
                    }
                    return false;
                }
            });
            // Same mapping from loadFlag to status as in the company branch, without the header
            // text.
            if (!isDangerAction) {
                switch (loadFlag) {
                    case NORMAL_FLAG:
                        status = "1"; //正常
                        break;
                    case OVERDUW_FLAG:
                        status = "2,4";
                        break;
                    case URGENT_FLAG:
                        status = "3"; //急修
                        break;
                }
            }
            name = "";
            // FIRST_LOAD serves both as start offset 0 and as the mode, so the first response
            // creates the adapter.
            getLiftList("", FIRST_LOAD, FIRST_LOAD, status);
            getDeviceDataList(name, ConfigValue.memberId, status);
        }
    }

    /**
     * 获取所有电梯
     *
     * @param maintenOrgId
     * @param memberId
     * @param status
     */
    private void getDeviceDataList(String maintenOrgId, String memberId, String status) {
        // Every hideProgress in this request path depends on this call having created the dialog.
        showProgress();
        Map<String, String> params = new HashMap<>();
        // maintenOrgId and memberId go in the query string. status goes in the form body, under a
        // key that depends on danger mode.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getLiftDeviceListByDistance&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                + "&maintenOrgId=" + maintenOrgId
                + "&memberId=" + memberId;
        if (isDangerAction) {
            params.put("dangerStatus", status);
        } else {
            params.put("status", status);
        }
        final Context context = this;
        OkHttpClientManager.postAsyn(this, url, params, new BaseDelegate.ResultCallback<AroundLiftModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                hideProgress();
            }

            @Override
            public void onResponse(AroundLiftModel response, Object tag) {
                if (response != null && response.isResult()) {
                    // displayLiftMarker also hides the dialog on its own paths, so a second
                    // dismiss here follows it.
                    displayLiftMarker(response.getDataList());
                    hideProgress();
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }
        }, true);
    }

    /**
     * 把电梯的标记显示在地图上
     *
     * @param dataList
     */
    private void displayLiftMarker(List<AroundLiftBean> dataList) {
        // An empty result leaves the markers already drawn in place, because the method returns
        // before aMap.clear.
        if (dataList == null || dataList.size() == 0) {
            Toast.makeText(this, "未查到相关电梯信息", Toast.LENGTH_SHORT).show();
            hideProgress();
            return;
        }
        if (listModels == null) {
            listModels = new ArrayList<>();
        }
        // Replaces the list outright, so marker indexes always refer to the latest response.
        listModels = dataList;
        if (mapMarkersList == null) {
            mapMarkersList = new ArrayList<>();
        } else {
            mapMarkersList.clear();
        }
        // Removes every overlay on the map, including a district outline drawn earlier, before the
        // new markers go on.
        aMap.clear();
        for (int i = 0; i < listModels.size(); i++) {
            AroundLiftBean model = listModels.get(i);
            List<String> latlng = new ArrayList<>();
            String installLocationLatlng = model.getInstallLocationLatlng();
            // A lift with no stored coordinates keeps the 0.0, 0.0 defaults below and is placed at
            // that point.
            if (installLocationLatlng != null && !installLocationLatlng.equals("")) {
                latlng = Arrays.asList(installLocationLatlng.split(","));
            }
            double conveterLatitude = 0.0;
            double conveterLongitude = 0.0;
            if (latlng != null && latlng.size() >= 2) {
                conveterLatitude = Double.parseDouble(latlng.get(0));
                conveterLongitude = Double.parseDouble(latlng.get(1));
            }
            MarkerOptions markerOption = new MarkerOptions()
                    .position(new LatLng(conveterLatitude, conveterLongitude))
                    .anchor(0.5f, 0.5f)
                    .draggable(false);

            // Danger mode colors by dangerStatus: 0 green, 1 yellow, 2 red. Otherwise status 1 is
            // green, 2 and 4 are yellow, and 3 is red. Any other value leaves the default AMap
            // icon.
            if (isDangerAction) {
                switch (listModels.get(i).getDangerStatus()) {
                    case 0:
                        markerOption.icon(bmpGreen);
                        break;
                    case 1:
                        markerOption.icon(bmpYellow);
                        break;
                    case 2:
                        markerOption.icon(bmpRed);
                        break;
                }
            } else {
                switch (listModels.get(i).getStatus()) {
                    case 1:
                        markerOption.icon(bmpGreen);
                        break;
                    case 2:
                    case 4:
                        markerOption.icon(bmpYellow);
                        break;
                    case 3:
                        markerOption.icon(bmpRed);
                        break;
                }
            }
            // The loop index is stored on the marker so onMarkerClickListener can find the lift in
            // listModels.
            aMap.addMarker(markerOption).setObject(i);
            aMap.setOnMarkerClickListener(onMarkerClickListener);
        }
        hideProgress();
    }

    /**
     * 加载企业数据
     *
     * @param searchStr
     * @param startIndex
     * @param loadStatus
     */
    public void loadCompanyData(String searchStr, final int startIndex, int loadStatus) {
        // Stored so displayCompany can tell a refresh from a first load when the response arrives.
        this.loadStatus = loadStatus;
        // A request at offset 0 clears the old rows. A later offset keeps them, and the new page
        // is appended.
        if (mData == null) {
            mData = new ArrayList<>();
        } else if (startIndex == 0) {
            mData.clear();
        }
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getMaintenOrgList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                + "&memberId=" + ConfigValue.memberId
                + "&name=" + URLEncoder.encode(searchStr);
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<CompanyModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                // ERROR_LOAD makes displayCompany show the no-data notice, whatever rows mData
                // already holds.
                LiftStatusMapActivity.this.loadStatus = ERROR_LOAD;
                Utils.showToast(LiftStatusMapActivity.this, ExceptionHelper.getMessage(e, LiftStatusMapActivity.this));
                displayCompany(null);
            }

            @Override
            public void onResponse(CompanyModel response, Object tag) {
                List<Company> resultList = new ArrayList<>();
                if (response.isResult()) {
                    // The server's list is filtered by the selected category, then sorted by that
                    // count before display.
                    resultList = getCompanyList(response.getDataList(),action,loadFlag);
                } else {
                    Toast.makeText(LiftStatusMapActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                }
                displayCompany(companySort(resultList));
            }
        }, true);
    }

    /**
     * Keeps a company only if its count for the selected category is above zero. ACTION_DANGER selects
     * the danger counts, and any other action selects the regular counts. For example, with
     * OVERDUW_FLAG, a company with getOverdue() of 0 is dropped. The list passed in must not be
     * null.
     */
    public static  List<Company> getCompanyList(List<Company>list,int action,int loadFlag){
        List<Company> resultList = new ArrayList<>();
        for (Company company : list) {
            boolean keep = false;
            //隐患状态,正常状态过滤
            if(action == ACTION_DANGER){
                // Each branch tests only the count that matches loadFlag. A loadFlag outside 0 to
                // 2 keeps no company.
                if(loadFlag == NO_DANGER_FLAG &&company.getDeviceNoDanger()>0){
                    keep = true;
                }else if(DANGER_FLAG == loadFlag &&company.getDeviceDanger()>0){
                    keep = true;
                }else if(VERY_DANGER_FLAG ==loadFlag && company.getDeviceVeryDanger()>0) {
                    keep =true;
                }

            }else{
                //常规(正常、急修、超期)
                if(loadFlag == NORMAL_FLAG && company.getNormal()>0){
                    keep = true;
                }else if(OVERDUW_FLAG == loadFlag && company.getOverdue()>0){
                    keep = true;
                }else if(URGENT_FLAG ==loadFlag && company.getUrgent()>0) {
                    keep = true;
                }
            }
            if(keep)resultList.add(company);
        }
        return resultList;
    }

    /**
     * 企业列表排序
     *
     * @param mData
     */
    private List<Company> companySort(List<Company> mData) {
        // Sorts in place, largest count first, and returns the same list. For example, NORMAL_FLAG
        // counts of 3 and 7 put the company with 7 first. A loadFlag outside the known values
        // compares as 0 and leaves the order unchanged.
        Collections.sort(mData, new Comparator<Company>() {
            @Override
            public int compare(Company company1, Company company2) {
                if (isDangerAction) {
                    switch (loadFlag) {
                        case NO_DANGER_FLAG:
                            return company2.getDeviceNoDanger() - company1.getDeviceNoDanger();
                        case DANGER_FLAG:
                            return company2.getDeviceDanger() - company1.getDeviceDanger();
                        case VERY_DANGER_FLAG:
                            return company2.getDeviceVeryDanger() - company1.getDeviceVeryDanger();
                    }
                } else {
                    switch (loadFlag) {
                        case NORMAL_FLAG:
                            return company2.getNormal() - company1.getNormal();
                        case OVERDUW_FLAG:
                            return company2.getOverdue() - company1.getOverdue();
                        case URGENT_FLAG:
                            return company2.getUrgent() - company1.getUrgent();
                    }
                }
                return 0;
            }
        });
        return mData;
    }

    /**
     * Appends the new page to mData, then shows either the notice or the list. REFRESH_LOAD reuses
     * maintainCompanyAdapter from an earlier load, so it needs one to exist. Every other mode
     * builds a new adapter over mData.
     */
    private void displayCompany(List<Company> list) {
        if (list != null && list.size() > 0) {
            mData.addAll(list);
        }
        if (mData.size() == 0 || ERROR_LOAD == loadStatus) {
            recyclerView.setVisibility(View.GONE);
            tvNoDataNotice.setVisibility(View.VISIBLE);
        } else {
            if (loadStatus == REFRESH_LOAD) {
                maintainCompanyAdapter.refreshData(mData);
                // A short page ends paging. For example, with a page_limit of 20, a page of 12
                // sets noMoreData.
                if (list == null || list.size() < ConfigValue.page_limit) {
                    noMoreData = true;
                }
            } else {
                maintainCompanyAdapter = new MaintainCompanyAdapter(this, mData, onRecyclerviewItemClickListener,action,loadFlag);
                recyclerView.setAdapter(maintainCompanyAdapter);
                recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
            }
            recyclerView.setVisibility(View.VISIBLE);
            tvNoDataNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 获得电梯列表
     */
    private void getLiftList(String queryValue, int start, final int loadStatus, String status) {
        // Stored so displayLiftList knows whether to create, refresh or append when the response
        // arrives.
        this.loadStatus = loadStatus;
        if (itemDataList == null) {
            itemDataList = new ArrayList<>();
        } else if (start == 0) {
            itemDataList.clear();
            noMoreData = false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("memberId", ConfigValue.memberId);
        params.put("roleCode", ConfigValue.roleCode);
        // Server-side paging: start is the row offset and limit is ConfigValue.page_limit.
        params.put("start", start + "");
        params.put("limit", ConfigValue.page_limit + "");
        params.put("queryValue", queryValue);
        if (isDangerAction) {
            params.put("dangerStatus", status);
        } else {
            params.put("status", status);
        }
        // Holds only this response's rows, so MORE_LOAD can append just the new page to the
        // adapter.
        final List<LiftBean> resultList = new ArrayList<>();
        OkHttpClientManager.postAsyn(this, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getLiftDeviceList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET", params, new BaseDelegate.ResultCallback<LiftModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(LiftStatusMapActivity.this, ExceptionHelper.getMessage(e, LiftStatusMapActivity.this));
                // A failed page may be asked for again.
                loadingMoreFlag = false;
            }

            @Override
            public void onResponse(LiftModel response, Object tag) {
                if (response.isResult()) {
                    // itemDataList accumulates every page and is the list the adapter is built
                    // over. resultList gets the same rows for this page only.
                    itemDataList.addAll(response.getDatalist());
                    resultList.addAll(response.getDatalist());
                } else {
                    // A failed result shows the no-data notice, even when earlier pages are
                    // loaded.
                    LiftStatusMapActivity.this.loadStatus = ERROR_LOAD;
                }
                displayLiftList(resultList);
            }
        }, true);
    }

    /**
     * 显示电梯列表
     *
     * @param list
     */
    private void displayLiftList(List list) {
        if (loadStatus == ERROR_LOAD || itemDataList == null || itemDataList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            tvNoDataNotice.setVisibility(View.VISIBLE);
        } else {
            switch (loadStatus) {
                // The new adapter is bound to itemDataList itself, so later pages added to it
                // reach the adapter.
                case FIRST_LOAD:
                    liftDeviceAdapter = new LiftDeviceAdapter(this, itemDataList, onRecyclerviewItemClickListener);
                    recyclerView.setAdapter(liftDeviceAdapter);
                    break;
                case REFRESH_LOAD:
                    // the first load may have come back empty or failed, leaving no adapter yet
                    if (liftDeviceAdapter == null) {
                        liftDeviceAdapter = new LiftDeviceAdapter(this, itemDataList, onRecyclerviewItemClickListener);
                        recyclerView.setAdapter(liftDeviceAdapter);
                    }
                    liftDeviceAdapter.refreshData(itemDataList);
                    // For example, with a page_limit of 20, a refresh that returns 5 rows tells
                    // the adapter no more rows will come.
                    if (itemDataList == null || itemDataList.size() < ConfigValue.page_limit) {
                        liftDeviceAdapter.noMoreData = true;
                    }
                    break;
                case MORE_LOAD:
                    // Appends only this page, then loadMoreEnd clears loadingMoreFlag. A full page
                    // of 20 with a limit of 20 leaves paging open, and a shorter page closes it.
                    liftDeviceAdapter.displayAddedData(list);
                    if (list == null || list.size() < ConfigValue.page_limit) {
                        loadMoreListener.loadMoreEnd(true);
                    } else {
                        loadMoreListener.loadMoreEnd(false);
                    }
                    break;
            }
            recyclerView.setVisibility(View.VISIBLE);
            tvNoDataNotice.setVisibility(View.GONE);
        }
    }

    /**
     * The title names the category and shows the count passed in the Intent. In danger mode,
     * NO_DANGER_FLAG uses the same "normal" wording as NORMAL_FLAG.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String headTitle = "";
        if (!isDangerAction) {
            switch (loadFlag) {
                case NORMAL_FLAG:
                    headTitle = "正常电梯数量（" + number + "）";
                    break;
                case OVERDUW_FLAG:
                    headTitle = "超期电梯数量（" + number + "）";
                    break;
                case URGENT_FLAG:
                    headTitle = "急修电梯数量（" + number + "）";
                    break;
            }
        } else {
            switch (loadFlag) {
                case NO_DANGER_FLAG:
                    headTitle = "正常电梯数量（" + number + "）";
                    break;
                case DANGER_FLAG:
                    headTitle = "隐患电梯数量（" + number + "）";
                    break;
                case VERY_DANGER_FLAG:
                    headTitle = "重大隐患电梯数量（" + number + "）";
                    break;
            }
        }

        TextView toolbarText = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbarText.setText(headTitle);
        setSupportActionBar(toolbar);
        // The built-in title is blanked because tv_toolbar_text shows the heading.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // Tints the back arrow to the primary text color before it is set as the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //获取搜索内容
    private String getSearchStr(TextView textView) {
        // With no view there is nothing to read, so the search text is empty.
        if (textView == null) {
            return "";
        }
        // Trimmed only: each request that sends the text (the presenter's URL, the lift list's form
        // body, loadCompanyData's URL) encodes it once itself.
        return textView.getText().toString().trim();
    }


}
