/*
 * ButterKnife binding for AddContactActivity. The constructor looks up each annotated view under
 * the given root and stores it in the activity's fields. It also attaches click listeners to the
 * back icon and the save button that forward to the activity's onClick. unbind reverses all of
 * this and may run only once per binding.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class AddContactActivity_ViewBinding implements Unbinder {
  private AddContactActivity target;

  /**
   * Kept so unbind can detach the click listeners after the activity's fields are cleared.
   */
  private View backIvView;
  private View saveTvView;

  @UiThread
  public AddContactActivity_ViewBinding(AddContactActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so setContentView
    // must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddContactActivity_ViewBinding(final AddContactActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView puts the description string in its error if the id is absent, so every
    // listed view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // The debouncing listener calls doClick, which passes the clicked view on so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.backTv = Utils.findRequiredViewAsType(source, R.id.header_back_tv, "field 'backTv'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.add_contact_name_et, "field 'nameEt'", EditText.class);
    target.relationshipSp = Utils.findRequiredViewAsType(source, R.id.relationship_sp, "field 'relationshipSp'", Spinner.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.add_contact_phone_et, "field 'phoneEt'", EditText.class);
    target.defautCheck = Utils.findRequiredViewAsType(source, R.id.add_contact_checkbox, "field 'defautCheck'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.add_contact_save, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.add_contact_save, "field 'saveTv'", TextView.class);
    saveTvView = view;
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
    AddContactActivity target = this.target;
    // A second unbind throws instead of passing silently, because target was already set to null
    // by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.backTv = null;
    target.title = null;
    target.nameEt = null;
    target.relationshipSp = null;
    target.phoneEt = null;
    target.defautCheck = null;
    target.saveTv = null;

    // Listeners are removed so these views no longer hold a reference back to the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
