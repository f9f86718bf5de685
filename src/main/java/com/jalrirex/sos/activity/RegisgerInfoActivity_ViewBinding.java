/*
 * Connects RegisgerInfoActivity's annotated fields to views under the given source view. Clicks on
 * the back icon and on the header's right text are routed to the activity's onClick. Each click
 * passes through ButterKnife's DebouncingOnClickListener, which drops a click that follows another
 * too closely. The two clickable views are kept in their own fields, so unbind can remove their
 * listeners after clearing the activity's twelve view fields. A second unbind throws.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class RegisgerInfoActivity_ViewBinding implements Unbinder {
  private RegisgerInfoActivity target;

  /**
   * Kept only so unbind can detach the listeners; the activity's view fields are nulled before
   * these are used.
   */
  private View backIvView;
  private View saveTvView;

  @UiThread
  public RegisgerInfoActivity_ViewBinding(RegisgerInfoActivity target) {
    // Uses the window's decor view as the search root, so this must run after setContentView or
    // the required lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisgerInfoActivity_ViewBinding(final RegisgerInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string is what the required lookup reports if the id is missing, so a layout
    // without it fails here rather than at first use.
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, so the activity's switch on view id can tell back from save.
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_right_tv, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.header_right_tv, "field 'saveTv'", TextView.class);
    saveTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.info_name, "field 'nameEt'", EditText.class);
    target.ageEt = Utils.findRequiredViewAsType(source, R.id.info_age, "field 'ageEt'", EditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'addressEt'", EditText.class);
    target.regionEt = Utils.findRequiredViewAsType(source, R.id.region_et, "field 'regionEt'", EditText.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobileEt'", EditText.class);
    target.unknownRdo = Utils.findRequiredViewAsType(source, R.id.unknown_rdo, "field 'unknownRdo'", RadioButton.class);
    target.femaleRdo = Utils.findRequiredViewAsType(source, R.id.female_rdo, "field 'femaleRdo'", RadioButton.class);
    target.maleRdo = Utils.findRequiredViewAsType(source, R.id.male_rdo, "field 'maleRdo'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisgerInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.title = null;
    target.saveTv = null;
    target.avatarIv = null;
    target.nameEt = null;
    target.ageEt = null;
    target.addressEt = null;
    target.regionEt = null;
    target.mobileEt = null;
    target.unknownRdo = null;
    target.femaleRdo = null;
    target.maleRdo = null;

    // Removing the listeners stops the kept views from calling onClick on the released activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
