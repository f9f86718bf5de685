/*
 * Binds and clears the mTextView field of a MyBodyInfoViewHolder. The constructor looks up
 * item_category_name in the row view and requires it to be a TextView. unbind drops that
 * reference.
 */
package com.jalrirex.sos.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class MyBodyInfoViewHolder_ViewBinding implements Unbinder {
  private MyBodyInfoViewHolder target;

  @UiThread
  public MyBodyInfoViewHolder_ViewBinding(MyBodyInfoViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.item_category_name, "field 'mTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyBodyInfoViewHolder target = this.target;
    // unbind may run only once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
