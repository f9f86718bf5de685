/*
 * Shows one hospital passed in the intent under the "ClickedHos" key. Its name becomes the header
 * title and its details URL is loaded into a WebView.
 */
package com.jalrirex.sos.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.AroundHospitalModel;

public class HospitalDetailActivity extends BaseActivity {

  @BindView(R.id.header_title)
  TextView titleTv;
  @BindView(R.id.header_back_iv)
  ImageView backIv;
  @BindView(R.id.hospital_detail_description)
  WebView desWv;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gfa_activity_hospital_detail);
    // Must follow setContentView so the annotated fields can be found in the layout.
    ButterKnife.bind(this);
    AroundHospitalModel hospital = getIntent().getParcelableExtra("ClickedHos");
    if(hospital != null){
      // An empty name falls back to the app name. With no hospital extra at all, the title still
      // shows the app name and the WebView loads nothing.
      titleTv.setText(TextUtils.isEmpty(hospital.name)?getString(R.string.app_name):hospital.name);
      desWv.loadUrl(hospital.detailsUrl);
    }else {
      titleTv.setText(R.string.app_name);
    }
    backIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
  }
}
