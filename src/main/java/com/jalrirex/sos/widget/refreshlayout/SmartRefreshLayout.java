package com.jalrirex.sos.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.jalrirex.sos.widget.refreshlayout.api.RefreshHeader;
import com.jalrirex.sos.widget.refreshlayout.api.RefreshLayout;
import com.jalrirex.sos.widget.refreshlayout.header.ClassicsHeader;
import com.jalrirex.sos.widget.refreshlayout.listener.OnLoadmoreListener;
import com.jalrirex.sos.widget.refreshlayout.listener.OnRefreshListener;

/**
 * Vertical layout around one content view (a list), declared in the layout files. A downward drag
 * of more than TRIGGER_DP while the content is at its top starts a refresh; an upward drag of as
 * much while it is at its end starts a load-more, unless load-more is finished. The header shows
 * the state above the content while it is pulled or refreshing; a footer says "加载中..." while
 * more is loading. Only one of the two runs at a time, until finishRefresh / finishLoadmore.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int TRIGGER_DP = 60;
    private static final long FINISHED_SHOW_MS = 500L;

    private final int mTriggerDistance;
    private final int mTouchSlop;

    private View mContent;
    private RefreshHeader mHeader;
    private ClassicsHeader mFooter;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private boolean mEnableRefresh = true;
    private boolean mLoadmoreFinished;
    private boolean mRefreshing;
    private boolean mLoading;

    private float mDownY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIGGER_DP,
                context.getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The first child from the layout file is the content. It takes the space between header and
     * footer.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            mContent.setLayoutParams(lp);
        }
        mFooter = new ClassicsHeader(getContext());
        mFooter.onStateChanged(RefreshHeader.STATE_LOADING);
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /**
     * Puts the header above the content, in place of any earlier one. It stays hidden until the
     * content is pulled.
     */
    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        header.onStateChanged(RefreshHeader.STATE_PULL_DOWN);
        header.getView().setVisibility(GONE);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (!mRefreshing) return this;
        mRefreshing = false;
        showHeader(RefreshHeader.STATE_REFRESH_FINISHED);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) {
                    hideHeader();
                }
            }
        }, FINISHED_SHOW_MS);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (!mLoading) return this;
        mLoading = false;
        mFooter.setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        return this;
    }

    @Override
    public View getLayout() {
        return this;
    }

    /**
     * Takes the gesture from the content once it is a pull down at the top or a pull up at the
     * end.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && canStartRefresh() && !canContentScroll(-1)) {
                    return true;
                }
                if (dy < -mTouchSlop && canStartLoadmore() && !canContentScroll(1)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && canStartRefresh()) {
                    showHeader(dy > mTriggerDistance
                            ? RefreshHeader.STATE_RELEASE_TO_REFRESH : RefreshHeader.STATE_PULL_DOWN);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dy > mTriggerDistance && canStartRefresh() && !canContentScroll(-1)) {
                    startRefresh();
                } else if (dy < -mTriggerDistance && canStartLoadmore() && !canContentScroll(1)) {
                    startLoadmore();
                } else if (!mRefreshing) {
                    hideHeader();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!mRefreshing) {
                    hideHeader();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean canStartRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading && mRefreshListener != null;
    }

    private boolean canStartLoadmore() {
        return !mLoadmoreFinished && !mLoading && !mRefreshing && mLoadmoreListener != null;
    }

    /**
     * direction -1: up (towards the top), 1: down (towards the end).
     */
    private boolean canContentScroll(int direction) {
        return mContent != null && mContent.canScrollVertically(direction);
    }

    private void startRefresh() {
        mRefreshing = true;
        showHeader(RefreshHeader.STATE_REFRESHING);
        mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        mLoadmoreListener.onLoadmore(this);
    }

    private void showHeader(int state) {
        if (mHeader == null) return;
        mHeader.onStateChanged(state);
        mHeader.getView().setVisibility(VISIBLE);
    }

    private void hideHeader() {
        if (mHeader == null) return;
        mHeader.getView().setVisibility(GONE);
        mHeader.onStateChanged(RefreshHeader.STATE_PULL_DOWN);
    }
}
