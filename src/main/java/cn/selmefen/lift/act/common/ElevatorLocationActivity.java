/*
 * Shows one elevator's position on an AMap map. Coordinates and an address come in through the
 * launching Intent; init moves the camera there and drops a pin once the animation finishes. The
 * MapView must receive every activity lifecycle event, so each callback below calls super and then
 * forwards to it. A map-loaded listener turns off rotation gestures and zoom buttons and turns on
 * indoor maps.
 */
package cn.selmefen.lift.act.common;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.githang.statusbar.StatusBarCompat;

public class ElevatorLocationActivity extends AppCompatActivity {
    private MapView mapView;
    private AMap aMap;
    private String address;
    private double lat;
    private double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elevator_location);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get the saved state before its map is fetched in getMap and used in
        // init.
        mapView.onCreate(savedInstanceState);
        if (aMap == null){
            aMap = mapView.getMap();
        }
        initToolbar();
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause ties map rendering to whether the activity is visible.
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
        // Releases the map's resources when the activity is destroyed.
        mapView.onDestroy();
    }


    private void init() {
        Intent intent = getIntent();
        // Missing extras default to 0 and null, which the branch below treats as absent.
        lat = intent.getDoubleExtra("lat",0);
        lng = intent.getDoubleExtra("lng",0);
        address = intent.getStringExtra("address");
        // The UI settings are applied only once the map has finished loading.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener(){
            @Override
            public void onMapLoaded() {
                UiSettings uiSettings = aMap.getUiSettings();
                aMap.showIndoorMap(true);
                uiSettings.setRotateGesturesEnabled(false);
                uiSettings.setZoomControlsEnabled(false);
            }
        });

        // Zero on either axis counts as missing; for example, lat 31.2 with lng 0 skips the camera
        // move and falls through to the address check.
        if (lat != 0 && lng != 0){
            // The camera animates to zoom 18 with no tilt or bearing over 500 ms. The marker is
            // added only in onFinish, so an interrupted animation leaves no pin.
            aMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat,lng),18,0,0)), 500, new AMap.CancelableCallback(){
                @Override
                public void onFinish() {
                    addmarker(lat,lng);
                }
                @Override
                public void onCancel() {
                }
            });
        }else if (address == null || address.equals("")){
            Toast.makeText(this,"未找到该电梯地址",Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * Anchoring at 0.5, 0.5 centres the pin image on the coordinate rather than placing its corner
     * there.
     */
    private void addmarker(double lat, double lng) {
        MarkerOptions markerOption = new MarkerOptions()
                .position(new LatLng(lat, lng))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.red_pin))
                .anchor(0.5f, 0.5f)
                .draggable(false);
        aMap.addMarker(markerOption);
    }

    /**
     * The bar's own title is left empty under the custom title view, the back arrow is tinted, and
     * the status bar takes the dark primary color.
     */
    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarText = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbarText.setText("电梯坐标");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回键
        int color = getResources().getColor(R.color.dark_primary_color);
        StatusBarCompat.setStatusBarColor(this, color, true);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and super still handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
