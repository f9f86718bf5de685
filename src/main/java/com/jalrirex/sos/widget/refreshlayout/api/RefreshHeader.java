package com.jalrirex.sos.widget.refreshlayout.api;

import android.view.View;

/**
 * The view a RefreshLayout shows above its content while it is pulled or refreshing.
 */
public interface RefreshHeader {

    int STATE_PULL_DOWN = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_REFRESH_FINISHED = 3;
    int STATE_LOADING = 4;

    View getView();

    /**
     * One of the STATE_ constants.
     */
    void onStateChanged(int state);
}
