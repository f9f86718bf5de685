/*
 * Shows rescue requests as swipeable pages in a dialog-style window and returns the chosen rescue
 * to the caller. The starting list arrives as a JSON extra parsed with Gson. Later AskJoinModel
 * events from EventBus append rescues whose ids are not yet present. The pager adapter reads the
 * same list object the activity changes, so after each change notifyDataSetChanged and
 * setButtonText refresh the pages, button labels and arrow icons. Tapping OK or Cancel ends the
 * activity, passing the current page's rescue back when the list is not empty.
 */
package com.jalrirex.sos.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.R;
import com.jalrirex.sos.bean.AskJoinModel;
import com.jalrirex.sos.bean.RescueModel;
import com.jalrirex.sos.bean.SaviourModel;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JoinRescueActivity extends Activity {
    private static final String TAG = "JoinRescue";
    @BindView(R.id.vp_rescues)
    ViewPager _vpRescues;
    @BindView(R.id.btn_ok)
    Button _btnOK;
    @BindView(R.id.btn_cancel)
    Button _btnCancel;
    @BindView(R.id.iv_left)
    ImageView _ivLeft;
    @BindView(R.id.iv_right)
    ImageView _ivRight;

    String _action;
    /**
     * Shared by reference with CustomPagerAdapter and never null after onCreate; every page index
     * used by the activity indexes into this list.
     */
    List<RescueModel> _rescues;

    public JoinRescueActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_rescue);
        // The vertical margin is a fraction of the screen height, so -0.2 shifts the window by a
        // fifth of the screen from where its gravity would place it.
        getWindow().getAttributes().verticalMargin = -0.2F;
        // Binding reads views from the window's decor view, so it must run after setContentView or
        // the required views are not found.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so AskJoinModel events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        _action = getIntent().getStringExtra("action");
        String jsons = getIntent().getStringExtra("rescues");
        // Gson returns null for a missing extra; an empty list then stands in, so the adapter and
        // addRescues share one list from the start.
        _rescues = new Gson().fromJson(jsons, new TypeToken<List<RescueModel>>(){}.getType());
        if (_rescues == null) {
            _rescues = new ArrayList<>();
        }
        _vpRescues.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setButtonText(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        _vpRescues.setAdapter(new CustomPagerAdapter(JoinRescueActivity.this, _rescues));
        // The listener fires only on later page changes, so the first page's labels and arrows are
        // set directly.
        setButtonText(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread, and it updates the
     * pager and buttons, so such events must be posted from the main thread.
     */
    @Subscribe
    public void receiveAskJoinNotification(AskJoinModel askJoinModel) {
        addRescues(askJoinModel.rescueModels);
    }

    /**
     * Appends only rescues whose id is not already listed, compared case-insensitively. For
     * example, if the list holds "A1" and "b2" and the event brings "a1" and "C3", only "C3" is
     * added. Incoming duplicates within one array are also caught, because each added rescue is
     * seen by the next inner scan.
     */
    private void addRescues(RescueModel[] rescues) {
        if (_rescues == null) {
            _rescues = new ArrayList<>();
        }
        for (RescueModel rescueModel : rescues) {
            boolean found = false;
            for (RescueModel tmp : _rescues) {
                if (tmp.getId().equalsIgnoreCase(rescueModel.getId())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                _rescues.add(rescueModel);
            }
        }
        // The adapter holds this same list object, so appending here is enough for the pager to
        // see new pages. Replacing _rescues with a new list instead would leave the adapter on the
        // old one.
        _vpRescues.getAdapter().notifyDataSetChanged();
        // The current index is kept, so the labels are recomputed for whatever rescue now sits at
        // it.
        setButtonText(_vpRescues.getCurrentItem());
    }

    /**
     * Returns RESULT_CANCELED with the shown rescue in the "rescue" extra. Depending on the user's
     * role, the button reads as finish, exit or decline. An empty list closes with no extra at
     * all.
     */
    @OnClick(R.id.btn_cancel) public void cancel() {
        // With no rescue to answer the screen closes without a result.
        if (_rescues.isEmpty()) {
            finish();
            return;
        }
        int idx = _vpRescues.getCurrentItem();
        RescueModel rescueModel = _rescues.get(idx);

        setResult(RESULT_CANCELED, new Intent().putExtra("rescue", rescueModel));

        finish();
    }

    /**
     * Same shape as cancel but with RESULT_OK; the OK label reads call again, rejoin or join
     * depending on the user's role.
     */
    @OnClick(R.id.btn_ok) public void ok() {
        if (_rescues.isEmpty()) {
            finish();
            return;
        }
        int idx = _vpRescues.getCurrentItem();
        RescueModel rescueModel = _rescues.get(idx);
        setResult(RESULT_OK, new Intent().putExtra("rescue", rescueModel));
        finish();

    }

    /**
     * Labels depend on the user's role, checked in order: creator first, then saviour, then
     * neither. A creator who is also a saviour therefore gets the creator labels. If the index is
     * out of range or the rescue has no caller, the buttons keep their previous text.
     */
    private void setButtonText(final int position) {
        if (position >= 0 && position < _rescues.size() && _rescues.get(position).getCaller() != null) {
            if (isMyCreatedRescue(_rescues.get(position))) {
                _btnOK.setText(R.string.call_rescue_again);
                _btnCancel.setText(R.string.finish_rescue);
            } else if (isMyJoinedRescue(_rescues.get(position))) {
                _btnOK.setText(R.string.rejoin);
                _btnCancel.setText(R.string.exit_from_rescue);
            } else {
                _btnOK.setText(R.string.join_rescue);
                _btnCancel.setText(R.string.not_join_rescue);
            }
        }
        // With 3 rescues, position 2 shows the left arrow and hides the right one; with a single
        // rescue both arrows are hidden.
        _ivLeft.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        _ivRight.setVisibility(position == _rescues.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * True only when every link down to the caller's username is non-null and that username equals
     * the stored account, ignoring case.
     */
    public static boolean isMyCreatedRescue(RescueModel rescueModel) {
        return (rescueModel != null
                && rescueModel.getCaller() != null
                && rescueModel.getCaller().getUsername()!= null
                && rescueModel.getCaller().getUsername().equalsIgnoreCase(PreferencesUtil.getUserAccount()));
    }

    /**
     * Scans the saviours for one whose username matches the stored account, ignoring case, and
     * stops at the first match.
     */
    public static boolean isMyJoinedRescue(RescueModel rescueModel) {
        boolean isMyJoined = false;
        for (SaviourModel saviourModel: rescueModel.getSaviours()) {
            if (saviourModel.user.getUsername().equalsIgnoreCase(PreferencesUtil.getUserAccount())) {
                isMyJoined = true;
                break;
            }
        }

        return isMyJoined;
    }

    /**
     * Builds each page from scratch from the activity's list, which it uses directly rather than
     * copying; getCount follows that list's size.
     */
    public class CustomPagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<RescueModel> _dataSrc;

        public CustomPagerAdapter(Context context, List<RescueModel> rescueModels) {
            mContext = context;
            _dataSrc = rescueModels;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            RescueModel rescueModel = _dataSrc.get(position);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without attaching so the page can be added to the pager explicitly at the
            // end and returned as the page key.
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_rescue, collection, false);

            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
            TextView tvAddress = (TextView) layout.findViewById(R.id.tv_address);
            WebView wvAddress = (WebView) layout.findViewById(R.id.wv_address);
            List<ImageView> saviourIVs = new ArrayList<>();
            saviourIVs.add((ImageView) layout.findViewById(R.id.saviour_0_iv));
            saviourIVs.add((ImageView) layout.findViewById(R.id.saviour_1_iv));
            saviourIVs.add((ImageView) layout.findViewById(R.id.saviour_2_iv));
            saviourIVs.add((ImageView) layout.findViewById(R.id.saviour_3_iv));
            saviourIVs.add((ImageView) layout.findViewById(R.id.saviour_4_iv));
            saviourIVs.add((ImageView) layout.findViewById(R.id.saviour_5_iv));

            if (rescueModel.getCaller() != null && rescueModel.getCaller().getFullName() != null) {
                tvName.setText(rescueModel.getCaller().getFullName());
            }

            if (rescueModel.getAddress() != null) {
                String address = rescueModel.getAddress();
                // Straight-line distance in metres from the app's current position to the rescue's
                // coordinates, truncated to an int, so 352.8 m shows as 352.
                DPoint dp1 = new DPoint(GfaApplication.getLatitude(), GfaApplication.getLongitude());
                DPoint dp2 = new DPoint(Double.valueOf(rescueModel.getLatitude()), Double.valueOf(rescueModel.getLongitude()));
                Log.d(TAG, String.format("distance,from=%f,%f,to=%f,%f",
                        dp1.getLatitude(), dp1.getLongitude(),
                        dp2.getLatitude(), dp2.getLongitude()));
                String distance = String.format(Locale.getDefault(),
                        "%s%d%s",
                        mContext.getResources().getString(R.string.distance),
                        (int) CoordinateConverter.calculateLineDistance(dp1, dp2),
                        mContext.getResources().getString(R.string.meter));
                // Long texts float right, short ones left
                StringBuilder sb = new StringBuilder();
                // Both texts are HTML-escaped before insertion, so characters such as < or & in an
                // address show as text. Each div's class is chosen by length: a 12-character
                // address gets "right", a 10-character one gets "left".
                sb.append("<!DOCTYPE html>")
                        .append("<html><head><meta name='viewport' content='width=device-width, initial-scale=1'><title>Location+Distance</title></head>")
                        .append("<style>.right {float: right;white-space: nowrap;line-height:1.1em;display:block;}")
                        .append(".left {float:left;white-space: nowrap;line-height: 1.1em;top: 1.1em;}")
                        .append("body {margin: 0px;overflow: hidden;font-size:1.1em;} div {color:#333333;}</style>")
                        .append("<body><div class='")
                        .append(address.length() > 10 ? "right" : "left")
                        .append("'>").append(TextUtils.htmlEncode(address)).append("</div>")
                        .append("<div class='")
                        .append(distance.length() > 10 ? "right" : "left")
                        .append("'>").append(TextUtils.htmlEncode(distance)).append("</div>")
                        .append("</body></html>");

                wvAddress.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);
            }
            // Same role order as setButtonText, so the page title and the buttons agree.
            if (isMyCreatedRescue(rescueModel)) {
                tvTitle.setText(R.string.your_created_rescue);
            } else if (isMyJoinedRescue(rescueModel)) {
                tvTitle.setText(R.string.you_are_in_the_rescue);
            } else {
                tvTitle.setText(R.string.wait_for_rescue);
            }
            // The index carries over to the hiding loop, so slots after the last shown avatar are
            // hidden.
            int i;
            if (rescueModel.getSaviours() != null) {
                // At most six avatars are shown. With 2 saviours, slots 0 and 1 are made visible
                // and slots 2 to 5 are hidden; with 8 saviours, only the first six appear.
                for (i = 0; i < rescueModel.getSaviours().length && i < saviourIVs.size(); i++) {
                    ImageView iv = saviourIVs.get(i);
                    SaviourModel saviour = rescueModel.getSaviours()[i];
                    ImageLoader.getInstance().displayImage(saviour.user.getAvatarUrl(), iv);
                    iv.setVisibility(View.VISIBLE);
                }
            } else {
                i = 0;
            }

            // Hide the remaining saviour slots
            for (; i < saviourIVs.size(); i++) {
                ImageView iv = saviourIVs.get(i);
                iv.setVisibility(View.GONE);
            }

            collection.addView(layout);
            // The layout itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem removes this same view.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return _dataSrc.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title when the caller or their full name is missing.
            return (_dataSrc.get(position).getCaller() != null && _dataSrc.get(position).getCaller().getFullName() != null) ? _dataSrc.get(position).getCaller().getFullName() : "";
        }

    }
}
