/*
 * Binds three header views (the back icon, the right-hand text and the title) of a
 * MyColletcionActivity to its fields, and later clears them. The one-argument constructor searches
 * for them under the activity window's decor view. Each lookup is required, so a layout without
 * one of these ids fails when the binding is built. unbind may be called only once, because a
 * second call finds the target already cleared and throws.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class MyColletcionActivity_ViewBinding implements Unbinder {
  private MyColletcionActivity target;

  @UiThread
  public MyColletcionActivity_ViewBinding(MyColletcionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyColletcionActivity_ViewBinding(MyColletcionActivity target, View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.header_right_tv, "field 'backTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyColletcionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the fields means a repeated unbind fails at the null check
    // above instead of touching the activity again.
    this.target = null;

    target.backIv = null;
    target.backTv = null;
    target.titleTv = null;
  }
}
