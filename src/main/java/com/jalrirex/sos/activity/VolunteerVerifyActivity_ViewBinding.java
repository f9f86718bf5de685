/*
 * Connects VolunteerVerifyActivity's annotated fields to its layout views, and routes the back
 * button, the header right text and the photo button to the activity's single onClick method. The
 * constructor finds each view by id and casts it into its field. It keeps the three clickable
 * views so that unbind can remove their listeners after clearing every field.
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

public class VolunteerVerifyActivity_ViewBinding implements Unbinder {
    private VolunteerVerifyActivity target;

    private View backView;
    private View rightView;
    private View takePhoto0View;

    @UiThread
    public VolunteerVerifyActivity_ViewBinding(VolunteerVerifyActivity target) {
        // Uses the activity's decor view as the root for all id lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VolunteerVerifyActivity_ViewBinding(final VolunteerVerifyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.header_back_iv, "field '_backIv' and method 'onClick'");
        target._backIv = Utils.castView(view, R.id.header_back_iv, "field '_backIv'", ImageView.class);
        backView = view;
        // Each clickable view gets its own debouncing listener, but all three pass the clicked
        // view to the same onClick, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target._titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTv'", TextView.class);
        // The activity's onCreate sets its own listener on this view after binding, which replaces
        // the debouncing one set below.
        view = Utils.findRequiredView(source, R.id.header_right_tv, "field '_rightTv' and method 'onClick'");
        target._rightTv = Utils.castView(view, R.id.header_right_tv, "field '_rightTv'", TextView.class);
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target._hospitalEt = Utils.findRequiredViewAsType(source, R.id.hospital_et, "field '_hospitalEt'", EditText.class);
        target._departmentEt = Utils.findRequiredViewAsType(source, R.id.department_et, "field '_departmentEt'", EditText.class);
        target._titleEt = Utils.findRequiredViewAsType(source, R.id.title_et, "field '_titleEt'", EditText.class);
        target._certificationIv = Utils.findRequiredViewAsType(source, R.id.certification_iv, "field '_certificationIv'", ImageView.class);
        // take_photo0 is both a field and a click target; the text view bound after it is only a
        // field.
        view = Utils.findRequiredView(source, R.id.take_photo0, "field '_takePhoto0Iv' and method 'onClick'");
        target._takePhoto0Iv = Utils.castView(view, R.id.take_photo0, "field '_takePhoto0Iv'", ImageView.class);
        takePhoto0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target._takePhoto0Tv = Utils.findRequiredViewAsType(source, R.id.take_photo0_tv, "field '_takePhoto0Tv'", TextView.class);
        target._commentTv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field '_commentTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VolunteerVerifyActivity target = this.target;
        // Calling unbind twice throws, since the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target._backIv = null;
        target._titleTv = null;
        target._rightTv = null;
        target._hospitalEt = null;
        target._departmentEt = null;
        target._titleEt = null;
        target._certificationIv = null;
        target._takePhoto0Iv = null;
        target._takePhoto0Tv = null;
        target._commentTv = null;

        // Only the three views that were given listeners here have them cleared; no other bound
        // view was given one.
        backView.setOnClickListener(null);
        backView = null;
        rightView.setOnClickListener(null);
        rightView = null;
        takePhoto0View.setOnClickListener(null);
        takePhoto0View = null;
    }
}
