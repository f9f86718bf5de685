/*
 * Looks up MedBagFragment's list view and swipe layout in the inflated view and stores them in its
 * fields; unbind clears those fields again. ButterKnife.bind in MedBagFragment uses this binding.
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

public class MedBagFragment_ViewBinding implements Unbinder {
  private MedBagFragment target;

  @UiThread
  public MedBagFragment_ViewBinding(MedBagFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is missing or the view has
    // another type.
    target._listview = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listview'", ListView.class);
    target._swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field '_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MedBagFragment target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._listview = null;
    target._swipeRefreshLayout = null;
  }
}
