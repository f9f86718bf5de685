/*
 * Connects a CountDownActivity to its views. The constructor looks up eight views by id and stores
 * them in the activity's fields. It routes clicks on the start, cancel and recognizer views to the
 * activity's single onClick. unbind reverses this by clearing the activity's fields and detaching
 * the three listeners, and it can run only once per binding.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.jalrirex.sos.R;
import com.jalrirex.sos.widget.SoundVolumeView;

public class CountDownActivity_ViewBinding implements Unbinder {
  private CountDownActivity target;

  /**
   * Kept only so unbind can remove the click listeners it installed, after the activity's own
   * fields have already been nulled.
   */
  private View startIvView;
  private View cancelIvView;
  private View startRecognizerView;

  @UiThread
  public CountDownActivity_ViewBinding(CountDownActivity target) {
    // Searches the whole window from its decor view, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountDownActivity_ViewBinding(final CountDownActivity target, View source) {
    this.target = target;

    target.timeTv = Utils.findRequiredViewAsType(source, R.id.sos_call_countdown_second, "field 'timeTv'", TextView.class);
    // Fails with an exception naming the field and method when the id is absent, rather than
    // leaving a null to surface later.
    View view = Utils.findRequiredView(source, R.id.sos_call_countdown_start, "field 'startIv' and method 'onClick'");
    target.startIv = Utils.castView(view, R.id.sos_call_countdown_start, "field 'startIv'", TextView.class);
    startIvView = view;
    // Each listener captures the final target, so a listener left on the view would keep the
    // activity reachable; unbind removes it. Debouncing stops rapid repeat taps from reaching
    // onClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sos_call_countdown_cancel, "field 'cancelIv' and method 'onClick'");
    target.cancelIv = Utils.castView(view, R.id.sos_call_countdown_cancel, "field 'cancelIv'", ImageView.class);
    cancelIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'", DonutProgress.class);
    target.mResultText = Utils.findRequiredViewAsType(source, R.id.speech_result_tv, "field 'mResultText'", TextView.class);
    target._countDownVG = Utils.findRequiredViewAsType(source, R.id.sos_call_singal_rl, "field '_countDownVG'", ViewGroup.class);
    target._soundVolumeView = Utils.findRequiredViewAsType(source, R.id.sound_volume, "field '_soundVolumeView'", SoundVolumeView.class);
    view = Utils.findRequiredView(source, R.id.start_recognizer, "field '_startRecognizer' and method 'onClick'");
    target._startRecognizer = Utils.castView(view, R.id.start_recognizer, "field '_startRecognizer'", TextView.class);
    startRecognizerView = view;
    // All three clickable views share the activity's one onClick, which must tell them apart by
    // view id.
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
    CountDownActivity target = this.target;
    // Reading and clearing target first makes a second unbind fail fast instead of touching view
    // references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTv = null;
    target.startIv = null;
    target.cancelIv = null;
    target.donutProgress = null;
    target.mResultText = null;
    target._countDownVG = null;
    target._soundVolumeView = null;
    target._startRecognizer = null;

    startIvView.setOnClickListener(null);
    startIvView = null;
    cancelIvView.setOnClickListener(null);
    cancelIvView = null;
    startRecognizerView.setOnClickListener(null);
    startRecognizerView = null;
  }
}
