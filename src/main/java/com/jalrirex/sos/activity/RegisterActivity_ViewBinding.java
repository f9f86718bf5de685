/*
 * Connects RegisterActivity's annotated fields to views under the given source view and wires four
 * click targets to the activity's methods. The back icon calls back, the eye icon calls eye, the
 * code button calls sendVerifyCode and the ok view calls ok. Each handler goes through
 * ButterKnife's DebouncingOnClickListener. The clicked views are kept so unbind can remove their
 * listeners after nulling the activity's nine view fields, and a second unbind throws.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Holds one view per bound method, kept only so unbind can detach its listener.
   */
  private View backView;
  private View eyeView;
  private View sendVerifyCodeView;
  private View okView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches the window's decor view, so the activity must have called setContentView before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field '_backIv' and method 'back'");
    target._backIv = Utils.castView(view, R.id.header_back_iv, "field '_backIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument back method, so the clicked view itself is not passed on.
        target.back();
      }
    });
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTv'", TextView.class);
    target._rightTv = Utils.findRequiredViewAsType(source, R.id.header_right_tv, "field '_rightTv'", TextView.class);
    target._nameEt = Utils.findRequiredViewAsType(source, R.id.fullname_et, "field '_nameEt'", EditText.class);
    target._mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field '_mobileEt'", EditText.class);
    target._pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field '_pwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eye_iv, "field '_eyeIv' and method 'eye'");
    target._eyeIv = Utils.castView(view, R.id.eye_iv, "field '_eyeIv'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eye();
      }
    });
    target._veriCodeEt = Utils.findRequiredViewAsType(source, R.id.verify_code_et, "field '_veriCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_code_btn, "field '_veriCodeBtn' and method 'sendVerifyCode'");
    target._veriCodeBtn = Utils.castView(view, R.id.verify_code_btn, "field '_veriCodeBtn'", Button.class);
    sendVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerifyCode();
      }
    });
    // The ok view has no field in the activity, only a click binding, so it is looked up but never
    // cast.
    view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the null check before any field is
    // touched.
    this.target = null;

    target._backIv = null;
    target._titleTv = null;
    target._rightTv = null;
    target._nameEt = null;
    target._mobileEt = null;
    target._pwdEt = null;
    target._eyeIv = null;
    target._veriCodeEt = null;
    target._veriCodeBtn = null;

    // Removing the listeners keeps these views from calling into the activity after unbind, for
    // example starting another sendVerifyCode countdown.
    backView.setOnClickListener(null);
    backView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    sendVerifyCodeView.setOnClickListener(null);
    sendVerifyCodeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
