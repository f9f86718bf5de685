/*
 * Connects JoinRescueActivity's view fields to the views in its layout and routes the OK and
 * Cancel buttons to ok() and cancel(). The constructor looks up each id in the given source view
 * and fails if any required view is missing. unbind nulls those fields and removes both click
 * listeners; calling it a second time throws.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class JoinRescueActivity_ViewBinding implements Unbinder {
  private JoinRescueActivity target;

  private View view2131296354;

  private View view2131296340;

  @UiThread
  public JoinRescueActivity_ViewBinding(JoinRescueActivity target) {
    // Uses the decor view as the source, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinRescueActivity_ViewBinding(final JoinRescueActivity target, View source) {
    this.target = target;

    View view;
    target._vpRescues = Utils.findRequiredViewAsType(source, R.id.vp_rescues, "field '_vpRescues'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field '_btnOK' and method 'ok'");
    target._btnOK = Utils.castView(view, R.id.btn_ok, "field '_btnOK'", Button.class);
    // Kept so unbind can detach the listener from this exact button.
    view2131296354 = view;
    // Debounced, so a rapid second tap does not run ok() or cancel() again while the first is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field '_btnCancel' and method 'cancel'");
    target._btnCancel = Utils.castView(view, R.id.btn_cancel, "field '_btnCancel'", Button.class);
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    target._ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field '_ivLeft'", ImageView.class);
    target._ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field '_ivRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinRescueActivity target = this.target;
    // target is nulled below, so this check makes a repeated unbind fail instead of clearing the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._vpRescues = null;
    target._btnOK = null;
    target._btnCancel = null;
    target._ivLeft = null;
    target._ivRight = null;

    view2131296354.setOnClickListener(null);
    view2131296354 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
  }
}
