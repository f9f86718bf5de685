package com.jalrirex.sos.widget.refreshlayout.listener;

import com.jalrirex.sos.widget.refreshlayout.api.RefreshLayout;

/**
 * Called when the user has reached the end of the list and wants more; finishLoadmore ends it.
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
