/*
 * Binds AroundVolunteerActivity's list and title fields to views found under the given root and
 * routes clicks on the header back icon to the activity's back method. unbind clears those fields
 * and detaches the listener, and it throws if called a second time.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class AroundVolunteerActivity_ViewBinding implements Unbinder {
  private AroundVolunteerActivity target;

  private View backIvView;

  @UiThread
  public AroundVolunteerActivity_ViewBinding(AroundVolunteerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AroundVolunteerActivity_ViewBinding(final AroundVolunteerActivity target, View source) {
    this.target = target;

    View view;
    target._listview = Utils.findRequiredViewAsType(source, R.id.listview, "field '_listview'", ListView.class);
    target._titleTV = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTV'", TextView.class);
    // Only a method is bound to this id, so the view is kept in backIvView rather than in an
    // activity field; unbind needs it to remove the listener.
    view = Utils.findRequiredView(source, R.id.header_back_iv, "method 'back'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AroundVolunteerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._listview = null;
    target._titleTV = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
