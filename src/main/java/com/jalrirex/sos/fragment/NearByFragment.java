/*
 * Shows a map centred on the device, with markers for nearby volunteers, hospitals, stations and
 * searched points of interest, and opens route, detail or list screens from them. The flow starts
 * in onCreateView, which sets up the map and starts a location client that reports every 30
 * seconds. Each good fix moves the camera, stores the position in GfaApplication, reports the
 * device online, and then queries nearby volunteers, hospitals and stations, whose callbacks add
 * or move markers. Several shared lists remember what is already drawn, so repeated fixes don't
 * stack duplicate markers. Info window buttons come back through onBtnClick, which finds the
 * clicked place by name and starts the next screen.
 */
package com.jalrirex.sos.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.InfoWinAdapter;
import com.jalrirex.sos.R;
import com.jalrirex.sos.activity.AroundVolunteerActivity;
import com.jalrirex.sos.activity.HospitalDetailActivity;
import com.jalrirex.sos.activity.WalRouteActivity;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.AroundHospitalModel;
import com.jalrirex.sos.bean.AroundStationModel;
import com.jalrirex.sos.bean.AroundVolunteerModel;
import com.jalrirex.sos.event.CancelSosEvent;
import com.jalrirex.sos.event.LocationEvent;
import com.jalrirex.sos.event.SosEvent;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.CustomProgressDialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own listener for marker clicks, view clicks, location fixes, POI and route search
 * results and info window buttons, so every callback runs on this one instance and shares its
 * fields.
 */
