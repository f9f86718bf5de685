/*
 * Fills SettingActivity's fields from views found by id under a root view, and routes taps on four
 * of them to the activity's onClick. unbind clears the fields and detaches those listeners. The
 * clickable views are also kept in private fields, so the listeners can still be removed once the
 * target's fields are null. The settings layout must be inflated before binding, because each
 * lookup is required.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

/**
 * Binds the settings rows and wires back, about, agreement and logout clicks to onClick.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Kept only so unbind can remove the click listeners after the target's fields are nulled.
   */
  private View aboutLayoutView;
  private View agreementLayoutView;
  private View exitBtnView;
  private View backIvView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The about and agreement rows must be RelativeLayouts, or castView throws.
    view = Utils.findRequiredView(source, R.id.user_setting_about, "field 'aboutLayout' and method 'onClick'");
    target.aboutLayout = Utils.castView(view, R.id.user_setting_about, "field 'aboutLayout'", RelativeLayout.class);
    aboutLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_setting_agreement, "field 'agreementLayout' and method 'onClick'");
    target.agreementLayout = Utils.castView(view, R.id.user_setting_agreement, "field 'agreementLayout'", RelativeLayout.class);
    agreementLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The version text is bound without a listener.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.user_setting_version, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_setting_logout, "field 'exitBtn' and method 'onClick'");
    target.exitBtn = Utils.castView(view, R.id.user_setting_logout, "field 'exitBtn'", TextView.class);
    exitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back arrow also goes through onClick, so the activity handles closing itself among the
    // other taps.
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header title is bound last, as a plain field with no listener.
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all six view references the binding set on the activity.
    target.aboutLayout = null;
    target.agreementLayout = null;
    target.versionTv = null;
    target.exitBtn = null;
    target.backIv = null;
    target.headerTv = null;

    // Each listener is removed through the saved view, not the target field that was just set to
    // null.
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
    agreementLayoutView.setOnClickListener(null);
    agreementLayoutView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
