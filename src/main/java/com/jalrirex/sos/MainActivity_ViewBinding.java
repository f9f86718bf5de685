/*
 * Binds MainActivity's header views and click handlers from a root view, and undoes that in
 * unbind. The constructor looks up each required view by id and stores it in the activity's
 * fields. It attaches debounced click listeners that call openUserInfo and showRescueList, and
 * keeps those two clickable views so unbind can detach their listeners.
 */
package com.jalrirex.sos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131296592;

  private View view2131296595;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field 'backIv' and method 'openUserInfo'");
    target.backIv = Utils.castView(view, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserInfo();
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.header_right_iv, "field 'rightIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.header_right_custom_group, "field '_rightCustomVg' and method 'showRescueList'");
    target._rightCustomVg = Utils.castView(view, R.id.header_right_custom_group, "field '_rightCustomVg'", LinearLayout.class);
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRescueList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.rightIv = null;
    target._rightCustomVg = null;

    // Clearing the listeners stops these views from holding the anonymous listeners, which
    // reference the activity.
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
  }
}
