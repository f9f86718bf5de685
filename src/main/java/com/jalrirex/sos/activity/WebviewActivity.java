/*
 * Shows a web page inside an activity with a header bar. onCreate reads a WebViewModel and an
 * optional class name from the intent extras. It sets the title and passes the model's url and
 * content to startWebView, which loads a remote address or renders the content as HTML. If a class
 * name is given, that class is built by reflection as a WebViewCustomActionBar and placed in the
 * header's right-hand group. The back key steps back through page history before the activity
 * closes.
 */
package com.jalrirex.sos.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.WebViewModel;
import com.jalrirex.sos.utils.PreferencesUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class WebviewActivity extends BaseActivity {

    private static final String TAG = "WebviewActivity";

    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_right_custom_group)
    ViewGroup _rightCustomVG;
    @BindView(R.id.header_right_tv)
    TextView _rightTv;

    @BindView(R.id.webView1)
    WebView _webView;
    ImageView _ivBookmark;

    /**
     * Base class for header panels that onCreate builds by reflection. A subclass must declare a
     * public (Context, AttributeSet) constructor, because that is the only constructor looked up.
     */
    public abstract static class WebViewCustomActionBar extends LinearLayout {


        public WebViewCustomActionBar(Context context, AttributeSet attrs) {
            super(context, attrs);

            this.setOrientation(LinearLayout.HORIZONTAL);
        }

        /**
         * Called once right after construction and before the panel is added to the header.
         * webViewModel is null when the intent carried none.
         */
        public abstract void init(Activity activity, WebViewModel webViewModel, TextView titleTV);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        WebViewModel webViewModel = getIntent().getParcelableExtra("web_view_model");
        // Fully qualified name of a WebViewCustomActionBar subclass. If it is missing or empty, no
        // custom panel is built.
        String customActionBar = getIntent().getStringExtra("customActionBar");
        if (webViewModel != null) {
            _titleTv.setText(webViewModel.title);
            startWebView(webViewModel.url, webViewModel.content);
        }

        // The right text view is hidden every time; a custom panel, if one is built, shows in the
        // right group instead.
        _rightTv.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(customActionBar)) {
            try {
                Class<?> clazz = Class.forName(customActionBar);
                Constructor<?> ctor = clazz.getConstructor(Context.class, AttributeSet.class);
                Object object = ctor.newInstance(this, null);
                WebViewCustomActionBar customRightPanel = (WebViewCustomActionBar) object;
                customRightPanel.init(this, webViewModel, _titleTv);
                _rightCustomVG.setVisibility(View.VISIBLE);
                _rightCustomVG.addView(customRightPanel);
            } catch (Exception e) {
                Log.w(TAG, e.toString());
            }
        }


    }


    @OnClick(R.id.header_back_iv)
    public void back() {
        finish();
    }

    private void startWebView(String url, String content) {
        // Loading link clicks in this same WebView puts later pages into its history, which
        // onBackPressed walks back through.
        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        WebSettings webSettings = _webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Addresses starting with "http" in any letter case are loaded as URLs, so https passes
        // too. Anything else, including a null or empty url, falls through to rendering content as
        // HTML.
        if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("http")) {
            String idToken = PreferencesUtil.getAuthIdToken();
            // The bearer goes only to the app's own server, never to another host.
            if (!TextUtils.isEmpty(idToken) && url.startsWith(ApiManager.getUrl())) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + idToken);
                _webView.loadUrl(url, headers);
            } else
                _webView.loadUrl(url);
        } else
            _webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {//按返回键时，上一步
        // Each back press goes one page back while history exists. Only on the first page does the
        // default handling close the activity.
        if (_webView.canGoBack()) {
            _webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

}
