/*
 * Does MineFragment's view binding for ButterKnife. The constructor finds each bound view by id in
 * the inflated layout, checks its type and stores it in the matching fragment field. unbind clears
 * those fields and the stored target. The fragment reaches the constructor through
 * ButterKnife.bind in onCreateView.
 */
package com.jalrirex.sos.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrirex.sos.R;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null marks the bindings as already cleared.
   */
  private MineFragment target;

  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type; the "field 'backIv'" text names the field in that error.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.header_back_iv, "field 'backIv'", ImageView.class);
    target.backTv = Utils.findRequiredViewAsType(source, R.id.header_back_tv, "field 'backTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'titleTv'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.header_right_iv, "field 'rightIv'", ImageView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.header_right_tv, "field 'rightTv'", TextView.class);
    target.headerIv = Utils.findRequiredViewAsType(source, R.id.mine_header_iv, "field 'headerIv'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.mine_name, "field 'userName'", TextView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.mine_role, "field 'userRole'", TextView.class);
    target.count_faqi = Utils.findRequiredViewAsType(source, R.id.mine_qiuzhu_count, "field 'count_faqi'", TextView.class);
    target.count_canyu = Utils.findRequiredViewAsType(source, R.id.mine_canyu_count, "field 'count_canyu'", TextView.class);
    target.defaultContact = Utils.findRequiredViewAsType(source, R.id.mine_contacts_default, "field 'defaultContact'", TextView.class);
    // The two history rows are cast only to ViewGroup, so any container type in the layout passes,
    // unlike the RelativeLayout rows below.
    target.myStartedHistoryLayout = Utils.findRequiredViewAsType(source, R.id.mine_my_started_history_layout, "field 'myStartedHistoryLayout'", ViewGroup.class);
    target.myJoinedHistoryLayout = Utils.findRequiredViewAsType(source, R.id.mine_my_joined_history_layout, "field 'myJoinedHistoryLayout'", ViewGroup.class);
    target.contactsLayout = Utils.findRequiredViewAsType(source, R.id.mine_contacts_layout, "field 'contactsLayout'", RelativeLayout.class);
    target.archivesLayout = Utils.findRequiredViewAsType(source, R.id.mine_archives_layout, "field 'archivesLayout'", RelativeLayout.class);
    target.collectLayout = Utils.findRequiredViewAsType(source, R.id.mine_collect_layout, "field 'collectLayout'", RelativeLayout.class);
    target.detailLayout = Utils.findRequiredViewAsType(source, R.id.mine_detail_layout, "field 'detailLayout'", RelativeLayout.class);
    target.identityVerifyLayout = Utils.findRequiredViewAsType(source, R.id.identity_verify_layout, "field 'identityVerifyLayout'", RelativeLayout.class);
    target.volunteerLayout = Utils.findRequiredViewAsType(source, R.id.mine_volunteer_layout, "field 'volunteerLayout'", RelativeLayout.class);
    target.insuranceLayout = Utils.findRequiredViewAsType(source, R.id.mine_insurance_layout, "field 'insuranceLayout'", RelativeLayout.class);
    target.settingLayout = Utils.findRequiredViewAsType(source, R.id.mine_setting_layout, "field 'settingLayout'", RelativeLayout.class);
    target.editMyInfo = Utils.findRequiredViewAsType(source, R.id.edit_my_info, "field 'editMyInfo'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target before the fields, so even a partly failed clear leaves the binding marked as
    // unbound.
    this.target = null;

    // Each view field is nulled so the fragment stops referencing the view hierarchy once it is
    // unbound.
    target.backIv = null;
    target.backTv = null;
    target.titleTv = null;
    target.rightIv = null;
    target.rightTv = null;
    target.headerIv = null;
    target.userName = null;
    target.userRole = null;
    target.count_faqi = null;
    target.count_canyu = null;
    target.defaultContact = null;
    target.myStartedHistoryLayout = null;
    target.myJoinedHistoryLayout = null;
    target.contactsLayout = null;
    target.archivesLayout = null;
    target.collectLayout = null;
    target.detailLayout = null;
    target.identityVerifyLayout = null;
    target.volunteerLayout = null;
    target.insuranceLayout = null;
    target.settingLayout = null;
    target.editMyInfo = null;
  }
}
