/*
 * Runs the signed-in user's profile screen. It shows the name, a role label, the avatar and the
 * counts of rescues started and joined, and its rows open the other account screens. onCreateView
 * binds the views, routes every row click to onClick, paints the cached account at once and
 * subscribes to EventBus. onResume keeps calling refreshMyInfo until the first account-refresh
 * callback sets _refresh. After that, refreshes come only from the edit-info result or from a
 * ReloadAccountInfoEvent, which is posted after an avatar upload and handled by reloadAccountInfo.
 */
package com.jalrirex.sos.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrirex.sos.R;
import com.jalrirex.sos.activity.EmergencyContactActivity;
import com.jalrirex.sos.activity.IdentityVerifyActivity;
import com.jalrirex.sos.activity.MyBodyInfoActivity;
import com.jalrirex.sos.activity.MyColletcionActivity;
import com.jalrirex.sos.activity.RegisgerInfoActivity;
import com.jalrirex.sos.activity.RescueHistoryActivity;
import com.jalrirex.sos.activity.SettingActivity;
import com.jalrirex.sos.activity.VolunteerVerifyActivity;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.api.Utils.StringCallback;
import com.jalrirex.sos.bean.AccountInfo;
import com.jalrirex.sos.event.ReloadAccountInfoEvent;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.PhotoHelper;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = MineFragment.class.getSimpleName();
    @BindView(R.id.header_back_iv)
    ImageView backIv;
    @BindView(R.id.header_back_tv)
    TextView backTv;
    @BindView(R.id.header_title)
    TextView titleTv;
    @BindView(R.id.header_right_iv)
    ImageView rightIv;
    @BindView(R.id.header_right_tv)
    TextView rightTv;
    @BindView(R.id.mine_header_iv)
    ImageView headerIv;
    @BindView(R.id.mine_name)
    TextView userName;
    @BindView(R.id.mine_role)
    TextView userRole;
    @BindView(R.id.mine_qiuzhu_count)
    TextView count_faqi;
    @BindView(R.id.mine_canyu_count)
    TextView count_canyu;
    @BindView(R.id.mine_contacts_default)
    TextView defaultContact;
    @BindView(R.id.mine_my_started_history_layout)
    ViewGroup myStartedHistoryLayout;
    @BindView(R.id.mine_my_joined_history_layout)
    ViewGroup myJoinedHistoryLayout;
    @BindView(R.id.mine_contacts_layout)
    RelativeLayout contactsLayout;
    @BindView(R.id.mine_archives_layout)
    RelativeLayout archivesLayout;
    @BindView(R.id.mine_collect_layout)
    RelativeLayout collectLayout;
    @BindView(R.id.mine_detail_layout)
    RelativeLayout detailLayout;
    @BindView(R.id.identity_verify_layout)
    RelativeLayout identityVerifyLayout;
    @BindView(R.id.mine_volunteer_layout)
    RelativeLayout volunteerLayout;
    @BindView(R.id.mine_insurance_layout)
    RelativeLayout insuranceLayout;
    @BindView(R.id.mine_setting_layout)
    RelativeLayout settingLayout;
    @BindView(R.id.edit_my_info)
    RelativeLayout editMyInfo;

    private View rootView;
    private PhotoHelper _photoHelper;
    /**
     * Request code for the info editor opened from onClick; onActivityResult compares against it
     * to know when to refresh.
     */
    private static final int RC_EDIT_INFO = 256;
    /**
     * Becomes true only inside the refreshAccountInfo callback, and nothing here resets it, so
     * onResume refreshes only until one account refresh has completed.
     */
    private boolean _refresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gfa_fragment_mine, null);
        // Fills every @BindView field through MineFragment_ViewBinding; each field use below
        // depends on this running first.
        ButterKnife.bind(this, rootView);

        // The header shows only the back icon and back text; the title and both right-side
        // controls are hidden.
        backIv.setVisibility(View.VISIBLE);
        backTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.GONE);
        rightIv.setVisibility(View.GONE);
        rightTv.setVisibility(View.GONE);

        headerIv.setOnClickListener(this);
        myStartedHistoryLayout.setOnClickListener(this);
        myJoinedHistoryLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        archivesLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        identityVerifyLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        editMyInfo.setOnClickListener(this);
        insuranceLayout.setOnClickListener(this);
        volunteerLayout.setOnClickListener(this);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity rather than just this fragment.
                getActivity().finish();
            }
        });

        // Paints whatever account data ClientUtils already holds, so the screen is filled before
        // any network refresh returns.
        showUserInfo();

        // Registers only after the views are bound, because reloadAccountInfo ends up writing to
        // them; onDestroy undoes this.
        EventBus.getDefault().register(this);
        // Must exist before the avatar click or onActivityResult, both of which call into it.
        _photoHelper = new PhotoHelper(this, 128, 128);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the network refresh once one account refresh has finished; see _refresh.
        if (!_refresh)
            refreshMyInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs every result, e.g. "requestCode=256,resultCode=-1" for an edit returning RESULT_OK.
        Log.i(TAG, String.format("requestCode=%d,resultCode=%d", requestCode, resultCode));

        // Refreshes whatever resultCode the editor returns. The same result then still falls
        // through to PhotoHelper, which gets every result and decides on its own whether it
        // belongs to a photo request.
        if (requestCode == RC_EDIT_INFO) {
            refreshMyInfo();
        }

        // 设置头像
        _photoHelper.onActivityResult(requestCode, resultCode, data, new ObjectCallback<File>() {
            @Override
            public void run(File photo) {
                // Uploads the chosen file; when the upload calls back, the posted event reaches
                // reloadAccountInfo, which refetches the account so showUserInfo can pick up the
                // new avatar URL.
                AccountApiUtils.uploadAvatar(getActivity(), photo, new Runnable() {
                    @Override
                    public void run() {
                        // Reload MineFragment to show correct info
                        EventBus.getDefault().post(new ReloadAccountInfoEvent());
                    }
                });
            }
        });
    }


    /**
     * Starts three separate requests, and nothing here orders their callbacks. The account
     * callback sets _refresh and repaints from ClientUtils. Each count callback writes its string
     * followed by 次, so "3" is shown as "3次".
     */
    private void refreshMyInfo() {
        // 读取用户信息
        AccountApiUtils.refreshAccountInfo(getActivity(), new Runnable() {
            @Override
            public void run() {
                _refresh = true;
                showUserInfo();
            }
        });

        AccountApiUtils.getMyCreatedRescuesCount(getActivity(), new StringCallback() {
            @Override
            public void run(String count) {
                count_faqi.setText(String.format("%s次", count));
            }
        });

        AccountApiUtils.getMyJoinedRescuesCount(getActivity(), new StringCallback() {
            @Override
            public void run(String count) {
                count_canyu.setText(String.format("%s次", count));
            }
        });
    }

    /**
     * Reads AccountInfo from ClientUtils and maps the authority case-insensitively. "doctor" or
     * "DOCTOR" gives the doctor label and "Volunteer" gives the volunteer label; anything else,
     * e.g. "ADMIN", gives the user label.
     */
    private void showUserInfo() {
        AccountInfo accountInfo = ClientUtils.getAccountInfo();
        userName.setText(accountInfo.getFullName());
        String role = accountInfo.getAuthority();
        if (role.equalsIgnoreCase("DOCTOR")) {
            userRole.setText(R.string.doctor);
        } else if (role.equalsIgnoreCase("VOLUNTEER")) {
            userRole.setText(R.string.volunteer);
        } else {
            userRole.setText(R.string.user);
        }
        String avatar = accountInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            ImageLoader.getInstance().displayImage(avatar, headerIv);
        }
    }


    @Override
    public void onClick(View v) {
        // Both the edit row and the detail row open the editor for a result, so either path
        // triggers a refresh on return.
        switch (v.getId()) {
            case R.id.edit_my_info:
            case R.id.mine_detail_layout:
                //用户信息编辑
                Intent intent = new Intent(getActivity(), RegisgerInfoActivity.class);
                startActivityForResult(intent, RC_EDIT_INFO);
                break;
            case R.id.identity_verify_layout:
                //身份认证
                startActivity(new Intent(getActivity(), IdentityVerifyActivity.class));
                break;
            case R.id.mine_insurance_layout:
                //保险
                ToastUtil.showMessage(R.string.in_construction);
                break;
            case R.id.mine_volunteer_layout:
                //志愿者认证，需先完成身份认证
                if (PreferencesUtil.getIdentified()) {
                    startActivity(new Intent(getActivity(), VolunteerVerifyActivity.class));
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.please_verify_your_identity_card_at_first)
                            .setNegativeButton(R.string.i_know, null)
                            .create()
                            .show();
                }
                break;
            case R.id.mine_setting_layout:
                //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.mine_collect_layout:
                //我的收藏
                startActivity(new Intent(getActivity(), MyColletcionActivity.class));
                break;
            case R.id.mine_archives_layout:
                //档案管理
                startActivity(new Intent(getActivity(), MyBodyInfoActivity.class));
                break;
            case R.id.mine_contacts_layout:
                //紧急联系人
                startActivity(new Intent(getActivity(), EmergencyContactActivity.class));
                break;
            case R.id.mine_header_iv:
                //修改头像
                _photoHelper.askTakeOrPick(getString(R.string.upload_avatar));
                break;
            case R.id.mine_my_started_history_layout:
                //我发起的救援
                startActivity(new Intent(getActivity(), RescueHistoryActivity.class));
                break;
            case R.id.mine_my_joined_history_layout:
                //我参与的救援
                startActivity(new Intent(getActivity(), RescueHistoryActivity.class)
                        .putExtra("isMyJoined", true));
                break;
        }

    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void reloadAccountInfo(ReloadAccountInfoEvent event) {
        refreshMyInfo();
    }
}
