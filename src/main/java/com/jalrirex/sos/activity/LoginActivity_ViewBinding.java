/*
 * Connects LoginActivity's fields to views found by id under a root view, and sends taps on four
 * of them to the activity's onClick. unbind undoes all of it. The constructor fills seven target
 * fields. It also keeps its own reference to each clickable view, so unbind can still detach the
 * listeners after it has nulled the target's fields. Binding must happen after the login layout is
 * inflated, or the first required lookup fails.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

/**
 * Binds the login form and wires login, register, forgot-password and title clicks to onClick.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the activity's fields. unbind nulls it first, and that null is
   * what the repeat check tests.
   */
  private LoginActivity target;

  /**
   * Copies of the four clickable views, separate from the target's fields. Listeners can still be
   * removed through them after those fields are set to null.
   */
  private View loginView;
  private View toRegisterView;
  private View forgetPasswordView;
  private View headerTitleView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the message names the field
    // and method. castView throws if the view found is not a TextView.
    view = Utils.findRequiredView(source, R.id.login, "field 'tv_login' and method 'onClick'");
    target.tv_login = Utils.castView(view, R.id.login, "field 'tv_login'", TextView.class);
    loginView = view;
    // All four listeners call the same onClick, so the activity must tell the taps apart from the
    // view it is handed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_register, "field 'tv_to_register' and method 'onClick'");
    target.tv_to_register = Utils.castView(view, R.id.to_register, "field 'tv_to_register'", TextView.class);
    toRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'tv_forget_password' and method 'onClick'");
    target.tv_forget_password = Utils.castView(view, R.id.forget_password, "field 'tv_forget_password'", TextView.class);
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Phone, password and back arrow are bound as fields only. None of them gets a click listener
    // here.
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.backIv = Utils.findRequiredViewAsType(source, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.header_title, "field 'headerTitle' and method 'onClick'");
    target.headerTitle = Utils.castView(view, R.id.header_title, "field 'headerTitle'", TextView.class);
    headerTitleView = view;
    // Debouncing drops a repeat tap until the current one is handled, so the 20 taps that switch
    // the server have to be separate clicks.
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
    LoginActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the binding put into the activity.
    target.tv_login = null;
    target.tv_to_register = null;
    target.tv_forget_password = null;
    target.et_phone = null;
    target.et_password = null;
    target.backIv = null;
    target.headerTitle = null;

    // The listeners are removed through the private copies, because the target's fields were just
    // cleared.
    loginView.setOnClickListener(null);
    loginView = null;
    toRegisterView.setOnClickListener(null);
    toRegisterView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    headerTitleView.setOnClickListener(null);
    headerTitleView = null;
  }
}
