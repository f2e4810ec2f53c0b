/*
 * Shows lifts on an AMap map as coloured markers around the logged-in user's area and lets the
 * user filter them by maintenance company or browse regions. onCreate asks for the company list;
 * backCompanyList then requests the lift list, and initLiftDeviceList draws one marker per lift,
 * storing the lift's list index on the marker. Clicking a marker fetches that lift's detail over
 * HTTP and shows it in a bottom panel with a pin icon. A later click or a back press puts the
 * round icon back. A city picker with three cascading wheels reads a local region database and, on
 * confirm, draws the chosen district's boundary. A company picker reloads the lift list for the
 * chosen company. A single progress dialog is shown before each request and closed by each
 * callback.
 */
package cn.selmefen.lift.act.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.DBhelper;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.locationchoose.CityDataHelper;
import cn.selmefen.lift.locationchoose.OnWheelChangedListener;
import cn.selmefen.lift.locationchoose.WheelView;
import cn.selmefen.lift.locationchoose.adapters.AreaAdapter;
import cn.selmefen.lift.locationchoose.adapters.CitysAdapter;
import cn.selmefen.lift.locationchoose.adapters.CompanyAdapter;
import cn.selmefen.lift.locationchoose.adapters.ProvinceAdapter;
import cn.selmefen.lift.locationchoose.model.CityModel;
import cn.selmefen.lift.locationchoose.model.DistrictModel;
import cn.selmefen.lift.locationchoose.model.ProvinceModel;
import cn.selmefen.lift.models.AroundLiftBean;
import cn.selmefen.lift.models.AroundLiftModel;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.models.CompanyModel;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.LiftBeanModel;
import cn.selmefen.lift.presenter.CompanyListPresenter;
import cn.selmefen.lift.presenter.LiftDeviceListPresenter;
import cn.selmefen.lift.utils.ThreadUtil;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.CompanyListView;
import cn.selmefen.lift.views.LiftDeviceListView;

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
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电梯分布页面
 */
public class ItemizedOverlayActivity extends Activity implements View.OnClickListener, OnWheelChangedListener, LiftDeviceListView, CompanyListView {
    /**
     * Host view for the map; each lifecycle callback below is forwarded to it.
     */
    private MapView mapView;
    /**
     * Markers for the current lift list, in list order; the company confirm step removes them from
     * the map before a new list is drawn.
     */
    private List<Marker> mapMarkersList = new ArrayList<>();//存放标注
    private ProgressDialog progressDialog;
    private LiftDeviceListPresenter liftDeviceListPresenter;
    private DBhelper dBhelper;
    private Context context;
    private CompanyListPresenter companyListPresenter;
    /**
     * Companies from backCompanyList; initCompanyWin reads index 0, so the company picker is only
     * opened when this list is non-empty.
     */
    private List<Company> companys = new ArrayList<>();
    private View rootView;

    /*城市选择逻辑---------------------------------------------------------start*/
    private PopupWindow mPopupWindow;//城市选择窗口
    private PopupWindow mPopupCompanyWin;//公司选择窗口
    /**
     * The province, city and district wheels live in mPopupWindow, and the company wheel lives in
     * mPopupCompanyWin; this activity handles onChanged for all four.
     */
    private WheelView provinceView, cityView, districtView, companyView;
    private TextView btn_myinfo_cancel, btn_myinfo_sure;
    private CityDataHelper dataHelper;
    private SQLiteDatabase db;
    private CitysAdapter citysAdapter;
    private AreaAdapter areaAdapter;
    private CompanyAdapter companyAdapter;
    private ProvinceAdapter provinceAdapter;
    /**
     * Current picker selections, set by onChanged and by updateCitys/updateAreas, and read when a
     * confirm button is pressed.
     */
    private String mCurrentProvince;
    private String mCurrentCity;
    private String mCurrentDistrict;
    private Company mCurrentCompany;
    /**
     * Text size passed to every wheel adapter.
     */
    private final int TEXTSIZE = 17;//字体的大小
    /**
     * District model behind the current district row; it is only replaced when a district list is
     * non-empty.
     */
    private DistrictModel mCurrentArea;
    private TextView btn_pop_cancel, btn_pop_sure;//弹出按钮
    /*城市选择逻辑---------------------------------------------------------end*/

