/*
 * Wires IdentityVerifyActivity to its layout. The constructor finds eleven views by id and stores
 * them in the activity's fields. It installs click listeners on four of them (the back icon, the
 * header right text and the two photo buttons), and all four forward to the activity's one
 * onClick. unbind clears every field and detaches the four listeners, and it throws if it runs
 * twice.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class IdentityVerifyActivity_ViewBinding implements Unbinder {
  private IdentityVerifyActivity target;

  /**
   * References to the clicked views, kept so unbind can detach the listeners after the activity's
   * fields are already null.
   */
  private View backIvView;
  private View saveTvView;
  private View takePhoto0IvView;
  private View takePhoto1IvView;

  @UiThread
  public IdentityVerifyActivity_ViewBinding(IdentityVerifyActivity target) {
    // The single-argument form searches from the window's decor view, so the activity's layout
    // must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentityVerifyActivity_ViewBinding(final IdentityVerifyActivity target, View source) {
    this.target = target;

    // findRequiredView throws with the field description if the id is missing. castView then
    // checks the type, so changing the layout to another widget type fails at bind time.
    View view = Utils.findRequiredView(source, R.id.header_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // The anonymous listener captures target, and unbind clears it so the activity is released.
    // Debouncing ignores a rapid second tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
    // A listener is bound here even though the activity hides this view and its click handler does
    // nothing for it.
    view = Utils.findRequiredView(source, R.id.header_right_tv, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.header_right_tv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.info_name, "field 'nameEt'", EditText.class);
    target._genderSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_gender, "field '_genderSpinner'", Spinner.class);
    target._idFrontIv = Utils.findRequiredViewAsType(source, R.id.id_front, "field '_idFrontIv'", ImageView.class);
    target._idBackIv = Utils.findRequiredViewAsType(source, R.id.id_back, "field '_idBackIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.take_photo0, "field '_takePhoto0Iv' and method 'onClick'");
    target._takePhoto0Iv = Utils.castView(view, R.id.take_photo0, "field '_takePhoto0Iv'", ImageView.class);
    takePhoto0IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.take_photo1, "field '_takePhoto1Iv' and method 'onClick'");
    target._takePhoto1Iv = Utils.castView(view, R.id.take_photo1, "field '_takePhoto1Iv'", ImageView.class);
    takePhoto1IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target._takePhoto0Tv = Utils.findRequiredViewAsType(source, R.id.take_photo0_tv, "field '_takePhoto0Tv'", TextView.class);
    target._takePhoto1Tv = Utils.findRequiredViewAsType(source, R.id.take_photo1_tv, "field '_takePhoto1Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityVerifyActivity target = this.target;
    // Clearing target first makes a repeat call fail here rather than on view references that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.title = null;
    target.saveTv = null;
    target.nameEt = null;
    target._genderSpinner = null;
    target._idFrontIv = null;
    target._idBackIv = null;
    target._takePhoto0Iv = null;
    target._takePhoto1Iv = null;
    target._takePhoto0Tv = null;
    target._takePhoto1Tv = null;

    // Removes each installed listener so the views stop calling into a released activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
    takePhoto0IvView.setOnClickListener(null);
    takePhoto0IvView = null;
    takePhoto1IvView.setOnClickListener(null);
    takePhoto1IvView = null;
  }
}
