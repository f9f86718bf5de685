/*
 * Login screen that validates a phone number and password locally, then passes them to
 * AuthApiUtils.login. The login callback dismisses the progress dialog and moves to the main
 * screen. Register and forgotten-password taps open their own screens. The header title also acts
 * as a hidden switch between test and release servers after repeated taps. The activity adds
 * itself to GfaApplication.activityStack when created.
 */
package com.jalrirex.sos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.R;
import com.jalrirex.sos.api.Utils.AuthApiUtils;
import com.jalrirex.sos.utils.ClientUtils;
import com.jalrirex.sos.utils.PreferencesUtil;
import com.jalrirex.sos.utils.ToastUtil;
import com.jalrirex.sos.widget.CustomProgressDialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    @BindView(R.id.login)
    TextView tv_login;
    @BindView(R.id.to_register)
    TextView tv_to_register;
    @BindView(R.id.forget_password)
    TextView tv_forget_password;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.header_back_iv)
    ImageView backIv;
    @BindView(R.id.header_title)
    TextView headerTitle;
    /**
     * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. "13912345678"
     * passes; "12912345678" fails on its second digit.
     */
    String patternString = "^[1][34587][0-9]{9}$";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gfa_activity_login);
        ButterKnife.bind(this);
        // Adds this screen to the application's activity stack so it can be reached from there.
        GfaApplication.activityStack.add(this);
        backIv.setVisibility(View.GONE);
        headerTitle.setText(R.string.app_name);
    }

    @OnClick({R.id.login, R.id.to_register, R.id.forget_password, R.id.header_title})
    @Override
    public void onClick(View v) {

        // Used only by the register and forgotten-password branches.
        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.header_title:
                // Tapping the title 20 times offers switching between test and release servers
                _clickCount++;
                // The counter is reset only on reaching 20, so taps spread across the screen's
                // lifetime add up. The dialog title names the server that OK would switch to.
                if (_clickCount >= 20) {
                    _clickCount = 0;
                    new AlertDialog.Builder(LoginActivity.this)
                            .setTitle(PreferencesUtil.getEnableTestServer() ? R.string.switch_to_release : R.string.switch_to_test)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PreferencesUtil.saveEnableTestServer(!PreferencesUtil.getEnableTestServer());
                                    // Clears ApiManager after the stored server choice flips, so
                                    // whatever it holds is dropped once the choice changes.
                                    ApiManager.clear();
                                }
                            }).create().show();
                }
                break;
            case R.id.login: {
                checkLoginInfo();
                break;
            }

            case R.id.to_register: {
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.forget_password: {
                intent.setClass(this, ResetPwdActivity.class);
                startActivity(intent);
                break;
            }

            default:
                break;

        }

    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty phone, phone pattern,
     * empty password, then password length. For example, "abc12" has 5 characters and is rejected.
     * Only when every check passes does the request start.
     */
    private void checkLoginInfo() {
        String userPhone = et_phone.getText().toString();
        String userPassword = et_password.getText().toString();
        Pattern pattern = Pattern.compile(patternString);
        Matcher m = pattern.matcher(userPhone);
        if (TextUtils.isEmpty(userPhone)) {
            ToastUtil.showMessage(R.string.please_input_mobile_number);
        } else if (!m.matches()) {
            ToastUtil.showMessage(R.string.please_input_valid_mobile_number);
        } else if (TextUtils.isEmpty(userPassword)) {
            ToastUtil.showMessage(R.string.please_input_password);
        } else if (userPassword.length() < 6) {
            ToastUtil.showMessage(R.string.password_at_least_6_char);
        } else {
            ClientUtils.hideSoftKeyboard(this);
            CustomProgressDialogUtils.showDialog(this);
            // Any exception from dismissing the dialog or navigating is printed and swallowed, so
            // the callback never throws back into its caller.
            AuthApiUtils.login(this, userPhone, userPassword, new Runnable() {
                public void run() {
                    try {
                        CustomProgressDialogUtils.dismissDialog();
                        ClientUtils.jumpToMain(LoginActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Counts header-title taps for the hidden server switch in onClick.
     */
    private int _clickCount = 0;

}
