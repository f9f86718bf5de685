/*
 * Lists nearby stations from AccountApiUtils.getAroundStations in a pull-to-refresh ListView. Each
 * row shows the station's name, its distance in kilometres, its address and up to three materials
 * with their quantities. Tapping a row's navigation area opens WalRouteActivity with the station's
 * coordinates. reloadList refills the shared _dataSrc in place and notifies the adapter. onResume
 * reloads at most once a minute, while a swipe always reloads.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.services.core.LatLonPoint;
import com.jalrirex.sos.R;
import com.jalrirex.sos.activity.WalRouteActivity;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.AroundStationModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MedBagFragment extends Fragment {
    private static final String TAG = "MedBagFragment";

    private View rootView;

    @BindView(R.id.listview)
    ListView _listview;
    @BindView(R.id.swipeToRefresh)
    SwipeRefreshLayout _swipeRefreshLayout;
    /**
     * AroundStationAdapter holds this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged updates the rows without a new adapter.
     */
    private List<AroundStationModel> _dataSrc = new ArrayList<>();

    /**
     * Time in milliseconds of the last load started from onResume. Starting at 0 lets the first
     * resume load, and swipe reloads leave it unchanged.
     */
    private long _lastTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_med_bag, null);
        ButterKnife.bind(this, rootView);

        _listview.setDividerHeight(0);
        _listview.setDivider(null);
        _listview.setAdapter(new AroundStationAdapter(getContext(), _dataSrc));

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
        // 60 秒以内不重复加载
        if (new Date().getTime() > _lastTime + 60000) {
            // The stamp is taken before the request, so a resume within 60000 ms skips loading
            // even if this load has not returned. Example: after a load at 10000 ms, a resume at
            // 40000 ms tests 40000 > 70000, which is false, so nothing reloads.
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
     * Fetches stations with the argument 3000. The callback replaces the list contents, redraws
     * the rows and ends the refresh spinner.
     */
    private void reloadList() {
        AccountApiUtils.getAroundStations(getActivity(),
                3000, new ObjectCallback<AroundStationModel[]>() {

                    @Override
                    public void run(AroundStationModel[] result) {
                        // Clearing before adding means an empty result leaves an empty list
                        // instead of stale stations.
                        _dataSrc.clear();
                        _dataSrc.addAll(Arrays.asList(result));
                        ((ArrayAdapter<AroundStationModel>) _listview.getAdapter()).notifyDataSetChanged();
                        _swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Binds each station to an item_med_bag row using the ViewHolder pattern. Resource 0 is passed
     * because getView inflates the row layout itself.
     */
    public class AroundStationAdapter extends ArrayAdapter<AroundStationModel> {
        public AroundStationAdapter(Context context, List<AroundStationModel> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            AroundStationModel item = getItem(position);
            ViewHolder viewHolder;
            // Views are looked up only when a row is first inflated; a recycled row gets them back
            // from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_med_bag, parent, false);

                TextView titleTV = (TextView)convertView.findViewById(R.id.title_tv);
                TextView distanceTV = (TextView)convertView.findViewById(R.id.distance_tv);
                TextView addressTV = (TextView)convertView.findViewById(R.id.address_tv);
                TextView materialName0Tv = (TextView)convertView.findViewById(R.id.material_name_0);
                TextView materialQuantity0Tv = (TextView)convertView.findViewById(R.id.material_quantity_0);
                TextView materialName1Tv = (TextView)convertView.findViewById(R.id.material_name_1);
                TextView materialQuantity1Tv = (TextView)convertView.findViewById(R.id.material_quantity_1);
                TextView materialName2Tv = (TextView)convertView.findViewById(R.id.material_name_2);
                TextView materialQuantity2Tv = (TextView)convertView.findViewById(R.id.material_quantity_2);
                ViewGroup navVG = (ViewGroup)convertView.findViewById(R.id.navigation_ll);

                viewHolder = new ViewHolder();
                viewHolder.titleTV = titleTV;
                viewHolder.distanceTV = distanceTV;
                viewHolder.addressTV = addressTV;
                viewHolder.materialName0Tv = materialName0Tv;
                viewHolder.materialQuantity0Tv = materialQuantity0Tv;
                viewHolder.materialName1Tv = materialName1Tv;
                viewHolder.materialQuantity1Tv = materialQuantity1Tv;
                viewHolder.materialName2Tv = materialName2Tv;
                viewHolder.materialQuantity2Tv = materialQuantity2Tv;
                viewHolder.navVG = navVG;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.titleTV.setText(item.name);
            // The distance is converted to a number and scaled by 0.001, then shown with one
            // decimal. Example: 1234 becomes 1.234 and shows as 1.2公里.
            viewHolder.distanceTV.setText(String.format("%.1f公里", Float.valueOf(item.distance) * 0.001f));
            viewHolder.addressTV.setText(item.address);

            // At most three materials are shown and further entries are ignored. The slots are
            // cleared first, so a slot that the station does not fill shows nothing on a recycled row.
            viewHolder.materialName0Tv.setText("");
            viewHolder.materialQuantity0Tv.setText("");
            viewHolder.materialName1Tv.setText("");
            viewHolder.materialQuantity1Tv.setText("");
            viewHolder.materialName2Tv.setText("");
            viewHolder.materialQuantity2Tv.setText("");
            // A null materials array leaves all three slots blank, since they were cleared above.
            if (item.materials != null) {
                if (item.materials.length > 0) {
                    viewHolder.materialName0Tv.setText(item.materials[0].name);
                    viewHolder.materialQuantity0Tv.setText(String.valueOf(item.materials[0].quantity));
                }
                if (item.materials.length > 1) {
                    viewHolder.materialName1Tv.setText(item.materials[1].name);
                    viewHolder.materialQuantity1Tv.setText(String.valueOf(item.materials[1].quantity));
                }
                if (item.materials.length > 2) {
                    viewHolder.materialName2Tv.setText(item.materials[2].name);
                    viewHolder.materialQuantity2Tv.setText(String.valueOf(item.materials[2].quantity));
                }
            }

            // The coordinates are converted with Double.valueOf and captured in a final local, so
            // the listener below routes to this row's station.
            final LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(item.latitude), Double.valueOf(item.longitude));
            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // station's target.
            viewHolder.navVG.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("target_location", latLonPoint);
                    intent.setClass(MedBagFragment.this.getActivity(), WalRouteActivity.class);
                    MedBagFragment.this.startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Caches a row's views so a recycled row needs no findViewById. The three name and
         * quantity pairs are the fixed material slots.
         */
        private class ViewHolder {
            public TextView titleTV;
            public TextView distanceTV;
            public TextView addressTV;
            public TextView materialName0Tv;
            public TextView materialQuantity0Tv;
            public TextView materialName1Tv;
            public TextView materialQuantity1Tv;
            public TextView materialName2Tv;
            public TextView materialQuantity2Tv;
            public ViewGroup navVG;
        }
    }
}
