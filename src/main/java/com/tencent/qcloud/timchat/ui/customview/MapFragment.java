/*
 * Shows a map that follows the device's position and lets callers place extra markers on it.
 * onCreateView sets up the map, attaches InfoWinAdapter and starts a location client. Each
 * successful fix redraws an animated own-position marker and reframes the camera. addMarker adds a
 * marker with a masked account to a list, and updateCamera fits the camera around the own marker
 * plus every listed marker. The lifecycle overrides forward to the map view, and onDestroy also
 * stops the location client.
 */
package com.tencent.qcloud.timchat.ui.customview;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tencent.qcloud.timchat.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 暴露一个方法添加自定义标签
 */

public class MapFragment extends Fragment implements
        AMap.OnMarkerClickListener, AMapLocationListener,
        InfoWinAdapter.onButtonClickListener {

    private static final String TAG = "MapFragment";
    private TextureMapView mMapView;
    private AMap mAMap;
    /**
     * Created in startLbs, so it stays null if the view was never built; onDestroy checks for
     * that.
     */
    public AMapLocationClient mlocationClient = null;//定义一个locationClient
    public AMapLocationClientOption mLocationOption = null;//定义一个mLocationOption对象
    /**
     * At most one own-position marker exists, and it is replaced on each fix.
     */
    private Marker _myLocationMaker;
    /**
     * Markers added through addMarker; the list is never cleared, so the camera keeps covering all
     * of them.
     */
    private List<Marker> _otherMarkers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mMapView.onCreate must run before getMap and before any of the lifecycle forwards below.
        View mapView = inflater.inflate(R.layout.fragment_map, null);
        //获取地图控件引用
        mMapView = (TextureMapView) mapView.findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        mAMap = mMapView.getMap();
        // This is only the initial zoom. Later updateCamera calls either pan at the current zoom
        // or pick a zoom from the marker bounds.
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(16));//默认放大级别
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        //点击标签监听
        mAMap.setOnMarkerClickListener(this);
        InfoWinAdapter mInfoAdapter = new InfoWinAdapter();
        // Button taps in the popup come back to this fragment's onBtnClick.
        mInfoAdapter.setOnButtonClick(this);
        mAMap.setInfoWindowAdapter(mInfoAdapter);

        //启动定位
        startLbs();

        return mapView;
    }

    @Override
    public void onDestroy() {
        // mMapView is set only in onCreateView, so this assumes the view was created.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means the fix succeeded; anything else is only logged.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                String address = aMapLocation.getExtras().getString("Address");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                // Draws the new own marker first, so that updateCamera below reads the fresh
                // position.
                setMyPointStyle(aMapLocation);

                // The camera frames the own-position marker of this fix.
                updateCamera();


            } else {
                //定位失败
                Log.w(TAG, String.format("%s,%s", aMapLocation.getErrorInfo(), aMapLocation.getLocationDetail()));
            }
        }
    }

    /**
     * Runs from onCreateView, so positioning starts as soon as the view exists. With the 10000 ms
     * interval, a new fix and camera move arrive roughly every ten seconds.
     */
    private void startLbs() {
        //初始化定位
        mlocationClient = new AMapLocationClient(getContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位时间间隔
        mLocationOption.setInterval(10000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 设置本人的标签样式
     */
    private void setMyPointStyle(AMapLocation aMapLocation) {
        String address = aMapLocation.getExtras().getString("Address");
        if (_myLocationMaker != null) {
            // Removing the previous marker keeps a single own-position marker instead of one per
            // fix.
            _myLocationMaker.remove();
        }
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_1));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_2));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_3));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_4));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_5));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_6));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_7));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_8));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_9));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_10));
        giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.tuzhen_11));
        LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // The 11 frames cycle as an animated icon, and period sets the animation speed.
        _myLocationMaker = mAMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icons(giflist)
                .draggable(false)
                .period(20));
    }

    /**
     * 添加标签
     */
    public void addMarker(String account, String username, double latitude, double longtitude) {
        // The masking below keeps characters 0 to 3, drops indices 4 to 6 and inserts four
        // asterisks, so "abcdefghij" becomes "abcd****hij". The account needs at least 7
        // characters, or substring throws.
        LatLng latLng = new LatLng(latitude, longtitude);
        MarkerOptions markerOptions;
        // 只遮盖第4到第6位字符
        account = account.substring(0, 4) + "****" + account.substring(7);

        markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        // InfoWinAdapter would show the title as the name and the masked account as the address
        // line.
        markerOptions.title(username).snippet(account);
        // Info windows are disabled for these markers, so tapping them does not open the adapter's
        // popup.
        markerOptions.infoWindowEnable(false);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locate_blue)));
        Marker marker = mAMap.addMarker(markerOptions);
        _otherMarkers.add(marker);
        // Before the first fix the own marker is null, so this reframing does nothing until a
        // location arrives.
        updateCamera();
    }

    /**
     * 让摄像机能看到全部点
     */
    private void updateCamera() {
        // Without an own-position marker, the camera does not move.
        if (_myLocationMaker != null) {
            if (_otherMarkers.size() > 0) {
                // The bounds start at the own marker and widen over every other marker. With own
                // at (30, 120) and one other at (31, 119), the box spans south 30, north 31, west
                // 119 and east 120.
                double south = _myLocationMaker.getPosition().latitude;
                double north = _myLocationMaker.getPosition().latitude;
                double east = _myLocationMaker.getPosition().longitude;
                double west = _myLocationMaker.getPosition().longitude;
                for (Marker point : _otherMarkers) {
                    LatLng p = point.getPosition();
                    south = Math.min(south, p.latitude);
                    north = Math.max(north, p.latitude);
                    west = Math.min(west, p.longitude);
                    east = Math.max(east, p.longitude);
                }
                LatLngBounds latLngBounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
                // 100 is the padding in pixels kept around the box.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
            } else {
                // With no other markers, the camera only pans to the own marker and keeps the
                // current zoom.
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(_myLocationMaker.getPosition()));
            }
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map's default marker-click handling run.
        return false;
    }

    @Override
    public void onBtnClick(String btn) {

    }

}
