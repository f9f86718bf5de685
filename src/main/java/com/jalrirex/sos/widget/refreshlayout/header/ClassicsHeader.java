/*
 * Turns each RefreshHeader state into one fixed line of centred grey text. The view is its own
 * header view, so getView returns the TextView itself. SmartRefreshLayout uses it as its footer,
 * set once to the loading state, and it can also serve as the pulled header.
 */
package com.jalrirex.sos.widget.refreshlayout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalrirex.sos.widget.refreshlayout.api.RefreshHeader;

/**
 * A line of text telling the refresh state in words.
 */
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.GRAY);
        // 12 dp converted to pixels for this screen's density, then used as padding above and
        // below the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // Starts in the pull-down state so the view has text before any state change reaches it.
        onStateChanged(STATE_PULL_DOWN);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                setText("释放刷新");
                break;
            case STATE_REFRESHING:
                setText("正在刷新");
                break;
            case STATE_REFRESH_FINISHED:
                setText("刷新完成");
                break;
            case STATE_LOADING:
                setText("加载中...");
                break;
            // Both STATE_PULL_DOWN and any value outside the constants land here.
            default:
                setText("下拉刷新");
                break;
        }
    }
}
