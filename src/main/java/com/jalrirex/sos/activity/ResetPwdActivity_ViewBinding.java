/*
 * Connects ResetPwdActivity's annotated fields and click methods to the views of its layout, and
 * undoes that in unbind. The constructor looks up each view by id under the given root and casts
 * it into the matching field. For the four clickable views it also keeps a reference and sets a
 * debouncing listener that calls back into the activity. unbind clears the target, the fields and
 * those listeners.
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

public class ResetPwdActivity_ViewBinding implements Unbinder {
    private ResetPwdActivity target;

    /**
     * These references are kept only so unbind can remove the click listeners set here.
     */
    private View backView;
    private View eyeView;
    private View veriCodeBtnView;
    private View okView;

    @UiThread
    public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
        // The one-argument form searches the activity's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method, so a failed lookup for this id
        // reports both.
        view = Utils.findRequiredView(source, R.id.header_back_iv, "field '_backIv' and method 'back'");
        target._backIv = Utils.castView(view, R.id.header_back_iv, "field '_backIv'", ImageView.class);
        backView = view;
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a quick double tap calls back() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        target._titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTv'", TextView.class);
        target._rightTv = Utils.findRequiredViewAsType(source, R.id.header_right_tv, "field '_rightTv'", TextView.class);
        target._mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field '_mobileEt'", EditText.class);
        target._pwdEt = Utils.findRequiredViewAsType(source, R.id.pwd_et, "field '_pwdEt'", EditText.class);
        target._confirmPwdEt = Utils.findRequiredViewAsType(source, R.id.confirm_pwd_et, "field '_confirmPwdEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.eye_iv, "field '_eyeIv' and method 'eye'");
        target._eyeIv = Utils.castView(view, R.id.eye_iv, "field '_eyeIv'", ImageView.class);
        eyeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.eye();
            }
        });
        target._veriCodeEt = Utils.findRequiredViewAsType(source, R.id.verify_code_et, "field '_veriCodeEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.verify_code_btn, "field '_veriCodeBtn' and method 'sendVerifyCode'");
        target._veriCodeBtn = Utils.castView(view, R.id.verify_code_btn, "field '_veriCodeBtn'", Button.class);
        veriCodeBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendVerifyCode();
            }
        });
        // The ok view has no field in the activity, so this reference exists only for unbinding.
        view = Utils.findRequiredView(source, R.id.ok, "method 'ok'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.ok();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ResetPwdActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target._backIv = null;
        target._titleTv = null;
        target._rightTv = null;
        target._mobileEt = null;
        target._pwdEt = null;
        target._confirmPwdEt = null;
        target._eyeIv = null;
        target._veriCodeEt = null;
        target._veriCodeBtn = null;

        // Removing the listeners stops the views from holding the anonymous classes that reference
        // the activity.
        backView.setOnClickListener(null);
        backView = null;
        eyeView.setOnClickListener(null);
        eyeView = null;
        veriCodeBtnView.setOnClickListener(null);
        veriCodeBtnView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
