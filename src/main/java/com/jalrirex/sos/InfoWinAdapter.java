/*
 * Builds the custom popup shown for a tapped map marker and passes button taps back to a listener.
 * getInfoWindow copies the marker's position, title, snippet and id into fields, then inflates the
 * hospital_info layout and fills it from them. The bottom bar of detail and navigation buttons is
 * hidden when the title is null or contains "志愿者". A tap sends one string that starts with
 * "detail-" or "navigation-" and carries the stored name, id and address.
 */
package com.jalrirex.sos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Marker信息窗口，自定义布局
 */
public class InfoWinAdapter implements AMap.InfoWindowAdapter,View.OnClickListener{
    private LatLng latLng;
    private String hospitalName;
    private String hospitalAddr;
    private String hospitalId;
    private TextView addrTV;
    private TextView nameTV;
    private RelativeLayout navigation;
    private RelativeLayout detail;
    private LinearLayout bottom_ll;

    /**
     * Taken from GfaApplication when the adapter is constructed, so it must be created after
     * Application.onCreate.
     */
    private Context mContext = GfaApplication.getContext();
    private onButtonClickListener onButtonClick;

    @Override
    public View getInfoWindow(Marker marker) {
        // The fields are overwritten each time a window is shown, so a tap reports whichever
        // marker was shown most recently.
        initData(marker);
        View view = initView();
        return view;
    }

    /**
     * setOnButtonClick must be called before a button can be tapped, because onClick calls the
     * listener without a null check.
     */
    public interface onButtonClickListener{
        void onBtnClick(String info);
    }

    public void setOnButtonClick(onButtonClickListener onButtonClick){
        this.onButtonClick = onButtonClick;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    private void initData(Marker marker){
        latLng = marker.getPosition();
        hospitalName = marker.getTitle();
        hospitalAddr = marker.getSnippet();
        // The id is the map's own marker id, not a value read from the title or snippet.
        hospitalId = marker.getId();
    }

    private View initView(){
        // Inflated with no parent, so the layout's root layout parameters are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hospital_info,null);
        navigation = view.findViewById(R.id.navigation_LL);
        detail = view.findViewById(R.id.detail_LL);
        nameTV = view.findViewById(R.id.hospital_name);
        addrTV = view.findViewById(R.id.hospital_addr);
        bottom_ll = view.findViewById(R.id.bottom_ll);

        nameTV.setText(hospitalName);
        addrTV.setText(hospitalAddr);
        // Titles containing 志愿者, and the own-position marker's missing title, hide the navigation
        // and detail bar.
        if (hospitalName == null || hospitalName.contains("志愿者"))
            bottom_ll.setVisibility(View.GONE);
        else
            bottom_ll.setVisibility(View.VISIBLE);

        detail.setOnClickListener(this);
        navigation.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The parts are joined with "-", for example "detail-City Hospital-m3-12 Main Rd"; a name
        // or address that contains "-" makes the pieces ambiguous to split.
        switch (v.getId()){
            case R.id.detail_LL:
                onButtonClick.onBtnClick("detail-" + hospitalName + "-" + hospitalId + "-" +hospitalAddr);
                break;
            case R.id.navigation_LL:
                onButtonClick.onBtnClick("navigation-" + hospitalName + "-" + hospitalId + "-" + hospitalAddr);
                break;
        }
    }
}
