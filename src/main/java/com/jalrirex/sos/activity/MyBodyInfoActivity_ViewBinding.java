/*
 * Connects MyBodyInfoActivity to its layout. The constructor looks up each view by id and stores
 * it in the activity's field. It also gives the four tappable views (blood text, condition text,
 * back icon, save text) a debouncing click listener that forwards to the activity's onClick.
 * References to those four views are kept so unbind can detach their listeners, and unbind clears
 * every field the constructor set.
 */
package com.jalrirex.sos.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;
import com.jalrirex.sos.widget.multichoicerecyclerview.MultiChoiceRecyclerView;

public class MyBodyInfoActivity_ViewBinding implements Unbinder {
  private MyBodyInfoActivity target;

  private View bloodTvView;
  private View medicalTvView;
  private View backIvView;
  private View saveTvView;

  @UiThread
  public MyBodyInfoActivity_ViewBinding(MyBodyInfoActivity target) {
    // The one-argument form searches the activity's whole window by using its decor view as the
    // lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyBodyInfoActivity_ViewBinding(final MyBodyInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mMultiChoiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.multiChoiceRecyclerView, "field 'mMultiChoiceRecyclerView'", MultiChoiceRecyclerView.class);
    target.mBloodTypeRecyclerView = Utils.findRequiredViewAsType(source, R.id.bloodtype_multichoice, "field 'mBloodTypeRecyclerView'", MultiChoiceRecyclerView.class);
    target.topTv = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'topTv'", TextView.class);
    // This view is both a field and a click source, so it is looked up once and then cast; the
    // description string is what the lookup reports if the id is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.tv_blood, "field 'bloodTv' and method 'onClick'");
    target.bloodTv = Utils.castView(view, R.id.tv_blood, "field 'bloodTv'", TextView.class);
    bloodTvView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so rapid
    // repeat taps are not all forwarded to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_medical_history, "field 'medicalTv' and method 'onClick'");
    target.medicalTv = Utils.castView(view, R.id.tv_medical_history, "field 'medicalTv'", TextView.class);
    medicalTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.et_medical_history, "field 'remarkEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.header_back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.header_right_tv, "field 'saveTv' and method 'onClick'");
    target.saveTv = Utils.castView(view, R.id.header_right_tv, "field 'saveTv'", TextView.class);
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
    MyBodyInfoActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of running the
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiChoiceRecyclerView = null;
    target.mBloodTypeRecyclerView = null;
    target.topTv = null;
    target.bloodTv = null;
    target.medicalTv = null;
    target.remarkEt = null;
    target.backIv = null;
    target.titleTv = null;
    target.saveTv = null;

    // The listeners capture the activity, so they are removed before the stored view references
    // are dropped.
    bloodTvView.setOnClickListener(null);
    bloodTvView = null;
    medicalTvView.setOnClickListener(null);
    medicalTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    saveTvView.setOnClickListener(null);
    saveTvView = null;
  }
}
