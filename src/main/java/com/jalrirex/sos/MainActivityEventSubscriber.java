/*
 * Receives EventBus events and forwards them to the MainActivity given to the constructor. A
 * SosEvent asks the user to join that rescue, and a ReloadAccountInfoEvent redraws the avatar.
 */
package com.jalrirex.sos;

import android.util.Log;

import com.jalrirex.sos.event.ReloadAccountInfoEvent;
import com.jalrirex.sos.event.SosEvent;

import org.greenrobot.eventbus.Subscribe;

public class MainActivityEventSubscriber {
    private final static String TAG = "EventSubscriber";

    private MainActivity _mainActivity;

    public MainActivityEventSubscriber(MainActivity mainActivity) {
        _mainActivity = mainActivity;
    }

    @Subscribe
    public void onSosEvent(SosEvent event) {
        Log.i(TAG, "onSosEvent=" + event.rescueId);
        _mainActivity.askToJoinRescue(event.rescueId);
    }

    @Subscribe
    public void reloadAccountInfo(ReloadAccountInfoEvent event) {
        _mainActivity.showAvatar();
    }
}
