/*
 * Fills RescueHistoryActivity's three bound view fields from a view tree and clears them again on
 * unbind. The one-argument constructor uses the activity's decor view as that tree.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class RescueHistoryActivity_ViewBinding implements Unbinder {
  private RescueHistoryActivity target;

  @UiThread
  public RescueHistoryActivity_ViewBinding(RescueHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RescueHistoryActivity_ViewBinding(RescueHistoryActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type.
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTv'", TextView.class);
    target._backIv = Utils.findRequiredViewAsType(source, R.id.header_back_iv, "field '_backIv'", ImageView.class);
    target._listView = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RescueHistoryActivity target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._titleTv = null;
    target._backIv = null;
    target._listView = null;
  }
}
