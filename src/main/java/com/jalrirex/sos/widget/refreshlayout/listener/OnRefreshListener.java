package com.jalrirex.sos.widget.refreshlayout.listener;

import com.jalrirex.sos.widget.refreshlayout.api.RefreshLayout;

/**
 * Called when the user has pulled the list down to refresh; finishRefresh ends it.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
