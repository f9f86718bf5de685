/*
 * Builds the custom popup shown over a tapped map marker, using the marker's title as the name and
 * its snippet as the address. Each getInfoWindow call first copies the marker's data into fields,
 * then inflates a fresh view from them. The fields therefore always describe the marker most
 * recently shown. The navigation and detail buttons report clicks through the listener with those
 * stored values.
 */
package com.tencent.qcloud.timchat.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.tencent.qcloud.timchat.MyApplication;
import com.tencent.qcloud.timchat.R;

public class InfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
    /**
     * Inflation uses the application context rather than an activity.
     */
    private Context mContext = MyApplication.getContext();
    private RelativeLayout navigation;
    private RelativeLayout detail;
    private TextView nameTV;
    private TextView addrTV;
    private LinearLayout bottom_ll;
    private LatLng latLng;
    private String hospitalName;
    private String hospitalAddr;
    private String hospitalId;
    /**
     * Has to be set before a button is tapped, because onClick calls it without a null check.
     */
    private onButtonClickListener onButtonClick;

    @Override
    public View getInfoWindow(Marker marker) {
        initData(marker);
        return initView();
    }

    public void setOnButtonClick(onButtonClickListener onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null is enough here because getInfoWindow already supplies the whole window.
        return null;
    }

    /**
     * Marker title is used as the hospital name and snippet as the address.
     */
    private void initData(Marker marker) {
        latLng = marker.getPosition();
        hospitalName = marker.getTitle();
        hospitalAddr = marker.getSnippet();
        // The id is the map's own marker id, not an id from the hospital data.
        hospitalId = marker.getId();
    }

    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.info_win_adapter, null);
        navigation = (RelativeLayout) view.findViewById(R.id.navigation_LL);
        detail = (RelativeLayout) view.findViewById(R.id.detail_LL);
        nameTV = (TextView) view.findViewById(R.id.hospital_name);
        addrTV = (TextView) view.findViewById(R.id.hospital_addr);
        bottom_ll = (LinearLayout) view.findViewById(R.id.bottom_ll);

        nameTV.setText(hospitalName);
        addrTV.setText(hospitalAddr);
        // Markers whose title contains 志愿者 are volunteers, not hospitals, and the own-position
        // marker has no title, so the navigation and detail buttons are hidden.
        if (hospitalName == null || hospitalName.contains("志愿者")) {
            bottom_ll.setVisibility(View.GONE);
        } else {
            bottom_ll.setVisibility(View.VISIBLE);
        }
        // The listeners are set even when the button row is hidden.
        detail.setOnClickListener(this);
        navigation.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.navigation_LL) {
            onButtonClick.onBtnClick("navigation-" + hospitalName + "-" + hospitalId + "-" + hospitalAddr);

        }
        if (v.getId() == R.id.detail_LL) {
            // The payload joins action, name, marker id and address with hyphens, for example
            // "detail-Name-id-Addr".
            onButtonClick.onBtnClick("detail-" + hospitalName + "-" + hospitalId + "-" + hospitalAddr);

        }

    }

    public interface onButtonClickListener {
        void onBtnClick(String btn);
    }

}
