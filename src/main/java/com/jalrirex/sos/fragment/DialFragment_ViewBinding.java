/*
 * Wires the dial screen's five clickable views to their DialFragment handlers and undoes that
 * wiring on unbind. The constructor looks up each view by id, keeps it in a field and sets a
 * DebouncingOnClickListener that forwards to the matching method; unbind later uses those fields
 * to clear the listeners. Binding must happen after the layout is inflated, since findRequiredView
 * fails when an id is absent.
 */
package com.jalrirex.sos.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class DialFragment_ViewBinding implements Unbinder {
  private DialFragment target;

  private View div120View;

  private View div999View;

  private View div12580View;

  private View divFamilyView;

  private View divVolunteerView;

  @UiThread
  public DialFragment_ViewBinding(final DialFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the handler, so a missing view raises an error that says which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.div_120, "method 'call120'");
    div120View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call120();
      }
    });
    view = Utils.findRequiredView(source, R.id.div_999, "method 'call999'");
    div999View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call999();
      }
    });
    view = Utils.findRequiredView(source, R.id.div_12580, "method 'call12580'");
    div12580View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.call12580();
      }
    });
    view = Utils.findRequiredView(source, R.id.div_family, "method 'callFamily'");
    divFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callFamily();
      }
    });
    view = Utils.findRequiredView(source, R.id.div_volunteer, "method 'callVolunteer'");
    divVolunteerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callVolunteer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops the views' hold on the anonymous listeners, which capture the
    // fragment.
    div120View.setOnClickListener(null);
    div120View = null;
    div999View.setOnClickListener(null);
    div999View = null;
    div12580View.setOnClickListener(null);
    div12580View = null;
    divFamilyView.setOnClickListener(null);
    divFamilyView = null;
    divVolunteerView.setOnClickListener(null);
    divVolunteerView = null;
  }
}
