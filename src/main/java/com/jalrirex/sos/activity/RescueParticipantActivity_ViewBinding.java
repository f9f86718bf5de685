/*
 * Binds RescueParticipantActivity's header title, back icon and list fields from a view tree, and
 * routes clicks on the history row to the activity's onClick. unbind nulls the fields and detaches
 * that click listener. The one-argument constructor uses the activity's decor view as the tree.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class RescueParticipantActivity_ViewBinding implements Unbinder {
  private RescueParticipantActivity target;

  /**
   * Kept so unbind can remove the listener set on the history row.
   */
  private View view2131296604;

  @UiThread
  public RescueParticipantActivity_ViewBinding(RescueParticipantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RescueParticipantActivity_ViewBinding(final RescueParticipantActivity target,
      View source) {
    this.target = target;

    View view;
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTv'", TextView.class);
    target._backIv = Utils.findRequiredViewAsType(source, R.id.header_back_iv, "field '_backIv'", ImageView.class);
    target._listView = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listView'", ListView.class);
    // Throws when the history row is missing, naming onClick as the binding that needed it.
    view = Utils.findRequiredView(source, R.id.histroy_record_vg, "method 'onClick'");
    view2131296604 = view;
    // The debouncing listener drops further taps until the current one has been processed, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RescueParticipantActivity target = this.target;
    // A second unbind throws, since the first drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._titleTv = null;
    target._backIv = null;
    target._listView = null;

    view2131296604.setOnClickListener(null);
    view2131296604 = null;
  }
}
