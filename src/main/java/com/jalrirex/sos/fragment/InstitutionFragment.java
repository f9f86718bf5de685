/*
 * Shows nearby hospitals fetched from the server in a pull-to-refresh list. The fragment owns
 * _dataSrc, the list that AroundHospitalAdapter displays; reloadList refills it in place and
 * notifies the adapter, and onResume triggers that reload at most once a minute while a swipe
 * reloads at any time. Tapping a row opens HospitalDetailActivity with that hospital, and the
 * navigation area in each row opens WalRouteActivity toward the hospital's coordinates.
 */
package com.jalrirex.sos.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.R;
import com.jalrirex.sos.activity.HospitalDetailActivity;
import com.jalrirex.sos.activity.WalRouteActivity;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.AroundHospitalModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InstitutionFragment extends Fragment {
    private static final String TAG = "InstitutionFragment";

    @BindView(R.id.listview)
    ListView _listview;

    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout _swipeRefreshLayout;

    private View rootView;

    public InstitutionFragment() {

    }

    /**
     * Shared with the adapter, which reads the same list, so clearing and refilling it here is
     * what changes the rows.
     */
    private List<AroundHospitalModel> _dataSrc = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    /**
     * Time of the last resume-triggered reload in milliseconds; starting at 0 makes the first
     * onResume always reload.
     */
    private long _lastTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 通过inflater来装载我们之前写好的fragment布局文件
        rootView = inflater.inflate(R.layout.fragment_med_bag, null);
        // Binding must come before the list view and swipe layout are touched below, since those
        // fields are assigned by it.
        ButterKnife.bind(this, rootView);

        _listview.setDividerHeight(0);
        _listview.setDivider(null);

        // The adapter is created over the current, possibly empty, list; rows appear once a reload
        // fills it.
        _listview.setAdapter(new AroundHospitalAdapter(getContext(), _dataSrc));
        _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reading the row back from the adapter keeps the clicked hospital in step with
                // the list that is shown.
                AroundHospitalAdapter adapter = (AroundHospitalAdapter) _listview.getAdapter();
                AroundHospitalModel hos = adapter.getItem(position);

                Intent intent = new Intent(getActivity(), HospitalDetailActivity.class);
                intent.putExtra("ClickedHos", hos);
                startActivity(intent);
            }
        });

        // A swipe reloads without checking or updating _lastTime, so it is not limited by the
        // one-minute throttle.
        _swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");

        long now = new Date().getTime();
        // Reloads only if more than 60 000 ms passed since the last resume reload: with _lastTime
        // at 100 000, a resume at 150 000 is skipped and one at 170 000 reloads.
        if (now > _lastTime + 60 * 1000) {
            _lastTime = new Date().getTime();
            reloadList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Asks AccountApiUtils for hospitals, passing 3000, and on the response swaps the whole list
     * for the new results; nothing is merged, so rows missing from a response disappear.
     */
    private void reloadList() {

        AccountApiUtils.getAroundHospitals(getActivity(), 3000, new ObjectCallback<AroundHospitalModel[]>() {
            @Override
            public void run(AroundHospitalModel[] response) {
                _dataSrc.clear();
                _dataSrc.addAll(Arrays.asList(response));
                ((ArrayAdapter) _listview.getAdapter()).notifyDataSetChanged();
                // Stops the swipe spinner, which also runs for reloads started from onResume when
                // no spinner is showing.
                _swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Builds a label of the distance string, the straight-line distance in whole meters from the
     * app's stored location to the POI, and the meter string; the int cast drops the fractional
     * meters.
     */
    private String calDistance(PoiItem poiItem) {
        String id = poiItem.getPoiId();
        String title = poiItem.getTitle();
        String intro = poiItem.getSnippet();
        String type = poiItem.getTypeCode();

        DPoint from = new DPoint(GfaApplication.getLatitude(), GfaApplication.getLongitude());
        DPoint to = new DPoint(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        Log.d(TAG, String.format("distance,from=%f,%f,to=%f,%f", from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude()));

        String result = String.format(Locale.getDefault(), "%s%d%s",
                getResources().getString(R.string.distance),
                (int) CoordinateConverter.calculateLineDistance(from, to),
                getResources().getString(R.string.meter));
        return result;
    }

    /**
     * Row adapter for hospitals; resource id 0 is passed because getView inflates
     * item_around_hospital itself.
     */
    public class AroundHospitalAdapter extends ArrayAdapter<AroundHospitalModel> {
        public AroundHospitalAdapter(Context context, List<AroundHospitalModel> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AroundHospitalModel item = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag

            // A new row is inflated only when no recycled view is offered; its child views are
            // cached in a ViewHolder tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_around_hospital, parent, false);

                ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.avatar_iv);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.title_tv);
                TextView tvDistance = (TextView) convertView.findViewById(R.id.distance_tv);
                TextView tvAddress = (TextView) convertView.findViewById(R.id.address_tv);
                TextView tvLevel = (TextView) convertView.findViewById(R.id.level_tv);
                TextView tvCap1 = (TextView) convertView.findViewById(R.id.capability1_tv);
                TextView tvCap2 = (TextView) convertView.findViewById(R.id.capability2_tv);
                TextView tvCap3 = (TextView) convertView.findViewById(R.id.capability3_tv);
                ViewGroup vgNav = (ViewGroup) convertView.findViewById(R.id.navigation_ll);

                viewHolder = new ViewHolder();
                viewHolder.avatarIv = ivAvatar;
                viewHolder.titleTV = tvTitle;
                viewHolder.distanceTV = tvDistance;
                viewHolder.addressTV = tvAddress;
                viewHolder.levelTV = tvLevel;
                viewHolder.capability1Tv = tvCap1;
                viewHolder.capability2Tv = tvCap2;
                viewHolder.capability3Tv = tvCap3;
                viewHolder.navVG = vgNav;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Capabilities arrive as one space-separated string; a null value keeps the empty
            // array and hides all three capability labels.
            String[] caps = new String[0];
            if (item.capabilities != null) {
                caps = item.capabilities.split(" ");
            }


            ImageLoader.getInstance().displayImage(item.pictureUrl, viewHolder.avatarIv);
            viewHolder.titleTV.setText(item.name);
            // Distance is treated as meters and shown in kilometers with one decimal, e.g. 2500
            // becomes 2.5 followed by the kilometer unit.
            viewHolder.distanceTV.setText(String.format("%.1f公里", Float.valueOf(item.distance) / 1000.0F));
            viewHolder.addressTV.setText(item.address);
            viewHolder.levelTV.setText(item.level);

            // Only the first three capabilities are shown and unused labels are hidden, so a
            // recycled row never keeps text from an earlier item: "A B" shows A and B and hides
            // the third. An empty string splits to one empty token, showing the first label blank.
            if (caps.length > 0) {
                viewHolder.capability1Tv.setText(caps[0]);
                viewHolder.capability1Tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.capability1Tv.setVisibility(View.GONE);
            }
            if (caps.length > 1) {
                viewHolder.capability2Tv.setText(caps[1]);
                viewHolder.capability2Tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.capability2Tv.setVisibility(View.GONE);
            }
            if (caps.length > 2) {
                viewHolder.capability3Tv.setText(caps[2]);
                viewHolder.capability3Tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.capability3Tv.setVisibility(View.GONE);
            }


            // The listener is set on every bind so it captures this row's item; a recycled view
            // would otherwise navigate to the hospital it showed before.
            viewHolder.navVG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Builds the destination from the item's latitude and longitude and passes it
                    // under the key target_location.
                    intent.putExtra("target_location", new LatLonPoint(Double.valueOf(item.latitude), Double.valueOf(item.longitude)));
                    intent.setClass(getActivity(), WalRouteActivity.class);
                    startActivity(intent);
                }
            });
            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Cache of one row's child views, stored as the row's tag.
         */
        private class ViewHolder {
            public ImageView avatarIv;
            public TextView titleTV;
            public TextView distanceTV;
            public TextView addressTV;
            public TextView levelTV;
            public TextView capability1Tv;
            public TextView capability2Tv;
            public TextView capability3Tv;
            public ViewGroup navVG;
        }

    }
}
