/*
 * Assigns InstitutionFragment's list view and swipe layout from the inflated view and nulls them
 * again on unbind. findRequiredViewAsType fails if either id is missing or has another type, and a
 * second unbind throws because target is cleared first.
 */
package com.jalrirex.sos.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class InstitutionFragment_ViewBinding implements Unbinder {
  private InstitutionFragment target;

  @UiThread
  public InstitutionFragment_ViewBinding(InstitutionFragment target, View source) {
    this.target = target;

    target._listview = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listview'", ListView.class);
    target._swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field '_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Uses a local copy so the fragment's fields can still be nulled after this.target is cleared.
    InstitutionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._listview = null;
    target._swipeRefreshLayout = null;
  }
}
