/*
 * Binds WebviewActivity's header views and web view by id under a root view, and sends taps on the
 * back arrow to back(). unbind nulls the five fields and detaches that one listener. The clickable
 * view is also kept privately, so it can be detached after the target's fields are cleared.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

/**
 * Binds the header and the web view, and wires the back arrow to back().
 */
public class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  /**
   * The only clickable view, kept so unbind can remove its listener.
   */
  private View backView;

  @UiThread
  public WebviewActivity_ViewBinding(WebviewActivity target) {
    // Uses the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebviewActivity_ViewBinding(final WebviewActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow calls back() instead of a shared onClick.
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field '_backIv' and method 'back'");
    target._backIv = Utils.castView(view, R.id.header_back_iv, "field '_backIv'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The title, the right-side header group, its text and the web view are bound without
    // listeners. Each id must exist in the layout.
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field '_titleTv'", TextView.class);
    target._rightCustomVG = Utils.findRequiredViewAsType(source, R.id.header_right_custom_group, "field '_rightCustomVG'", ViewGroup.class);
    target._rightTv = Utils.findRequiredViewAsType(source, R.id.header_right_tv, "field '_rightTv'", TextView.class);
    target._webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field '_webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebviewActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._backIv = null;
    target._titleTv = null;
    target._rightCustomVG = null;
    target._rightTv = null;
    target._webView = null;

    // The listener is removed through the saved copy, because _backIv on the target is already
    // null.
    backView.setOnClickListener(null);
    backView = null;
  }
}
