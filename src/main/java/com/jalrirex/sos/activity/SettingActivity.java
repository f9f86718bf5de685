/*
 * Shows the settings screen: the header title, the app version taken from ClientUtils, two rows
 * that open the about and agreement pages in WebviewActivity, and a logout action. A single
 * onClick handler, bound to four views through the annotation, switches on the clicked view's id.
 */
package com.jalrirex.sos.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.WebViewModel;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.PreferencesUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.user_setting_about)
    RelativeLayout aboutLayout;
    @BindView(R.id.user_setting_agreement)
    RelativeLayout agreementLayout;
    @BindView(R.id.user_setting_version)
    TextView versionTv;
    @BindView(R.id.user_setting_logout)
    TextView exitBtn;
    @BindView(R.id.header_back_iv)
    ImageView backIv;
    @BindView(R.id.header_title)
    TextView headerTv;

    private int versionCode;
    private String versionName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_setting_layout);
        ButterKnife.bind(this);
        headerTv.setText(R.string.setting);
        getAppVersionInfo(this);
    }

    /**
     * Despite the Context parameter, the text goes straight into versionTv, so this must run after
     * binding.
     */
    private void getAppVersionInfo(Context context) {
        versionTv.setText(ClientUtils.getAppVersion(context));
    }

    @Override
    @OnClick({R.id.header_back_iv, R.id.user_setting_about, R.id.user_setting_agreement, R.id.user_setting_logout})
    public void onClick(View v) {
        // Any id not listed falls through without action.
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.user_setting_about:
                //关于
                WebViewModel aboutModel = new WebViewModel("", PreferencesUtil.getAboutUrl(), null);
                // The model is passed as an extra under the key web_view_model, with an empty
                // first argument and the URL read from preferences.
                startActivity(new Intent(this, WebviewActivity.class).putExtra("web_view_model", aboutModel));
                break;
            case R.id.user_setting_agreement:
                // Works like the about row, but uses the agreement URL.
                WebViewModel agreementModel = new WebViewModel("", PreferencesUtil.getAgreementUrl(), null);
                startActivity(new Intent(this, WebviewActivity.class).putExtra("web_view_model", agreementModel));
                break;
            case R.id.user_setting_logout:
                // Logout is left entirely to ClientUtils; this activity does not finish itself
                // here.
                ClientUtils.logout(this);
                break;
        }
    }
}
