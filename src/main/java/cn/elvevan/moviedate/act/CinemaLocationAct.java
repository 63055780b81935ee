/*
 * Shows a cinema's position on a Baidu map. The latitude and longitude from the KEY_DATAS bundle
 * are fed in as the map's own-location data, drawn with a custom marker in following mode. A
 * reverse geocode of the same point runs asynchronously. Its callback places a button holding the
 * resolved address as an info window above that point. The MapView and GeoCoder are released in
 * onDestroy.
 */
package cn.elvevan.moviedate.act;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Desc : 影院位置
 */
public class CinemaLocationAct extends BaseSwipeBackAct implements HeaderBar.HeaderBarListener, OnGetGeoCoderResultListener {

    private HeaderBar headerBar;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Kept in fields because the reverse-geocode callback rebuilds the same point from them.
     */
    private double latitude;
    private double longitude;

    private GeoCoder geoCoder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinema_location);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        mapView = (MapView) findViewById(R.id.bdMapView);
    }

    @Override
    protected void initData() {

        // 地理编码
        geoCoder = GeoCoder.newInstance();
        // The listener is registered before the request, so the result reaches
        // onGetReverseGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);

        Bundle data = getIntent().getBundleExtra("KEY_DATAS");
        // Bundle.getDouble returns 0.0 for a missing key, so a bundle without these keys places
        // the marker at 0,0.
        latitude = data.getDouble("KEY_LATITUDE");
        longitude = data.getDouble("KEY_LONGITUDE");

        baiduMap = mapView.getMap();
        // Own-location display has to be enabled for the location data and marker set below to
        // appear.
        baiduMap.setMyLocationEnabled(true);
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(latitude)
                .longitude(longitude)
                .build();
        baiduMap.setMyLocationData(locData);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        // FOLLOWING keeps the map centred on the location, true turns on the direction indicator,
        // and the custom marker replaces the default location icon.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                true,
                mCurrentMarker);
        baiduMap.setMyLocationConfigeration(config);

        // 添加 infowindow
        LatLng ll = new LatLng(latitude, longitude);
        // Only reverse geocoding is requested, which is why onGetGeoCodeResult stays empty.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    }

    @Override
    protected void initListeners() {
        headerBar.setHeaderBarListener(this);
    }

    @Override
    protected void onDestroy() {
        // the map and the geocoder hold the SDK's resources until they are destroyed
        mapView.onDestroy();
        geoCoder.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        // The button only serves as the info window's view; no click listener is attached to it.
        Button button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.bg_map_float);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        button.setText(reverseGeoCodeResult.getAddress());
        button.setPadding(5, 0, 5, 2);

        LatLng ll = new LatLng(latitude, longitude);
        // The y offset of -50 lifts the window above the marker instead of covering it.
        InfoWindow mInfoWindow = new InfoWindow(button, ll, -50);
        baiduMap.showInfoWindow(mInfoWindow);
    }
}