    /*首界面控件--------------------*/
    private TextView mCityTv;//城市
    private TextView mCompanyTv;//维保公司
    /*首界面控件--------------------*/

    /*需要的参数-------------------*/
    private List<ProvinceModel> provinceDatas = new ArrayList<>();
    private List<CityModel> cityDatas = new ArrayList<>();
    private List<DistrictModel> districtDatas = new ArrayList<>();
    /*需要的参数-------------------*/
    private BitmapDescriptor bmpRed;    //电梯标记
    private BitmapDescriptor bmpYellow;
    private BitmapDescriptor bmpGreen;
    private AMap aMap;
    private View bottomView;//底部布局
    private TextView regCode;
    private TextView deviceNo;
    private TextView status;
    private TextView company;
    private TextView address;
    private Button tap_detail;

    /**
     * Pin icons for the selected marker, drawn with the anchor near the bottom (0.5, 0.95) so the
     * tip marks the spot.
     */
    private BitmapDescriptor pinGrey;    //电梯标记
    private BitmapDescriptor pinGreen;
    private BitmapDescriptor pinYellow;
    private BitmapDescriptor pinRed;

    /**
     * Marker whose detail is in the bottom panel; a marker click or a back press gives it back its
     * round icon.
     */
    private Marker currentSelectedMarker;
    /**
     * Detail of the last lift loaded by getLiftDevice; the detail button opens it.
     */
    private LiftBean liftBean;

