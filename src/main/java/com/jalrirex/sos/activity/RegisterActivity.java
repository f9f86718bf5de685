/*
 * Runs sign-up. The user enters a name, mobile number, password and verification code, and can
 * toggle password visibility. Requesting a code starts a 60-second countdown on the code button.
 * The OK button checks input in order, then register signs up and, on success, logs in with the
 * same mobile and password before jumping to the main screen. The countdown Timer is shared by
 * sendVerifyCode, its own tick task and onDestroy, which cancels any timer still running.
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

/*
注册页面
 */
public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.header_back_iv)
    ImageView _backIv;
    @BindView(R.id.header_title)
    TextView _titleTv;
    @BindView(R.id.header_right_tv)
    TextView _rightTv;

    @BindView(R.id.fullname_et)
    EditText _nameEt;
    @BindView(R.id.mobile_et)
    EditText _mobileEt;
    @BindView(R.id.pwd_et)
    EditText _pwdEt;
    @BindView(R.id.eye_iv)
    ImageView _eyeIv;
    @BindView(R.id.verify_code_et)
    EditText _veriCodeEt;
    @BindView(R.id.verify_code_btn)
    Button _veriCodeBtn;

    /**
     * Seconds left on the verification button; it is decremented once per tick on the UI thread.
     */
    int _countdown;
    /**
     * Non-null while a countdown runs; the final tick cancels the timer and sets this back to
     * null.
     */
    Timer _timer = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        _titleTv.setText(R.string.register);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops a countdown that is still running, so its ticks no longer post updates to a
        // destroyed activity.
        if(_timer != null){
            _timer.cancel();
        }
    }

    @OnClick(R.id.header_back_iv)
    public void back(){
        finish();
    }

    @OnClick(R.id.eye_iv)
    public void eye(){
        // When the text is masked, a tap shows it in plain text; otherwise the tap masks it again.
        if(_pwdEt.getInputType() == (InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD)){       // 修改密码显示模式
            _eyeIv.setImageResource(R.drawable.eye_closed);
            _pwdEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            _eyeIv.setImageResource(R.drawable.eye_opened);
            _pwdEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    // 发送验证码
    @OnClick(R.id.verify_code_btn)
    public void sendVerifyCode(){

        String mobile = _mobileEt.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            ToastUtil.showMessage(R.string.please_input_mobile_number);
            return;
        }
        if(!StringUtil.isStrPhoneNum(mobile)){
            ToastUtil.showMessage(R.string.please_input_valid_mobile_number);
            return;
        }

        // Disabling the button means a second tap cannot start another timer until the count
        // reaches zero.
        _veriCodeBtn.setEnabled(false);
        _veriCodeBtn.setBackgroundColor(getResources().getColor(R.color.gray_normal));
        _countdown = 60;
        _timer = new Timer();
        // Ticks start at once and repeat every 1000 ms on the Timer's thread, and each one posts
        // to the UI thread to touch views. For example, the first tick shows 59, the sixtieth
        // shows 0, and the sixty-first re-enables the button.
        _timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(_countdown > 0){
                                _veriCodeBtn.setText(String.format("%s(%d)", getString(R.string.verify_code), --_countdown));
                        }else{
                            _veriCodeBtn.setEnabled(true);
                            _veriCodeBtn.setText(R.string.verify_code);
                            _veriCodeBtn.setBackgroundColor(getResources().getColor(R.color.red_background_holo));
                            // Cancelling from inside the tick stops further runs, and nulling the
                            // field lets onDestroy skip it.
                            _timer.purge();
                            _timer.cancel();
                            _timer=null;
                        }
                    }
                });
            }
        },0,1000);

        // The code request is sent right after the countdown starts; the success toast appears
        // only when the callback runs.
        AccountApiUtils.sendVerifyCodeForSignup(this, mobile, new StringCallback() {
            @Override
            public void run(String response) {
                ToastUtil.showMessage(R.string.send_verify_code_successfully);
            }
        });
    }

    // 点击 ok按钮 之后
    @OnClick(R.id.ok)
    public void ok(){
        String name = _nameEt.getText().toString().trim();
        final String mobile = _mobileEt.getText().toString().trim();
        // Password and code are not trimmed, so surrounding spaces count toward the six-character
        // minimum.
        final String pwd = _pwdEt.getText().toString();
        String verifyCode = _veriCodeEt.getText().toString();

        if(TextUtils.isEmpty(name)){
            ToastUtil.showMessage(R.string.please_input_your_name);
            return;
        }
        if(TextUtils.isEmpty(mobile)){
            ToastUtil.showMessage(R.string.please_input_mobile_number);
            return;
        }
        if(!StringUtil.isStrPhoneNum(mobile)){
            ToastUtil.showMessage(R.string.please_input_valid_mobile_number);
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            ToastUtil.showMessage(R.string.please_input_password);
            return;
        }
        // For example, a five-character password is rejected here and a six-character one passes.
        if(pwd.length() < 6){
            ToastUtil.showMessage(R.string.password_at_least_6_char);
            return;
        }

        if(TextUtils.isEmpty(verifyCode)){
            ToastUtil.showMessage(R.string.input_the_valid_verify_code);
            return;
        }
        // Checks run in order and stop at the first failure, so each tap shows at most one toast.
        register(name, mobile, pwd, verifyCode);
    }

    // 注册方法
    private void register(final String name, final String mobile, final String pwd, String verifyCode){
        // The progress dialog is dismissed only in the login callback.
        CustomProgressDialogUtils.showDialog(this);
        // The saved auth id token is overwritten before the sign-up request is made.
        PreferencesUtil.saveAuthIdToken("");
        AccountApiUtils.signup(this, name, mobile, pwd, verifyCode, new Runnable() {
            @Override
            public void run() {
                // Login reuses the mobile number and password just registered, which is why those
                // parameters are final.
                AuthApiUtils.login(RegisterActivity.this, mobile, pwd, new Runnable() {
                    @Override
                    public void run() {
                        CustomProgressDialogUtils.dismissDialog();
                        ClientUtils.jumpToMain(RegisterActivity.this);
                    }
                });
            }
        });
    }
}
