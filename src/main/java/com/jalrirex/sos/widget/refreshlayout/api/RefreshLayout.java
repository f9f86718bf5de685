package com.jalrirex.sos.widget.refreshlayout.api;

import android.view.View;

import com.jalrirex.sos.widget.refreshlayout.listener.OnLoadmoreListener;
import com.jalrirex.sos.widget.refreshlayout.listener.OnRefreshListener;

/**
 * A layout around a list: pull down at the top to refresh, pull up at the bottom to load more.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setEnableRefresh(boolean enable);

    /**
     * Ends a refresh started by a pull; does nothing when none is running.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends a load-more; does nothing when none is running.
     */
    RefreshLayout finishLoadmore();

    /**
     * true: everything is loaded, no more load-more until it is set back to false.
     */
    RefreshLayout setLoadmoreFinished(boolean finished);

    /**
     * The layout's own view.
     */
    View getLayout();
}