    //存放电梯列表对象
    private List<AroundLiftBean> listModels = null;
    /**
     * Puts the round icon back on the previous selection, then shows the dialog and requests the
     * clicked lift's detail. Returning false leaves AMap's default marker-click handling in place.
     */
    private AMap.OnMarkerClickListener onMarkerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (currentSelectedMarker != null) {
                // Status 1 is green, 2 is yellow, and 3 or 4 is red; any other status leaves the
                // icon unchanged.
                AroundLiftBean bean = listModels.get((Integer) currentSelectedMarker.getObject());
                switch (bean.getStatus()) {
                    case 1:
                        currentSelectedMarker.setIcon(bmpGreen);
                        break;
                    case 2:
                        currentSelectedMarker.setIcon(bmpYellow);
                        break;
                    case 3:
                    case 4:
                        currentSelectedMarker.setIcon(bmpRed);
                        break;
                }
                // Re-centres the anchor, because displayLiftDetail moved it down to the pin tip.
                currentSelectedMarker.setAnchor(0.5f, 0.5f);
            }
            showProgress();
            getLiftDevice(marker, listModels.get((Integer) marker.getObject()).getId());
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view is kept because both popups are shown at its bottom edge.
        rootView = View.inflate(this, R.layout.activity_itemized_overlay, null);
        setContentView(rootView);
        context = this;
        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive the saved state before getMap is used below and in init.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // init runs after aMap is set because it moves the camera and adds listeners on the map.
        init();
        initToolbar();
        // The dialog stays up through both the company request and the lift request that
        // backCompanyList starts.
        showProgress();
        liftDeviceListPresenter = new LiftDeviceListPresenter(this);
        companyListPresenter = new CompanyListPresenter(this);
        dBhelper = new DBhelper(this);
        // Only companies are requested here; the lift list is requested from backCompanyList.
        companyListPresenter.getCompanyList(this);
    }

    @Override
    public void onBackPressed() {
        // With the detail panel open, back only closes the panel and restores the marker's round
        // icon. Otherwise the activity handles back in the usual way.
        if (bottomView.getVisibility() == View.VISIBLE && currentSelectedMarker != null) {
            bottomView.setVisibility(View.GONE);
            AroundLiftBean bean = listModels.get((Integer) currentSelectedMarker.getObject());
            switch (bean.getStatus()) {
                case 1:
                    currentSelectedMarker.setIcon(bmpGreen);
                    break;
                case 2:
                    currentSelectedMarker.setIcon(bmpYellow);
                    break;
                case 3:
                case 4:
                    currentSelectedMarker.setIcon(bmpRed);
                    break;
            }
            currentSelectedMarker.setAnchor(0.5f, 0.5f);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Binds the bottom panel, loads the marker icons and centres the camera on the login location.
     * It also draws the boundary of the login area.
     */
    protected void init() {
        regCode = (TextView) findViewById(R.id.tv_regCode);
        deviceNo = (TextView) findViewById(R.id.tv_deviceNo);
        status = (TextView) findViewById(R.id.status);
        company = (TextView) findViewById(R.id.company);
        address = (TextView) findViewById(R.id.address);
        tap_detail = (Button) findViewById(R.id.tap_detail);
        tap_detail.setOnClickListener(this);
        findViewById(R.id.company_select).setOnClickListener(this);
        findViewById(R.id.city_select).setOnClickListener(this);
        bottomView = findViewById(R.id.bottomView1);
        bottomView.setVisibility(View.GONE);
        bmpRed = BitmapDescriptorFactory.fromResource(R.mipmap.red_location);
        bmpYellow = BitmapDescriptorFactory.fromResource(R.mipmap.yellow_location);
        bmpGreen = BitmapDescriptorFactory.fromResource(R.mipmap.green_location);

        pinGrey = BitmapDescriptorFactory.fromResource(R.mipmap.grey_pin);
        pinGreen = BitmapDescriptorFactory.fromResource(R.mipmap.green_pin);
        pinYellow = BitmapDescriptorFactory.fromResource(R.mipmap.yellow_pin);
        pinRed = BitmapDescriptorFactory.fromResource(R.mipmap.red_pin);
        // The location is a "lat,lng" string; for example "30.5, 114.3" gives "30.5" and " 114.3",
        // which are trimmed before parsing.
        String[] latLngStr = ConfigValue.loginInfo.getLocationLatlng().split(",");
        // Indoor maps are turned on, and rotation and zoom buttons are turned off, once the map
        // has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                UiSettings uiSettings = aMap.getUiSettings();
                aMap.showIndoorMap(true);   // 设置显示室内地图
                uiSettings.setRotateGesturesEnabled(false);  // 禁止旋转
                uiSettings.setZoomControlsEnabled(false); // 禁止显示缩放按钮

            }
        });
        // Zoom 12, with tilt 0 and bearing 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(Double.valueOf(latLngStr[0].trim()), Double.valueOf(latLngStr[1].trim())), 12, 0, 0)));

        // The area name is dash-separated, and index 1 takes the second part; "A-B-C" gives "B",
        // so the first boundary drawn is for that second part.
        showDistrictBoundry(ConfigValue.loginInfo.getAreaName().split("-")[1]);
        mCityTv = (TextView) findViewById(R.id.cityTip);
        mCompanyTv = (TextView) findViewById(R.id.tv_itemized_overlay_maintencompany);
        // The header shows the whole area name, dashes included.
        mCityTv.setText(ConfigValue.loginInfo.getAreaName());

    }

    /**
     * 初始化选择地区
     */
    public void initPopupWindow() {
        // A new popup is built on every city-select click, so the wheels start again at the first
        // province.
        View popupWinView = LayoutInflater.from(this).inflate(R.layout.popup_locationchoose, null);
        // The popup is focusable and touchable outside, so touching outside it closes it.
        mPopupWindow = new PopupWindow(popupWinView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popup_locationchoose_bottom);
        provinceView = (WheelView) popupWinView.findViewById(R.id.provinceView);
        cityView = (WheelView) popupWinView.findViewById(R.id.cityView);
        districtView = (WheelView) popupWinView.findViewById(R.id.districtView);
        btn_myinfo_sure = (TextView) popupWinView.findViewById(R.id.btn_myinfo_sure);
        btn_myinfo_cancel = (TextView) popupWinView.findViewById(R.id.btn_myinfo_cancel);
        btn_myinfo_cancel.setOnClickListener(this);
        btn_myinfo_sure.setOnClickListener(this);
        // Seven rows are visible on each wheel.
        provinceView.setVisibleItems(7);
        cityView.setVisibleItems(7);
        districtView.setVisibleItems(7);
        provinceView.addChangingListener(this);
        cityView.addChangingListener(this);
        districtView.addChangingListener(this);
        initpopData();
    }

    /**
     * A new popup is built on every company-select click. mCurrentCompany is preset to the first
     * company, so confirming without scrolling picks companys.get(0).
     */
    private void initCompanyWin() {
        View popupWinView = LayoutInflater.from(this).inflate(R.layout.popup_company_choose, null);
        mPopupCompanyWin = new PopupWindow(popupWinView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupCompanyWin.setTouchable(true);
        mPopupCompanyWin.setFocusable(true);
        mPopupCompanyWin.setOutsideTouchable(true);
        mPopupCompanyWin.setAnimationStyle(R.style.popup_locationchoose_bottom);
        companyView = (WheelView) popupWinView.findViewById(R.id.companyView);
        btn_pop_sure = (TextView) popupWinView.findViewById(R.id.btn_pop_sure);
        btn_pop_cancel = (TextView) popupWinView.findViewById(R.id.btn_pop_cancel);
        btn_pop_sure.setOnClickListener(this);
        btn_pop_cancel.setOnClickListener(this);
        companyView.setVisibleItems(7);
        companyView.addChangingListener(this);
        companyAdapter = new CompanyAdapter(this, companys);
        companyAdapter.setTextSize(TEXTSIZE);
        companyView.setViewAdapter(companyAdapter);
        // Needs a non-empty companys; onClick checks this before calling.
        mCurrentCompany = companys.get(0);
    }

    /**
     * 初始化城市选择框数据
     */
    private void initpopData() {
        // Opens the region database and loads every province. The first province's cities and the
        // first city's districts are loaded as initial values.
        dataHelper = CityDataHelper.getInstance(this);
        db = dataHelper.openDataBase();
        provinceDatas = dataHelper.getProvice(db);
        if (provinceDatas.size() > 0) {
            mCurrentProvince = provinceDatas.get(0).getName();
            // Ids are turned into strings by adding "" to them.
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(0).getCityID() + "");
        }
        if (cityDatas.size() > 0) {
            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(0).getCityID() + "");
        }
        provinceAdapter = new ProvinceAdapter(this, provinceDatas);
        provinceAdapter.setTextSize(TEXTSIZE);
        provinceView.setViewAdapter(provinceAdapter);
        // updateCitys reloads cities for the province wheel's current row, which is 0 on a new
        // wheel, and then calls updateAreas itself.
        updateCitys();
        updateAreas();

    }

    /**
     * 根据城市选择结果 将区县数据填充到下一个滚动中
     */
    private void updateAreas() {
        // Reads the city wheel's current row, so the city list and the wheel must agree;
        // updateCitys sets row 0 before calling this.
        int pCurrent = cityView.getCurrentItem();
        if (cityDatas.size() > 0) {
            districtDatas = dataHelper.getDistrictById(db, cityDatas.get(pCurrent).getCityID() + "");
        } else {
            // With no cities, the district list is emptied, and the wheel then shows no rows.
            districtDatas.clear();
        }

        areaAdapter = new AreaAdapter(this, districtDatas);
        areaAdapter.setTextSize(TEXTSIZE);
        districtView.setViewAdapter(areaAdapter);
        // Selects the first district. If there are none, the district name becomes "" and
        // mCurrentArea keeps its old value.
        if (districtDatas.size() > 0) {
            mCurrentDistrict = districtDatas.get(0).getName();
            districtView.setCurrentItem(0);
            mCurrentArea = districtDatas.get(0);
        } else {
            mCurrentDistrict = "";
        }

    }

    /**
     * 根据省项数据结果 将城市数据填充到下一个滚动中
     */
    private void updateCitys() {
        // The cascade runs from province to cities to districts, and each level resets the level
        // below to its first row.
        int pCurrent = provinceView.getCurrentItem();
        if (provinceDatas.size() > 0) {
            cityDatas = dataHelper.getCityByParentId(db, provinceDatas.get(pCurrent).getCityID() + "");
        } else {
            cityDatas.clear();
        }
        citysAdapter = new CitysAdapter(this, cityDatas);
        citysAdapter.setTextSize(TEXTSIZE);
        cityView.setViewAdapter(citysAdapter);
        if (cityDatas.size() > 0) {
            // Row 0 is set before updateAreas so that it reads cities.get(0).
            cityView.setCurrentItem(0);
            mCurrentCity = cityDatas.get(0).getName();
        } else {
            mCurrentCity = "";
        }
        updateAreas();

    }


    @Override
    public void onClick(View v) {
        // Handles both picker openers, both pickers' buttons, the toolbar back button and the
        // detail button.
        switch (v.getId()) {
            case R.id.city_select://城市选择框
                // Only one picker is open at a time; the other is closed before this one is shown.
                if (mPopupCompanyWin != null && mPopupCompanyWin.isShowing()) {
                    mPopupCompanyWin.dismiss();

                }
                initPopupWindow();
                mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.company_select://公司选择框
                // With no companies loaded, a toast is shown instead of the picker.
                if (companys != null && companys.size() != 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                    initCompanyWin();
                    mPopupCompanyWin.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                } else {
                    Toast.makeText(this, "当前地区暂无数据", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_myinfo_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_myinfo_sure:
                mPopupWindow.dismiss();
                // The header becomes "province-city-district". With no districts, the text ends in
                // a bare dash.
                mCityTv.setText(mCurrentProvince + "-" + mCurrentCity + "-" + mCurrentDistrict);
                // The boundary search uses only the district name as its keyword.
                showDistrictBoundry(mCurrentDistrict);
                break;
            case R.id.btn_pop_cancel:
                mPopupCompanyWin.dismiss();
                break;
            case R.id.btn_pop_sure:
                mPopupCompanyWin.dismiss();
                mCompanyTv.setText(mCurrentCompany.getName());
                // The lift list is requested again, filtered by the chosen company. All current
                // markers, on screen or not, are removed with the selection and the panel is
                // hidden, and the new markers are added when liftDeviceListBack arrives.
                liftDeviceListPresenter.getLiftDeviceListByDistance(this, mCurrentCompany.getId(), ConfigValue.memberId);
                for (Marker m : mapMarkersList) {
                    m.remove();
                }
                // Clearing the selection stops the click listener from restoring the icon of a
                // marker that has been removed.
                currentSelectedMarker = null;
                bottomView.setVisibility(View.GONE);
                showProgress();
                break;
            case R.id.fl_navigation_btn:
                onBackPressed();
                break;
            case R.id.tap_detail:
                // Does nothing until a detail has been loaded by a marker click.
                if (liftBean == null)
                    return;
                Intent intent = new Intent(context, LiftDetailAct.class);
                // The detail screen receives the lift id under the key "id".
                intent.putExtra("id", liftBean.getId());
                context.startActivity(intent);
                break;
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel's new row indexes its backing list. A province change reloads cities and
        // districts, and a city change reloads districts.
        if (wheel == provinceView) {
            mCurrentProvince = provinceDatas.get(newValue).getName();
            updateCitys();
        }
        if (wheel == cityView) {
            mCurrentCity = cityDatas.get(newValue).getName();
            updateAreas();
        }
        if (wheel == districtView) {
            mCurrentDistrict = districtDatas.get(newValue).getName();
            mCurrentArea = districtDatas.get(newValue);
        }
        // The company wheel only changes the pending choice; the list is reloaded when the company
        // confirm button is pressed.
        if (wheel == companyView) {
            mCurrentCompany = companys.get(newValue);
        }

    }

    /*  画出行政区域 */
    private void showDistrictBoundry(String name) {
        // Runs an asynchronous AMap district search by name that asks for boundary data. On
        // success, each boundary ring is drawn as a closed polyline.
        DistrictSearch search = new DistrictSearch(getApplicationContext());
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(name);//传入关键字
        query.setShowBoundary(true);//是否返回边界值
        search.setQuery(query);
        search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
            @Override
            public void onDistrictSearched(DistrictResult districtResult) {
                //行政区查询回调接口
                if (districtResult == null || districtResult.getDistrict() == null) {
                    return;
                }
                // Only a result whose exception carries code 1000 is drawn; any other code is
                // shown as a toast.
                if (districtResult.getAMapException() != null && districtResult.getAMapException().getErrorCode() == 1000) {
                    // Only the first matching district is used.
                    final DistrictItem item = districtResult.getDistrict().get(0);
                    if (item == null) {
                        return;
                    }
                    // The boundary strings are parsed on a ThreadUtil worker rather than in the
                    // callback.
                    ThreadUtil.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Each string is one ring with ";"-separated points, and each point is
                            // "lng,lat". For example, "114.3,30.5" becomes LatLng(30.5, 114.3).
                            String[] polyStr = item.districtBoundary();
                            if (polyStr == null || polyStr.length == 0) {
                                return;
                            }
                            for (String str : polyStr) {
                                String[] points = str.split(";");
                                PolylineOptions polylineOption = new PolylineOptions();
                                boolean isFirst = true;
                                LatLng firstLatLng = null;
                                for (String point : points) {
                                    String[] lngLat = point.split(",");
                                    if (isFirst) {
                                        isFirst = false;
                                        firstLatLng = new LatLng(Double.parseDouble(lngLat[1]),
                                                Double.parseDouble(lngLat[0]));
                                    }
                                    polylineOption.add(new LatLng(Double.parseDouble(lngLat[1]),
                                            Double.parseDouble(lngLat[0])));
                                }
                                // 首点再加一次，使边界闭合
                                if (firstLatLng != null) {
                                    polylineOption.add(firstLatLng);
                                }
                                // Lines are 10 pixels wide and use the body colour; each ring
                                // becomes its own polyline added to the map.
                                polylineOption.width(10).color(getResources().getColor(R.color.body));
                                aMap.addPolyline(polylineOption);
                            }
                        }
                    });
                } else if (districtResult.getAMapException() != null) {
                    // The toast shows only the numeric error code.
                    Toast.makeText(ItemizedOverlayActivity.this
                            , String.valueOf(districtResult.getAMapException().getErrorCode()), Toast.LENGTH_SHORT).show();
                }
            }
        });
        search.searchDistrictAsyn();//异步搜索
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Destroys the map view first, then recycles all seven marker icons.
        super.onDestroy();
        mapView.onDestroy();
        bmpGreen.recycle();
        bmpRed.recycle();
        bmpYellow.recycle();
        pinGrey.recycle();
        pinGreen.recycle();
        pinYellow.recycle();
        pinRed.recycle();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void liftDeviceListError() {

        // Only closes the dialog; the existing markers and selection are left as they are.
        hideProgress();
    }

    @Override
    public void liftDeviceListBack(AroundLiftModel model) {
        initLiftDeviceList(model);

    }

    private void initLiftDeviceList(AroundLiftModel model) {
        // An empty result shows a toast and keeps the previous listModels, so the markers still on
        // screen keep valid indexes.
        if (model.getDataList() == null || model.getDataList().size() == 0) {
            Toast.makeText(this, "未查到该地区相关电梯信息", Toast.LENGTH_SHORT).show();
            hideProgress();
            return;
        }
        if (null == listModels) {
            listModels = new ArrayList<>();
        }
        // The new list replaces the old one, and marker indexes set below refer to it.
        listModels = model.getDataList();
        if (null == mapMarkersList) {
            mapMarkersList = new ArrayList<>();
        } else {
            // This only forgets the old markers; removing them from the map is done by the company
            // confirm step.
            mapMarkersList.clear();
        }
        for (int i = 0; i < listModels.size(); i++) {
            AroundLiftBean liftBean = listModels.get(i);
            List<String> installList = new ArrayList<String>();
            // The install location is "lat,lng", latitude first, unlike the "lng,lat" boundary
            // points. For example, "30.5,114.3" gives latitude 30.5.
            String str = liftBean.getInstallLocationLatlng();
            if (str != null && str.equals("") != true) {
                installList = Arrays.asList(str.split(","));
            }
            // A missing or one-part location leaves the marker at 0, 0.
            double latitude = 0;
            double lontitude = 0;
            if (installList != null && installList.size() >= 2) {
                latitude = Double.parseDouble(installList.get(0));
                lontitude = Double.parseDouble(installList.get(1));
            }
            MarkerOptions options = new MarkerOptions().position(
                    new LatLng(latitude, lontitude)).anchor(0.5f, 0.5f)
                    .draggable(false);
            // Uses the same colour-by-status rule as the click listener; any other status gets no
            // icon set here.
            switch (listModels.get(i).getStatus()) {
                case 1:
                    options.icon(bmpGreen);
                    break;

                case 2:
                    options.icon(bmpYellow);
                    break;

                case 3:
                case 4:
                    options.icon(bmpRed);
                    break;
            }
            // 标注携带其在列表中的下标，点击时据此取电梯数据
            Marker marker = aMap.addMarker(options);
            marker.setObject(i);
            mapMarkersList.add(marker);
        }
        // The listener is attached only after listModels holds a non-empty list, so marker indexes
        // can be looked up.
        aMap.setOnMarkerClickListener(onMarkerClickListener);
        hideProgress();
    }

    @Override
    public void backCompanyList(CompanyModel model) {
        // A failed company result (or request) requests no lifts, so the dialog shown in onCreate
        // is closed here.
        if (model.isResult()) {
            // Stores the companies for the picker, then requests lifts with an empty company id
            // before any company has been chosen.
            companys = model.getDataList();
            liftDeviceListPresenter.getLiftDeviceListByDistance(this, "", ConfigValue.memberId);
        } else {
            hideProgress();
        }

    }

    /**
     * Hides the standard navigation icon and uses a custom back button in the layout. It also sets
     * the title, the status bar colour and a tinted back icon.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(null);
        View retButton = toolbar.findViewById(R.id.fl_navigation_btn);
        retButton.setVisibility(View.VISIBLE);
        retButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_toolbar_text);
        title.setText("电梯分布");
        toolbar.setTitle("");
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN repaints the icon's opaque pixels in the primary text colour.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        ImageView btn_back = (ImageView) toolbar.findViewById(R.id.iv_toolbar_back);
        btn_back.setImageDrawable(drawable);

    }

    /**
     * Builds the request URL with the lift id as a query value and posts it asynchronously. Both
     * callbacks close the progress dialog that the click listener opened.
     */
    private void getLiftDevice(final Marker marker, String id) {
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getLiftDevice&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&id=" + id;
        final BaseDelegate.ResultCallback<LiftBeanModel> callback = new BaseDelegate.ResultCallback<LiftBeanModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(ItemizedOverlayActivity.this, ExceptionHelper.getMessage(e, ItemizedOverlayActivity.this));
                hideProgress();
            }

            @Override
            public void onResponse(LiftBeanModel model, Object tag) {
                if (model.isResult()) {
                    // Only a successful result updates the panel and the marker; a failed one
                    // shows the server's text instead.
                    displayLiftDetail(marker, model.getDevice());
                } else {
                    Toast.makeText(ItemizedOverlayActivity.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
                hideProgress();

            }

        };
        OkHttpClientManager.postAsyn(this, url, null, callback, true);
    }

    private void displayLiftDetail(Marker currentMarker, LiftBean liftBean) {
        // Stored so the detail button can open this lift.
        this.liftBean = liftBean;
        bottomView.setVisibility(View.VISIBLE);
        regCode.setText("注册代码：" + liftBean.getRegCode());
        deviceNo.setText("电梯编号：" + liftBean.getDeviceNo());
        // Statuses 3 and 4 share the red pin but show different text; any other status changes
        // neither the text nor the icon.
        switch (liftBean.getStatus()) {
            case 1:
                status.setText("电梯状态：正常");
                currentMarker.setIcon(pinGreen);
                break;
            case 2:
                status.setText("电梯状态：维保超期");
                currentMarker.setIcon(pinYellow);
                break;
            case 3:
                status.setText("电梯状态：紧急急修");
                currentMarker.setIcon(pinRed);
                break;
            case 4:
                status.setText("电梯状态：急修超期");
                currentMarker.setIcon(pinRed);
                break;
        }
        // The third line depends on the role: workers see the safety officer, safety officers see
        // the maintainer, and any other role sees the maintenance company.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
            company.setText("安全员：" + liftBean.getSaferName());
        } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            company.setText("维保人员：" + liftBean.getMaintenerName());
        } else {
            company.setText("维保公司：" + liftBean.getMaintenOrgName());
        }
        address.setText("安装位置：" + liftBean.getInstallPosition());
        // Moves the anchor near the bottom so the pin's tip sits on the lift's position.
        currentMarker.setAnchor(0.5f, 0.95f);
        // The pin grows from 0 to full size, linearly, over 100 ms.
        Animation animation = new ScaleAnimation(0, 1, 0, 1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(100);
        currentMarker.setAnimation(animation);
        currentMarker.startAnimation();
        // Remembered so the next marker click or back press can restore its round icon.
        currentSelectedMarker = currentMarker;
    }

    /**
     * Reuses one dialog for every request. It cannot be cancelled, so it stays up until a callback
     * calls hideProgress.
     */
    private void showProgress() {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候…");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void hideProgress() {

        // Relies on showProgress having created the dialog, which onCreate does before any request
        // is sent.
        progressDialog.dismiss();
    }
}
