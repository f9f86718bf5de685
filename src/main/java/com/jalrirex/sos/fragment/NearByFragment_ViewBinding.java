package com.jalrirex.sos.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

/**
 * Binds the volunteer tip and the group button, and wires the locate button to onClick and the
 * tip to showVolunteerList.
 */
public class NearByFragment_ViewBinding implements Unbinder {
  private NearByFragment target;

  private View nearbyLocateView;
  private View tipLinearLayoutView;

  @UiThread
  public NearByFragment_ViewBinding(final NearByFragment target, View source) {
    this.target = target;

    View view;
    target.volunteerTv = Utils.findRequiredViewAsType(source, R.id.volunteer_tv, "field 'volunteerTv'", TextView.class);
    // The tip is both a field and the click that opens the volunteer list.
    view = Utils.findRequiredView(source, R.id.nearby_sos_tip_ll, "field 'tipLinearLayout' and method 'showVolunteerList'");
    target.tipLinearLayout = Utils.castView(view, R.id.nearby_sos_tip_ll, "field 'tipLinearLayout'", LinearLayout.class);
    tipLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showVolunteerList();
      }
    });
    target.findGroupBtn = Utils.findRequiredViewAsType(source, R.id.nearby_group, "field 'findGroupBtn'", RelativeLayout.class);
    // The locate button has no field. Only its click is bound, and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.nearby_locate, "method 'onClick'");
    nearbyLocateView = view;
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
    NearByFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.volunteerTv = null;
    target.tipLinearLayout = null;
    target.findGroupBtn = null;

    nearbyLocateView.setOnClickListener(null);
    nearbyLocateView = null;
    tipLinearLayoutView.setOnClickListener(null);
    tipLinearLayoutView = null;
  }
}
