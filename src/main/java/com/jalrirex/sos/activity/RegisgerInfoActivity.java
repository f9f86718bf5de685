/*
 * Edits the signed-in account's profile. onCreate binds views and fills the form from the locally
 * cached account info. onResume asks the server for fresh account info until the refresh callback
 * has run once. Taking or picking a photo returns through onActivityResult, which uploads the file
 * as the new avatar, posts a ReloadAccountInfoEvent and refreshes again. The save button checks
 * name and age before sending the changes. The _refresh flag is shared between onResume and the
 * refresh callback, so the server fetch stops repeating on later resumes once a refresh has
 * completed.
 */
package com.jalrirex.sos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.AccountInfo;
import com.jalrirex.sos.event.ReloadAccountInfoEvent;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.DateUtils;
import com.jalrirex.sos.utils.PhotoHelper;
import com.jalrirex.sos.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/*
个人信息  注册--完善信息
 */
public class RegisgerInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisgerInfoActivity";
    @BindView(R.id.header_back_iv)
    ImageView backIv;
    @BindView(R.id.header_title)
    TextView title;
    @BindView(R.id.header_right_tv)
    TextView saveTv;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.info_name)
    EditText nameEt;

    @BindView(R.id.info_age)
    EditText ageEt;
    @BindView(R.id.et_address)
    EditText addressEt;
    @BindView(R.id.region_et)
    EditText regionEt;
    @BindView(R.id.mobile_et)
    EditText mobileEt;

    @BindView(R.id.unknown_rdo)
    RadioButton unknownRdo;
    @BindView(R.id.female_rdo)
    RadioButton femaleRdo;
    @BindView(R.id.male_rdo)
    RadioButton maleRdo;

    /**
     * Created at the end of onCreate with a size of 128 by 128. The avatar click listener and
     * onActivityResult read this field, and both run only after onCreate has returned, so the late
     * assignment is reached first.
     */
    private PhotoHelper _photoHelper;
    /**
     * Set to true only inside the refresh callback; while it stays false, every onResume starts
     * another refreshMyInfo call.
     */
    private boolean _refresh = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        ButterKnife.bind(this);

        title.setText(R.string.my_info);
        saveTv.setText(R.string.save);
        avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _photoHelper.askTakeOrPick(getString(R.string.upload_avatar));
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // editable fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Fills the form from the cached account at once, without waiting for the refresh that
        // onResume starts.
        showUserInfo();

        _photoHelper = new PhotoHelper(this, 128, 128);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!_refresh) {
            refreshMyInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to PhotoHelper, which calls back with a File. The upload's completion
        // runnable posts the reload event for other listeners and then re-reads account info into
        // this form.
        _photoHelper.onActivityResult(requestCode, resultCode, data, new ObjectCallback<File>() {
            @Override
            public void run(File response) {
                AccountApiUtils.uploadAvatar(RegisgerInfoActivity.this, response, new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ReloadAccountInfoEvent());
                        refreshMyInfo();
                    }
                });
            }
        });
    }

    /**
     * The completion runnable marks _refresh and redraws the form from whatever
     * ClientUtils.getAccountInfo returns at that moment.
     */
    private void refreshMyInfo(){
        AccountApiUtils.refreshAccountInfo(this, new Runnable() {
            @Override
            public void run() {
                _refresh = true;
                showUserInfo();
            }
        });
    }

    private void showUserInfo(){
        AccountInfo accountInfo = ClientUtils.getAccountInfo();
        nameEt.setText(accountInfo.getFullName());
        // With no birthday, the age field is left as it is rather than cleared, so a redraw keeps
        // any text already there.
        if(accountInfo.getBirthday() != null) {
            ageEt.setText(String.format("%d", DateUtils.calcAgeFromBirthday(accountInfo.getBirthday())));
        }
        addressEt.setText(accountInfo.getAddress());
        // The region field is filled from the account's identity value, and save later sends this
        // field's text as region.
        regionEt.setText(accountInfo.identity);
        mobileEt.setText(accountInfo.getMobile());
        // Male and Female check their own buttons; every other gender value checks the unknown
        // button.
        switch(accountInfo.getGender()){
            case Male:
                maleRdo.setChecked(true);
                break;

            case Female:
                femaleRdo.setChecked(true);
                break;

            default:
                unknownRdo.setChecked(true);
                break;
        }

        String avatar = accountInfo.getAvatarUrl();
        // Only URLs starting with http are passed to ImageLoader; an empty value or any other
        // value leaves the current avatar image in place.
        if(!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            ImageLoader.getInstance().displayImage(avatar, avatarIv);
        }
    }

    @Override
    @OnClick({R.id.header_back_iv, R.id.header_right_tv})
    public void onClick(View view) {
        // Clicks reach this method through the @OnClick binding. Ids other than back and save fall
        // through and do nothing.
        switch(view.getId()) {
            case R.id.header_back_iv:
                finish();
                break;

            case R.id.header_right_tv:
                save();
                break;
        }
    }

    /**
     * Name and age must be non-empty after trimming. Address and region are sent as entered, even
     * when empty, and the mobile field is not sent.
     */
    private void save(){
        String name = nameEt.getText().toString().trim();
        String ageStr = ageEt.getText().toString().trim();
        String region = regionEt.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtil.showMessage(R.string.please_input_name);
            return;
        }

        if(TextUtils.isEmpty(ageStr)){
            ToastUtil.showMessage(R.string.please_input_age);
            return;
        }

        // Gender stays None when neither male nor female is checked, which covers the unknown
        // button as well.
        AccountInfo.Gender gender = AccountInfo.Gender.None;
        if(maleRdo.isChecked()){
            gender = AccountInfo.Gender.Male;
        }else if(femaleRdo.isChecked()){
            gender = AccountInfo.Gender.Female;
        }
        // The age text is parsed to an int and turned into a birthday before the range check. For
        // example, 30 is converted and sent, while 151 is rejected because only ages above 150
        // fail here.
        int age = Integer.valueOf(ageStr);
        Date birthday = DateUtils.calcBirthdayFromAge(age);
        if(age > 150){
            ToastUtil.showMessage(R.string.please_input_a_valid_age);
            return;
        }
        // The success runnable shows a toast and closes the screen; until it runs, the form stays
        // open.
        AccountApiUtils.changeAccountInfo(this, name, addressEt.getText().toString().trim(), gender, birthday, region,new Runnable() {
            @Override
            public void run() {
                ToastUtil.showMessage(R.string.save_successfully);
                finish();
            }
        });
    }
}
