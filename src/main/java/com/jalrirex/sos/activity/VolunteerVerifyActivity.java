/*
 * Lets a user apply as a volunteer by filling in hospital, department and title and uploading a
 * certification photo. showUserInfo loads the certificate image and the doctor fields from
 * AccountApiUtils into the views. refreshAndShow first refreshes the account info and then calls
 * showUserInfo again. A photo chosen through PhotoHelper comes back in onActivityResult, is
 * uploaded, and triggers another refresh. save will not send the text fields until a certificate
 * URL has been seen, which _hasCert tracks.
 */
package com.jalrirex.sos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.DoctorInfoModel;
import com.jalrirex.sos.bean.IdentityCardModel;
import com.jalrirex.sos.utils.PhotoHelper;
import com.jalrirex.sos.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class VolunteerVerifyActivity extends AppCompatActivity implements View.OnClickListener {

    private final static String TAG = "VolunteerVerify";
    private PhotoHelper _photoHelper;
    /**
     * Set to true after the first successful account refresh, so later onResume calls skip
     * refreshing.
     */
    private boolean _refresh = false;
    /**
     * True only when the latest certificate response carried a non-empty upload URL; save checks
     * it.
     */
    private boolean _hasCert = false;

    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_right_tv)
    TextView _rightTv;
    @BindView(R.id.hospital_et)
    EditText _hospitalEt;
    @BindView(R.id.department_et)
    EditText _departmentEt;
    @BindView(R.id.title_et)
    EditText _titleEt;
    @BindView(R.id.certification_iv)
    ImageView _certificationIv;
    @BindView(R.id.take_photo0)
    ImageView _takePhoto0Iv;
    @BindView(R.id.take_photo0_tv)
    TextView _takePhoto0Tv;
    @BindView(R.id.comment_tv)
    TextView _commentTv;

    /**
     * Holds the most recent doctor info response.
     */
    private DoctorInfoModel _doctorInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteer_verify);
        // Keeps the keyboard hidden when the screen opens, even though it has text fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ButterKnife.bind(this);
        _titleTv.setText(R.string.become_a_volunteer);
        _rightTv.setText(R.string.save);
        _rightTv.setVisibility(View.VISIBLE);
        _rightTv.setOnClickListener(this);

        showUserInfo();

        // Created after the views are bound; onActivityResult and the photo button both use it.
        _photoHelper = new PhotoHelper(this, 1000, 625);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already shown the info once. The first resume also refreshes the account,
        // and once a refresh has succeeded, later resumes do not.
        if (!_refresh)
            refreshAndShow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, String.format("requestCode=%d,resultCode=%d", requestCode, resultCode));
        // PhotoHelper handles the result and starts the upload only when it hands back a file. A
        // refresh follows the upload callback so the new image and status appear.
        _photoHelper.onActivityResult(requestCode, resultCode, data, new ObjectCallback<File>() {
            @Override
            public void run(File response) {
                AccountApiUtils.uploadDoctorCertification(VolunteerVerifyActivity.this, response, new Runnable() {
                    @Override
                    public void run() {
                        refreshAndShow();
                    }
                });
            }
        });
    }


    private void refreshAndShow() {
        AccountApiUtils.refreshAccountInfo(this, new Runnable() {
            @Override
            public void run() {
                // The flag is set only here, so if this callback never runs, the next resume tries
                // again.
                _refresh = true;
                showUserInfo();
            }
        });
    }

    private void showUserInfo() {
        AccountApiUtils.getDoctorCertification(this, new ObjectCallback<IdentityCardModel>() {
            @Override
            public void run(IdentityCardModel response) {
                // Reset first, so a response with no upload or an empty URL leaves saving blocked.
                _hasCert = false;
                if (response.upload != null) {
                    _hasCert = !TextUtils.isEmpty(response.upload.url);
                    ImageLoader.getInstance().displayImage(response.upload.url, _certificationIv);
                }
            }
        });

        // This request is issued right after the certificate request, not inside its callback.
        AccountApiUtils.getDoctorInfo(this, new ObjectCallback<DoctorInfoModel>() {
            @Override
            public void run(final DoctorInfoModel response) {
                _doctorInfoModel = response;
                _titleEt.setText(response.title);
                _hospitalEt.setText(response.hospital);
                _departmentEt.setText(response.department);
                // An uncertified account sees the server's comment and a certified one sees the
                // verified label; the comment view is made visible in both cases.
                if (!response.certified) {
                    _commentTv.setText(response.comment);
                    _commentTv.setVisibility(View.VISIBLE);
                } else {
                    _commentTv.setText(R.string.verified);
                    _commentTv.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void save() {
        // Blocks saving until a certificate URL has loaded, for example just after opening, before
        // the certificate callback arrives.
        if (!_hasCert) {
            ToastUtil.showMessage(R.string.please_upload_certification_photo);
            return;
        }
        String title = _titleEt.getText().toString().trim();
        String hosptial = _hospitalEt.getText().toString().trim();
        String department = _departmentEt.getText().toString().trim();
        // The first text argument is passed as an empty string. The keyboard is hidden only in the
        // save callback.
        AccountApiUtils.updateDoctorInfo(this, "", title, hosptial, department, new ObjectCallback<DoctorInfoModel>() {
            @Override
            public void run(DoctorInfoModel response) {
                hideSoftKeyboard();
                ToastUtil.showMessage(R.string.save_successfully);
            }
        });
    }

    @Override
    @OnClick({R.id.header_back_iv, R.id.header_right_tv, R.id.take_photo0})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back_iv:
                finish();
                break;
            case R.id.header_right_tv:
                save();
                break;
            case R.id.take_photo0:
                _photoHelper.askTakeOrPick(getString(R.string.upload_certification_photo));
                break;
        }
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first so the input method has a view to target.
     */
    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }
}
