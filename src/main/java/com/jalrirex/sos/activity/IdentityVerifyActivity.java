/*
 * Lets the user view and complete identity verification. It shows the stored name and gender and
 * the uploaded front and back card images, and hides the editing and photo controls for each side
 * once the server reports that side verified. Tapping a photo button records which side is being
 * captured and asks PhotoHelper to take or pick an image. The resulting file arrives in
 * onActivityResult and is uploaded to the matching side. After an upload or the first resume, the
 * account info is refreshed and the whole display is rebuilt, which fetches both card records
 * again.
 */
package com.jalrirex.sos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.ObjectCallback;
import com.jalrirex.sos.bean.AccountInfo;
import com.jalrirex.sos.bean.IdentityCardModel;
import com.jalrirex.sos.event.ReloadAccountInfoEvent;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.PhotoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class IdentityVerifyActivity extends BaseActivity implements View.OnClickListener {

  @BindView(R.id.header_title)
  TextView title;
  @BindView(R.id.header_back_iv)
  ImageView backIv;
  @BindView(R.id.header_right_tv)
  TextView saveTv;
  @BindView(R.id.info_name)
  EditText nameEt;
  @BindView(R.id.spinner_gender)
  Spinner _genderSpinner;
  @BindView(R.id.id_front)
  ImageView _idFrontIv;
  @BindView(R.id.id_back)
  ImageView _idBackIv;
  @BindView(R.id.take_photo0)
  ImageView _takePhoto0Iv;
  @BindView(R.id.take_photo0_tv)
  TextView _takePhoto0Tv;
  @BindView(R.id.take_photo1)
  ImageView _takePhoto1Iv;
  @BindView(R.id.take_photo1_tv)
  TextView _takePhoto1Tv;

  private static final String TAG = "IdentityVerify";
  private PhotoHelper _photoHelper;
  /**
   * Set once the first refresh completes; until then every onResume starts another refresh.
   */
  private boolean _refresh = false;
  /**
   * Remembers which button started the photo flow, because the result callback does not say which
   * side it is for.
   */
  private boolean _isFront = false;
  /**
   * Both verified flags start false and are set only from server responses, so the controls stay
   * enabled until the card records arrive.
   */
  private boolean _isFrontVerified = false;
  private boolean _isBackVerified = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_identity_verify);
    ButterKnife.bind(this);
    title.setText(R.string.identity_verify);
    saveTv.setVisibility(View.GONE);
    showUserInfo();
    _photoHelper = new PhotoHelper(this, 1000, 625);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (!_refresh) {
      refreshAndShow();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is handed to PhotoHelper, which decides whether it belongs to its own request
    // and supplies the image file.
    Log.i(TAG, String.format("requestCode=%d,resultCode=%d", requestCode, resultCode));
    _photoHelper.onActivityResult(requestCode, resultCode, data, new ObjectCallback<File>() {
      @Override
      public void run(File response) {
        if (_isFront) {
          AccountApiUtils.uploadFrontIdentityCard(IdentityVerifyActivity.this, response, new Runnable() {
            @Override
            public void run() {
              // Only a front upload posts this event to tell other listeners to reload account
              // info; a back upload just refreshes this screen.
              EventBus.getDefault().post(new ReloadAccountInfoEvent());
              refreshAndShow();
            }
          });
        } else {
          AccountApiUtils.uploadBackIdentityCard(IdentityVerifyActivity.this, response, new Runnable() {
            @Override
            public void run() {
              refreshAndShow();
            }
          });
        }
      }
    });
  }

  private void refreshAndShow() {
    AccountApiUtils.refreshAccountInfo(IdentityVerifyActivity.this, new Runnable() {
      @Override
      public void run() {
        _refresh = true;
        showUserInfo();
      }
    });
  }

  /**
   * Called from onCreate with the cached account info and again after each refresh, so each call
   * sends two card requests.
   */
  private void showUserInfo() {
    AccountInfo accountInfo = ClientUtils.getAccountInfo();
    nameEt.setText(accountInfo.getFullName());
    // Male selects spinner entry 1 and Female selects entry 0; any other gender leaves the
    // spinner's current selection.
    switch (accountInfo.getGender()) {
      case Male:
        _genderSpinner.setSelection(1);
        break;
      case Female:
        _genderSpinner.setSelection(0);
        break;
    }
    // These first calls use the flags from the previous fetch; the callbacks below call them again
    // once fresh results arrive.
    disableFront();
    disableBack();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    AccountApiUtils.getFrontIdentityCard(this, new ObjectCallback<IdentityCardModel>() {
      @Override
      public void run(IdentityCardModel response) {
        _isFrontVerified = response.isVerified();
        disableFront();
        // A record without an upload leaves whatever image the view already shows.
        if (response.upload != null) {
          ImageLoader.getInstance().displayImage(response.upload.url, _idFrontIv);
        }
      }
    });
    AccountApiUtils.getBackIdentityCard(this, new ObjectCallback<IdentityCardModel>() {
      @Override
      public void run(IdentityCardModel response) {
        _isBackVerified = response.isVerified();
        disableBack();
        if (response.upload != null) {
          ImageLoader.getInstance().displayImage(response.upload.url, _idBackIv);
        }
      }
    });
  }

  private void disableFront() {
    // This only hides and disables, and nothing here re-enables the controls, so once a side is
    // verified they stay off for this activity instance.
    if (_isFrontVerified) {
      // The name and gender fields follow the front side's verification, not the back side's.
      nameEt.setEnabled(false);
      _genderSpinner.setEnabled(false);
      _takePhoto0Iv.setVisibility(View.GONE);
      _takePhoto0Tv.setVisibility(View.GONE);
    }
  }

  private void disableBack() {
    if (_isBackVerified) {
      _takePhoto1Iv.setVisibility(View.GONE);
      _takePhoto1Tv.setVisibility(View.GONE);
    }
  }

  @Override
  @OnClick({R.id.header_back_iv, R.id.take_photo0, R.id.take_photo1, R.id.header_right_tv})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.header_back_iv:
        finish();
        break;
      case R.id.take_photo0:
        takeFront();
        break;
      case R.id.take_photo1:
        takeBack();
        break;
      // The save button is hidden in onCreate, and its click does nothing.
      case R.id.header_right_tv:
        break;
    }
  }

  private void takeFront() {
    _isFront = true;
    _photoHelper.askTakeOrPick(getString(R.string.take_front_of_identity_card));
  }

  private void takeBack() {
    _isFront = false;
    _photoHelper.askTakeOrPick(getString(R.string.take_back_of_identity_card));
  }
}
