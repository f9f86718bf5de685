/*
 * Looks up two required views in the inflated layout, casts each to its type and stores it in a
 * field of the fragment. unbind nulls both fields and can run only once, because the held target
 * is cleared on the first call.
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

/**
 * Binds the article list and its swipe-to-refresh; ButterKnife.bind in onCreateView creates it.
 */
public class KnowledgeFragment_ViewBinding implements Unbinder {
  private KnowledgeFragment target;

  @UiThread
  public KnowledgeFragment_ViewBinding(KnowledgeFragment target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes this throw at bind time, with the field name in the
    // message.
    target._listview = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listview'", ListView.class);
    target._swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field '_swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgeFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._listview = null;
    target._swipeRefreshLayout = null;
  }
}
