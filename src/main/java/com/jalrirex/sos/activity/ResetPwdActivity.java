/*
 * Drives the password-reset screen. The user enters a mobile number, asks for a verification code,
 * then types a new password twice along with the code; on success they are logged in and sent to
 * the main screen. sendVerifyCode checks the number, locks the code button behind a one-second
 * countdown kept in _countdown and _timer, and sends the code request. ok checks all four inputs,
 * and resetPwd then chains the reset call into a login call. onDestroy cancels any running timer
 * so ticks stop with the screen.
 */
package com.jalrirex.sos.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AccountApiUtils;
import com.jalrirex.sos.api.Utils.AuthApiUtils;
import com.jalrirex.sos.api.Utils.StringCallback;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.StringUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.CustomProgressDialogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPwdActivity extends AppCompatActivity {

    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_right_tv)
    TextView _rightTv;
    @BindView(R.id.mobile_et)
    EditText _mobileEt;
    @BindView(R.id.pwd_et)
    EditText _pwdEt;
    @BindView(R.id.confirm_pwd_et)
    EditText _confirmPwdEt;
    @BindView(R.id.eye_iv)
    ImageView _eyeIv;
    @BindView(R.id.verify_code_et)
    EditText _veriCodeEt;
    @BindView(R.id.verify_code_btn)
    Button _veriCodeBtn;

    /**
     * Seconds left before the code button unlocks. It is set by sendVerifyCode and decremented
     * only on the UI thread, inside the runnable the timer posts.
     */
    int _countdown;
    /**
     * Non-null only while a countdown runs. Both the tick that reaches zero and onDestroy stop it.
     */
    Timer _timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        ButterKnife.bind(this);

        _titleTv.setText(R.string.reset_password);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timer thread from posting updates to the views of a destroyed
        // activity.
        if (_timer != null)
            _timer.cancel();
    }

    @OnClick(R.id.header_back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.eye_iv)
    public void eye() {
        // The confirm field follows the password field. If the password field currently masks its
        // text, both switch to plain text and the icon shows a closed eye; otherwise both go back
        // to masked password input.
        if (_pwdEt.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
            _eyeIv.setImageResource(R.drawable.eye_closed);
            _pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
            _confirmPwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            _eyeIv.setImageResource(R.drawable.eye_opened);
            _pwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            _confirmPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    @OnClick(R.id.verify_code_btn)
    public void sendVerifyCode() {
        final String mobile = _mobileEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showMessage(R.string.please_input_mobile_number);
            return;
        }
        if (!StringUtil.isStrPhoneNum(mobile)) {
            ToastUtil.showMessage(R.string.please_input_valid_mobile_number);
            return;
        }

        // The button is disabled and greyed before the request is sent, so the code cannot be
        // requested again while the countdown runs, whatever the request's outcome.
        _veriCodeBtn.setEnabled(false);
        _veriCodeBtn.setBackgroundColor(getResources().getColor(R.color.gray_normal));
        _countdown = 60;
        _timer = new Timer();
        // With a zero delay and a 1000 ms period, the first tick shows (59) at once and the 60th
        // tick shows (0). The 61st tick finds _countdown at 0 and unlocks the button, about 60
        // seconds after the click.
        _timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so every view change is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (_countdown > 0)
                            _veriCodeBtn.setText(String.format("%s(%d)", getString(R.string.verify_code), --_countdown));
                        else {
                            _veriCodeBtn.setEnabled(true);
                            _veriCodeBtn.setText(R.string.verify_code);
                            _veriCodeBtn.setBackgroundColor(getResources().getColor(R.color.red_background_holo));
                            // purge then cancel stops further ticks, and nulling the field lets
                            // onDestroy skip a timer that has already stopped.
                            if (_timer != null) {
                                _timer.purge();
                                _timer.cancel();
                                _timer = null;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);

        // The callback only shows a success toast, because the countdown has already started
        // above.
        AccountApiUtils.sendVerifyCodeForResetPwd(this, mobile, new StringCallback() {
            @Override
            public void run(String response) {
                ToastUtil.showMessage(R.string.send_verify_code_successfully);
            }
        });
    }

    @OnClick(R.id.ok)
    public void ok() {
        final String mobile = _mobileEt.getText().toString().trim();
        final String pwdFirst = _pwdEt.getText().toString();
        String confirmPwd = _confirmPwdEt.getText().toString();
        String verifyCode = _veriCodeEt.getText().toString();

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showMessage(R.string.please_input_mobile_number);
            return;
        }
        if (!StringUtil.isStrPhoneNum(mobile)) {
            ToastUtil.showMessage(R.string.please_input_valid_mobile_number);
            return;
        }
        if (TextUtils.isEmpty(pwdFirst)) {
            ToastUtil.showMessage(R.string.please_input_password);
            return;
        }
        // The length check uses the untrimmed password, so spaces count toward the six characters;
        // for example, 'abc' followed by three spaces passes.
        if (pwdFirst.length() < 6) {
            ToastUtil.showMessage(R.string.password_at_least_6_char);
            return;
        }
        // An empty confirmation and a mismatch both show the same message.
        if (TextUtils.isEmpty(confirmPwd) || !confirmPwd.equals(pwdFirst)) {
            ToastUtil.showMessage(R.string.please_input_the_same_passwords);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showMessage(R.string.input_the_valid_verify_code);
            return;
        }

        resetPwd(mobile, pwdFirst, verifyCode);
    }

    private void resetPwd(final String mobile, final String pwd, final String verifyCode) {
        CustomProgressDialogUtils.showDialog(ResetPwdActivity.this);
        // The stored auth id token is overwritten with an empty string before the reset request is
        // made.
        PreferencesUtil.saveAuthIdToken("");
        AccountApiUtils.resetPwd(ResetPwdActivity.this, mobile, verifyCode, pwd, new Runnable() {
            @Override
            public void run() {
                // Login runs only inside the reset callback and uses the new password. The
                // progress dialog is dismissed only in the login callback, just before the jump to
                // the main screen.
                AuthApiUtils.login(ResetPwdActivity.this, mobile, pwd, new Runnable() {
                    @Override
                    public void run() {
                        CustomProgressDialogUtils.dismissDialog();
                        ClientUtils.jumpToMain(ResetPwdActivity.this);
                    }
                });
            }
        });
    }
}