public class NearByFragment extends Fragment implements AMap.OnMarkerClickListener,
        View.OnClickListener, AMapLocationListener, PoiSearch.OnPoiSearchListener,
        RouteSearch.OnRouteSearchListener, InfoWinAdapter.onButtonClickListener {

    private static final String TAG = NearByFragment.class.getSimpleName();

    private AMap                 mAMap;
    private UiSettings           mUiSettings;
    private InfoWinAdapter       mInfoAdapter;
    private TextureMapView       mMapView;
    View                         rootView;
    /**
     * Replaced on each startLbs call and destroyed in onDestroy; onLocationEvent restarts
     * whichever client is current.
     */
    public AMapLocationClient    mlocationClient      = null;
    public AMapLocationClientOption mLocationOption  = null;
    /**
     * The animated marker for the device itself; setMyPointStyle removes it and adds a new one on
     * each fix.
     */
    private Marker               myLocationMaker;
    /**
     * Each marker carries its AroundVolunteerModel through setObject, which is how
     * markVolunteesOnMap matches markers to volunteers by user id.
     */
    List<Marker>                 _volunteerMarkers    = new ArrayList<>();
    /**
     * Holds markers for server hospitals, stations and POI results alike; markHospitalOnMap uses
     * it to skip any point whose exact coordinates are already drawn.
     */
    List<Marker>                 _hospitalMarkers    = new ArrayList<>();
    /**
     * POI results kept by title, so onBtnClick can build a hospital model for a place the server
     * did not return.
     */
    List<PoiItem>                _hospitalPoiItems    = new ArrayList<>();

    /**
     * Server hospitals, deduplicated by name; onBtnClick looks here first.
     */
    List<AroundHospitalModel>    _aroundHospitals     = new ArrayList<>();
    /**
     * Replaced as a whole on every volunteer response, then stripped of the current user; the tip
     * text and the list screen both read it.
     */
    List<AroundVolunteerModel>   _aroundVolunteers    = new ArrayList<>();
    /**
     * Stations, deduplicated by name only; onBtnClick never looks here.
     */
    private List<AroundStationModel> _aroundStations = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment life, not just while a view exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gfa_fragment_nearby, null);
        // Binding must happen before any volunteer response arrives, since showVolunteerTip writes
        // to the bound volunteerTv.
        ButterKnife.bind(this, rootView);
        Log.i(TAG, "NearByFragment::onCreateView");
        mMapView = (TextureMapView) rootView.findViewById(R.id.map);
        // The map view needs its onCreate with the saved state before initViews asks it for the
        // AMap.
        mMapView.onCreate(savedInstanceState);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initViews() {
        // onDestroy sets mAMap to null, so a later view gets its map from the new map view.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        // Zoom level 14 is applied before any fix arrives; later fixes only change the centre, not
        // the zoom.
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(14));
        mUiSettings = mAMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);

        // Location updates start here, so each new view creates and starts a new location client,
        // in place of the one before.
        startLbs();

        mAMap.setOnMarkerClickListener(this);

        // Button clicks inside any info window come back to onBtnClick, which tells places apart
        // only by the text the adapter passes.
        mInfoAdapter = new InfoWinAdapter();
        // listen the button click
        mInfoAdapter.setOnButtonClick(this);
        mAMap.setInfoWindowAdapter(mInfoAdapter);

    }

    @Override
    public void onDestroy() {
        // The location client is destroyed before mMapView and mAMap are cleared.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        mMapView.onDestroy();

        mMapView = null;
        mAMap = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "NearByFragment::onResume");
        // The map view gets resume, pause and save-state calls forwarded from the fragment, as the
        // map view expects.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "NearByFragment::onPause");
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the info window of markers that allow one; returning true marks the click as
        // handled, so the map does not also run its default marker-click behaviour.
        boolean canShowInfoWindow = marker.isInfoWindowEnable();
        if (canShowInfoWindow) {
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        }

        return true;
    }

    @Override
    @OnClick(R.id.nearby_locate)
    public void onClick(View v) {
        // Only nearby_locate is bound by the annotation above; the other cases run only when this
        // method is set as the listener for those views.
        switch (v.getId()) {
            case R.id.nearby_locate:
                // current location
                double lat = GfaApplication.getLatitude();
                double lon = GfaApplication.getLongitude();
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lon)));
                break;
            case R.id.nearby_group:
                CustomProgressDialogUtils.showDialog(getActivity());
                break;
            case R.id.ll_popmenu_record:
                // Types 1 and 2 always open the dialer with the given number; only type 3 can
                // reach the toast branch.
                onClickActionCall("ambulance", 1);
                break;
            case R.id.ll_popmenu_book:
                onClickActionCall("999", 2);
                break;
            case R.id.ll_popmenu_search:
                onClickActionCall("", 3);
                break;
            default:
                break;
        }
    }

    /**
     * 拨打电话
     */
    private void onClickActionCall(String num, int type) {
        // The toast shows only when the number is empty and the type is 3; any other pair builds a
        // "tel:" URI, which ACTION_DIAL opens in the dialer for the user to confirm, without
        // calling.
        if (TextUtils.isEmpty(num) && type == 3) {
            Toast.makeText(getActivity(), "您还没有添加紧急联系人信息", Toast.LENGTH_SHORT).show();
        } else {
            //用intent启动拨打电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
            startActivity(intent);
        }

    }

    private void startLbs() {
        // Destroys any earlier client first, so a view created again does not leave two clients
        // reporting to this listener.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        //声明AMapLocationClient类对象
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 30 seconds
        mLocationOption.setInterval(30 * 1000L);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        //解析result获取POI信息，查询失败result为null
        Log.d(TAG, "onPoiSearched,Code=" + rCode + ",result.getPois=" + ((result==null) ? 0 : result.getPois().size()));
        if (result != null) {
            for(PoiItem poiItem : result.getPois())
            {
                String id = poiItem.getPoiId();
                String title = poiItem.getTitle();
                String snippet = poiItem.getSnippet();
                // A POI is kept when its type code differs from "090102", or when its title
                // contains "中心" even if the code matches.
                if (!poiItem.getTypeCode().equalsIgnoreCase("090102") || title.contains("中心")) {
                    // Titles are compared without case, so a second POI with the same title is
                    // dropped; markHospitalOnMap then also skips points already drawn at the same
                    // coordinates.
                    if (findHospitalPoiItem(title) == null) {
                        _hospitalPoiItems.add(poiItem);
                        Log.d(TAG, "onPoiSearched,id=" + id + ",title=" + title + ",type=" + poiItem.getTypeCode() + "," + poiItem.getTypeDes());
                        markHospitalOnMap(title, snippet, poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        Log.d(TAG, "onPoiItemSearched,Code=" + rCode + ",result=" + poiItem.toString());
    }

    /**
     * Asks for the first page of at most 10 matches within a 3000 m circle around the given point,
     * with an empty city; results come back later through onPoiSearched, not as a return value.
     */
    public void queryPoi(double latitude, double longitude, String keyword, String category) {
        PoiSearch.Query query = new PoiSearch.Query(keyword, category, "");
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        poiSearch.searchPOIAsyn();
    }

    //////////////////////////////// 定位和搜索开始 ///////////////////////////////////////////
    /**
     * 定位结果回调
     *
     * @param aMapLocation 位置信息类
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 is a successful fix; failed fixes change neither the camera nor
            // the stored position.
            if (aMapLocation.getErrorCode() == 0) {
                double mLatitude = aMapLocation.getLatitude();
                double mLongitude = aMapLocation.getLongitude();
                // The readable address is read from the fix extras under the key "Address".
                String address = aMapLocation.getExtras().getString("Address");
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLatitude, mLongitude)));
                GfaApplication.setLongitude(mLongitude);
                GfaApplication.setLatitude(mLatitude);
                GfaApplication.setAddress(address);

                /// tell server my location
                setOnlineAndQueryNearby(String.valueOf(mLongitude), String.valueOf(mLatitude));
                // Writes the same position and address to GfaApplication again before drawing the
                // device marker.
                setMyPointStyle(aMapLocation);
            }
        }
    }

    private void setMyPointStyle(AMapLocation aMapLocation) {
        String address = aMapLocation.getExtras().getString("Address");
        GfaApplication.setLatitude(aMapLocation.getLatitude());
        GfaApplication.setLongitude(aMapLocation.getLongitude());
        GfaApplication.setAddress(address);
        // Removing the old marker first keeps a single device marker on the map.
        if(myLocationMaker != null) {
            myLocationMaker.remove();
        }
        // Loads the 11 frames on every fix; the marker cycles through them, with period(20)
        // setting the frame rate.
        ArrayList<BitmapDescriptor> giflist = new ArrayList<>();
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
        myLocationMaker = mAMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icons(giflist)
                .draggable(false)
                .period(20));
    }

    private void setOnlineAndQueryNearby(String mLongitude, String mLatitude) {
        // The three nearby queries are placed in the Runnable given to setOnline, so they run only
        // when setOnline invokes it.
        AccountApiUtils.setOnline(getActivity(), mLatitude, mLongitude, new Runnable(){
            @Override
            public void run() {
                getNearbyUsers();
                getNearbyHospitals();
                getNearbyStations();
            }
        });
    }

    private void getNearbyUsers() {
        /// Distance=3000 meters
        AccountApiUtils.getAroundVolunteers(getActivity(), 3 * 1000,
                        new ObjectCallback<AroundVolunteerModel[]>() {
                            @Override
                            public void run(AroundVolunteerModel[] response) {
                                // Order matters: the list is replaced, the current user is
                                // removed, markers are reconciled, and only then is the tip count
                                // shown, so the user never counts themself.
                                _aroundVolunteers.clear();
                                _aroundVolunteers.addAll(Arrays.asList(response));
                                removeMyselfFromAroundVolunteers();
                                markVolunteesOnMap();
                                showVolunteerTip();
                            }
                        });
    }

    private void getNearbyHospitals() {
        /// Distance=3000 meters
        AccountApiUtils.getAroundHospitals(getActivity(), 3 * 1000,
                        new ObjectCallback<AroundHospitalModel[]>() {
                            @Override
                            public void run(AroundHospitalModel[] response) {
                                // Hospitals whose name is already known are skipped; a new one is
                                // added to the list even when markHospitalOnMap skips it because
                                // its coordinates match a drawn marker. A latitude or longitude
                                // that is not a number throws NumberFormatException.
                                for(AroundHospitalModel hospital : response) {
                                    if (findAroundHospital(hospital.name) == null) {
                                        markHospitalOnMap(hospital.name, hospital.address, Double.valueOf(hospital.latitude), Double.valueOf(hospital.longitude));
                                        _aroundHospitals.add(hospital);
                                    }
                                }
                            }
                        });
    }

    private void getNearbyStations() {
        AccountApiUtils.getAroundStations(getActivity(), 3 * 1000,
                new ObjectCallback<AroundStationModel[]>() {
                    @Override
                    public void run(AroundStationModel[] response) {
                        // Stations are drawn with the hospital marker routine into the same marker
                        // list, so a station named with "AED" gets the medical bag icon.
                        for(AroundStationModel station : response) {
                            if (findStation(station.name, _aroundStations) == null) {
                                _aroundStations.add(station);
                                Log.d(TAG, "getNearbyStations,name=" + station.name
                                                + ",address=" + station.address + ",distance=" + station.distance);
                                markHospitalOnMap(station.name, station.address, Double.valueOf(station.latitude), Double.valueOf(station.longitude));
                            }
                        }
                    }
                });
    }

    /**
     * Case-insensitive linear search by name; returns the first match, or null when none matches
     * or the list is empty.
     */
    private AroundStationModel findStation(String name, List<AroundStationModel> aroundStations) {
        for(AroundStationModel tmp : aroundStations) {
            if (tmp.name.equalsIgnoreCase(name)) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Two passes: the first adds or moves a marker for each listed volunteer, the second removes
     * markers whose volunteer is no longer listed.
     */
    private void markVolunteesOnMap() {
        for(int i = 0; i < _aroundVolunteers.size(); i++) {
            AroundVolunteerModel user = _aroundVolunteers.get(i);

            // Entries with no user, no username or the current account get no marker, but stay in
            // _aroundVolunteers.
            if (user.getUser() == null || user.getUser().getUsername() == null ||
                 user.getUser().getUsername().equalsIgnoreCase(PreferencesUtil.getUserAccount())) {
                continue;
            }

            // The coordinates come as strings; a value that is not a number throws
            // NumberFormatException.
            LatLng latLng = new LatLng(Double.parseDouble(user.getLatitude()), Double.parseDouble(user.getLongitude()));
            // A volunteer already on the map is matched by user id and only moved; the marker
            // keeps the model it was first created with.
            Marker marker = findVolunteerMarker(user.getUser().getId());
            if (marker == null) {
                String userName = user.getUser().getFullName();
                String account = user.getUser().getUsername();
                // The account needs at least 7 characters. For "13812345678" the snippet becomes
                // "1381****5678": only the characters at 4 to 6 are masked.
                String source = account;
                account = source.substring(0, 4) + "****" + source.substring(7);

                // A missing full name becomes empty, so the title reads "志愿者 []".
                if (TextUtils.isEmpty(userName)) {
                    userName = "";
                }

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title("志愿者 [" + userName + "]");
                markerOptions.snippet(account);
                markerOptions.infoWindowEnable(true);
                markerOptions.draggable(false);
                markerOptions.icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.volunteer_blue)));
                marker = mAMap.addMarker(markerOptions);
                // Storing the model on the marker is what lets findVolunteerMarker and the removal
                // pass below find the volunteer again.
                marker.setObject(user);
                _volunteerMarkers.add(marker);
            } else {
                marker.setPosition(latLng);
            }
        }
        // Walks backwards so remove(i) never shifts an index not yet visited.
        for(int i = _volunteerMarkers.size() - 1; i >= 0; i--) {
            Marker marker = _volunteerMarkers.get(i);
            AroundVolunteerModel volunteerOfMarker = (AroundVolunteerModel)marker.getObject();
            if (volunteerOfMarker != null) {
                // A marker is dropped when its user id is missing from the latest list; markers
                // without a model are dropped too.
                if (!findVolunteer(volunteerOfMarker.getUser().getId(), _aroundVolunteers)) {
                    marker.remove();
                    marker.destroy();
                    _volunteerMarkers.remove(i);
                }
            } else {
                marker.remove();
                marker.destroy();
                _volunteerMarkers.remove(i);
            }
        }
    }

    private void markHospitalOnMap(String title, String snippet, double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // Only exact coordinate equality counts as a duplicate, so two names at one point share a
        // single marker, the first one drawn.
        if (!hospitalMarkerExists(latLng.latitude, latLng.longitude)) {
            int icon = R.drawable.hospital_point;
            // The title is upper-cased first, so "Aed point" and "AED point" both get the medical
            // bag icon.
            if (title.toUpperCase().contains("AED")) {
                icon = R.drawable.med_bag_point;
            }
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(title);
            markerOptions.snippet(snippet);
            markerOptions.infoWindowEnable(true);
            markerOptions.draggable(false);
            markerOptions.icon(BitmapDescriptorFactory
                    .fromBitmap(BitmapFactory.decodeResource(getResources(), icon)));
            Marker hospitalMarker = mAMap.addMarker(markerOptions);
            _hospitalMarkers.add(hospitalMarker);
        }
    }

    private boolean hospitalMarkerExists(double lat, double lng) {
        for(Marker tmp : _hospitalMarkers) {
            // Compares doubles exactly; a point shifted by the smallest amount is treated as new.
            if (tmp.getPosition().latitude == lat && tmp.getPosition().longitude == lng) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first marker whose model's user id matches without case, or null; markers with
     * no model or no user are skipped.
     */
    private Marker findVolunteerMarker(String id) {
        Marker result = null;
        for(Marker tmp : _volunteerMarkers) {
            AroundVolunteerModel v = (AroundVolunteerModel)tmp.getObject();
            if (v != null && v.getUser() != null && v.getUser().getId().equalsIgnoreCase(id)) {
                result = tmp;
                break;
            }
        }
        return result;
    }

    private boolean findVolunteer(String id, List<AroundVolunteerModel> volunteers) {
        // An empty id or a null list counts as not found.
        if (TextUtils.isEmpty(id) || volunteers == null) {
            return false;
        }

        boolean found = false;
        for(AroundVolunteerModel v : volunteers) {
            // The id is the receiver of equalsIgnoreCase, so a volunteer whose user id is null
            // never matches.
            if (v.getUser() != null && id.equalsIgnoreCase(v.getUser().getId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Removes only the first entry matching the stored account; any further matches stay in the
     * list.
     */
    private void removeMyselfFromAroundVolunteers() {
        AroundVolunteerModel found = null;
        for(AroundVolunteerModel v : _aroundVolunteers) {
            if (v.getUser() != null && v.getUser().getUsername() != null
                    && v.getUser().getUsername().equalsIgnoreCase(PreferencesUtil.getUserAccount())) {
                found = v;
                break;
            }
        }
        if (found != null) {
            _aroundVolunteers.remove(found);
        }
    }

    /**
     * Searches all markers in _hospitalMarkers, stations and POIs included, by title without case;
     * returns null when none matches.
     */
    private Marker findHospitalMarker(String title) {
        Marker result = null;
        for (Marker tmp : _hospitalMarkers) {
            if (tmp.getTitle().equalsIgnoreCase(title)) {
                result = tmp;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first stored POI whose title matches without case, or null.
     */
    private PoiItem findHospitalPoiItem(String title) {
        PoiItem result = null;
        for (PoiItem tmp : _hospitalPoiItems) {
            if (tmp.getTitle().equalsIgnoreCase(title)) {
                result = tmp;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first server hospital whose name matches without case, or null.
     */
    private AroundHospitalModel findAroundHospital(String title) {
        AroundHospitalModel result = null;
        for (AroundHospitalModel tmp : _aroundHospitals) {
            if (tmp.name.equalsIgnoreCase(title)) {
                result = tmp;
                break;
            }
        }
        return result;
    }

    /////////////////////////// //定位和搜索 结束 /////////////////////////////////////////////////

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        // Walking routes searched through this listener are only logged.
        Log.d(TAG, "onWalkRouteSearched,Code=" + rCode + ",WalkRouteResult=" + result);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from started activities are only logged.
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
    }

    @BindView(R.id.volunteer_tv)
    TextView volunteerTv;

    /**
     * The count comes after the current user is removed, so three other volunteers shows
     * "周边有3个志愿者"; an empty list shows the no_volunteer_nearby string.
     */
    private void showVolunteerTip() {
        if (_aroundVolunteers.size() > 0) {
            volunteerTv.setText(String.format("周边有%d个志愿者", _aroundVolunteers.size()));
        } else {
            volunteerTv.setText(R.string.no_volunteer_nearby);
        }
    }

    @BindView(R.id.nearby_sos_tip_ll)
    LinearLayout tipLinearLayout;
    @BindView(R.id.nearby_group)
    RelativeLayout findGroupBtn;

    @OnClick(R.id.nearby_sos_tip_ll)
    public void showVolunteerList() {
        Gson gson = new Gson();
        // The current volunteer list, without the current user, is sent as JSON under the
        // "volunteers" extra.
        String volunteer = gson.toJson(_aroundVolunteers);
        startActivity(new Intent(getActivity(), AroundVolunteerActivity.class).putExtra("volunteers", volunteer));
    }

    @Subscribe
    public void onSosEvent(SosEvent sosevent) {
    }

    @Subscribe
    public void onCancelSosEvent(CancelSosEvent event){
    }

    // 获取定位权限后，立即重新定位
    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        // Restarts the client made by startLbs, which keeps the mode and 30 second interval set
        // there.
        mlocationClient.startLocation();
    }

    @Override
    public void onBtnClick(String btn) {
        // The text before the first "-" is the action and the text between the first and second
        // "-" is the place name; "navigation-Central Hospital" gives type "navigation" and name
        // "Central Hospital".
        String[] info = btn.split("-");
        String type = info[0];
        String name = info[1];

        // Server hospitals are checked first; a POI with the same title is turned into a model
        // only when none is found. Stations are not looked up, so a name known only as a station
        // ends in the no_detail message.
        AroundHospitalModel hospitalModel = findAroundHospital(name);
        if (hospitalModel == null) {
            PoiItem hospital = findHospitalPoiItem(name);
            if (hospital != null) {
                hospitalModel = new AroundHospitalModel();
                hospitalModel.id = hospital.getPoiId();
                hospitalModel.name = hospital.getTitle();
                hospitalModel.address = hospital.getSnippet();
                hospitalModel.latitude = String.valueOf(hospital.getLatLonPoint().getLatitude());
                hospitalModel.longitude = String.valueOf(hospital.getLatLonPoint().getLongitude());
            }
        }

        if (hospitalModel != null) {
            // "navigation" opens WalRouteActivity with the target point under "target_location";
            // any other action opens HospitalDetailActivity with the model under "ClickedHos".
            if ("navigation".equals(type)) {
                Log.e(TAG,"navigation");
                Intent intent = new Intent();

                intent.putExtra("target_location", new LatLonPoint(Double.valueOf(hospitalModel.latitude), Double.valueOf(hospitalModel.longitude)));
                intent.setClass(getActivity(), WalRouteActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("ClickedHos", hospitalModel);
                intent.setClass(getActivity(), HospitalDetailActivity.class);
                startActivity(intent);
            }
        } else {
            ToastUtil.showMessage(R.string.no_detail);
        }

    }
}
