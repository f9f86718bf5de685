/*
 * Robolectric tests of the login, registration and password-reset screens, each run against the
 * shared StandInServer that AccountTestBase starts. Each screen is driven by typing into its
 * fields and clicking. Each validation is shown by waiting for its toast, in the order the screen
 * checks its inputs. Accounts come from the seed data or from TestServer.signup and newMobile, and
 * SMS codes are read back with the server's lastSmsCode. Success shows as MainActivity being
 * started and the account stored in PreferencesUtil. One test switches servers through the title
 * and restores ApiClient's test prefix afterwards.
 */
package com.jalrirex.sos.activity;

import static com.jalrirex.sos.Screens.assertStarted;
import static com.jalrirex.sos.Screens.click;
import static com.jalrirex.sos.Screens.nextStarted;
import static com.jalrirex.sos.TestServer.PASSWORD;
import static com.jalrirex.sos.TestServer.newMobile;
import static com.jalrirex.sos.TestServer.signup;
import static com.jalrirex.sos.TestServer.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.jalrirex.sos.ApiClient;
import com.jalrirex.sos.ApiManager;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.R;
import com.jalrirex.sos.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.server.StandInServer;

/** Login (with the hidden server switch), register, reset password. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterResetTest extends AccountTestBase {

    /**
     * Walks the login checks in order: no phone, a number the phone rule rejects, no password, a
     * five-character password, then a wrong password the server refuses.
     */
    @Test
    public void loginChecksInputThenShowsRefusalThenOpensMain() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = a.findViewById(R.id.login);
        clickForToast(login, "请输入手机号码");
        type(a, R.id.et_phone, "12812345678");
        clickForToast(login, "请输入正确的手机号码");
        type(a, R.id.et_phone, "13900000003");
        clickForToast(login, "请输入密码");
        type(a, R.id.et_password, "user1");
        clickForToast(login, "密码至少6位");
        type(a, R.id.et_password, "wrong123");
        clickForToast(login, "用户名或密码错误");
        // A refused login starts nothing and leaves the stored account empty.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", PreferencesUtil.getUserAccount());

        // With the seeded password the login succeeds, opens MainActivity and finishes the login
        // screen.
        type(a, R.id.et_password, "user123");
        login.performClick();
        assertStarted(MainActivity.class, nextStarted(a));
        assertTrue(a.isFinishing());
        assertEquals("13900000003", PreferencesUtil.getUserAccount());
    }

    /**
     * Counts taps toward the 20 that open the server-switch dialog.
     */
    private static void tapTitle(View title, int times) {
        for (int i = 0; i < times; i++) {
            click(title);
        }
    }

    /** 20 taps on the title switch to URL_PREFIX_FOR_TEST, 20 more back; logins go where the switch says. */
    @Test
    public void titleTappedTwentyTimesSwitchesServer() throws Exception {
        // A second server built from the same seed data on a free port acts as the test server, so
        // an account signed up on the shared server is unknown to it.
        StandInServer testServer = StandInServer.start(0, new File("stubs/standin/server/data"));
        // Saved so the finally block can put the static prefix back for later tests.
        String saved = ApiClient.URL_PREFIX_FOR_TEST;
        ApiClient.URL_PREFIX_FOR_TEST = testServer.getUrlPrefix();
        try {
            String mobile = signup("只在正式服"); // known to the release server only
            LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
            View title = a.findViewById(R.id.header_title);
            // Nineteen taps must not open the dialog; the twentieth does.
            tapTitle(title, 19);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            tapTitle(title, 1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("切换到测试服务器？", shadowOf(dialog).getTitle().toString());
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertTrue(PreferencesUtil.getEnableTestServer());

            type(a, R.id.et_phone, mobile);
            type(a, R.id.et_password, PASSWORD);
            // Pointed at the test server, which never saw this signup, the login is refused.
            clickForToast(a.findViewById(R.id.login), "用户名或密码错误");

            tapTitle(title, 20);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("切换到正式服务器？", shadowOf(dialog).getTitle().toString());
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            assertFalse(PreferencesUtil.getEnableTestServer());
            // The fields still hold the same mobile and password; against the shared server the
            // login now succeeds.
            a.findViewById(R.id.login).performClick();
            assertStarted(MainActivity.class, nextStarted(a));
            assertEquals(mobile, PreferencesUtil.getUserAccount());
        } finally {
            ApiClient.URL_PREFIX_FOR_TEST = saved;
            // Cleared after the prefix changes, as TestServer.start does after setting URL_PREFIX.
            ApiManager.clear();
            testServer.stop();
        }
    }

    @Test
    public void registerWithSmsCodeAndCountdownThenLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.to_register));
        // Builds the register screen from the intent the login screen started.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup();
        RegisterActivity a = c.get();
        String mobile = newMobile();
        type(a, R.id.mobile_et, mobile);
        Button codeBtn = a.findViewById(R.id.verify_code_btn);
        clickForToast(codeBtn, "验证码已发送");
        // After a sent code the button is disabled and counts down from 59; waiting for 58 shows
        // that the countdown ticks.
        assertFalse(codeBtn.isEnabled());
        assertEquals("获取验证码(59)", codeBtn.getText().toString());
        waitText(a.getWindow().getDecorView(), R.id.verify_code_btn, "获取验证码(58)");

        type(a, R.id.fullname_et, "新用户");
        type(a, R.id.pwd_et, PASSWORD);
        // The code is the one the server recorded for this mobile.
        type(a, R.id.verify_code_et, server.lastSmsCode(mobile));
        a.findViewById(R.id.ok).performClick();
        assertStarted(MainActivity.class, nextStarted(a));
        // Registering also finishes the login screen that opened it, and it stores both the
        // account and the full name.
        assertTrue(login.isFinishing());
        assertEquals(mobile, PreferencesUtil.getUserAccount());
        assertEquals("新用户", PreferencesUtil.getUserName());
        c.destroy();
    }

    @Test
    public void registerChecksAndRefusals() throws Exception {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity a = c.get();
        Button codeBtn = a.findViewById(R.id.verify_code_btn);
        clickForToast(codeBtn, "请输入手机号码");
        // With no mobile nothing is requested, so the button stays enabled.
        assertTrue(codeBtn.isEnabled());

        View ok = a.findViewById(R.id.ok);
        clickForToast(ok, "请输入您的姓名");
        type(a, R.id.fullname_et, "新用户");
        clickForToast(ok, "请输入手机号码");
        // Ten digits fail the phone rule.
        type(a, R.id.mobile_et, "1390000000");
        clickForToast(ok, "请输入正确的手机号码");
        type(a, R.id.mobile_et, "13900000003");
        clickForToast(ok, "请输入密码");
        type(a, R.id.pwd_et, "12345");
        clickForToast(ok, "密码至少6位");
        type(a, R.id.pwd_et, PASSWORD);
        // With every other field valid and the code empty, the code check comes last.
        clickForToast(ok, "请输入正确的验证码");

        // the server refuses a code for a registered mobile, and a wrong code
        clickForToast(codeBtn, "该手机号已注册");
        // 13900000003 is a seeded account, so the code request above is refused; a fresh mobile
        // with a made-up code gets past the screen's own checks and is refused by the server.
        type(a, R.id.mobile_et, newMobile());
        type(a, R.id.verify_code_et, "000000x");
        clickForToast(ok, "验证码错误，请重新获取");
        assertNull(shadowOf(a).getNextStartedActivity());
        c.destroy();
    }

    @Test
    public void resetPasswordThenLoggedInWithTheNewOne() throws Exception {
        // The account is signed up with TestServer.PASSWORD, which the reset replaces.
        String mobile = signup("忘记密码");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.forget_password));
        // Opens the reset screen from the intent that the forget-password link started.
        ActivityController<ResetPwdActivity> c = Robolectric.buildActivity(ResetPwdActivity.class, nextStarted(login)).setup();
        ResetPwdActivity a = c.get();
        type(a, R.id.mobile_et, mobile);
        clickForToast(a.findViewById(R.id.verify_code_btn), "验证码已发送");
        type(a, R.id.pwd_et, "newpass1");
        type(a, R.id.confirm_pwd_et, "newpass1");
        type(a, R.id.verify_code_et, server.lastSmsCode(mobile));
        a.findViewById(R.id.ok).performClick();
        assertStarted(MainActivity.class, nextStarted(a));
        assertEquals(mobile, PreferencesUtil.getUserAccount());
        // The old password no longer logs in, because token() returns null when the server
        // refuses.
        assertNull(token(mobile, PASSWORD));
        c.destroy();
    }

    @Test
    public void resetPasswordChecksAndRefusals() throws Exception {
        ActivityController<ResetPwdActivity> c = Robolectric.buildActivity(ResetPwdActivity.class).setup();
        ResetPwdActivity a = c.get();
        View ok = a.findViewById(R.id.ok);
        clickForToast(ok, "请输入手机号码");
        type(a, R.id.mobile_et, newMobile());
        type(a, R.id.pwd_et, "newpass1");
        type(a, R.id.confirm_pwd_et, "newpass2");
        // Mismatched passwords are caught before the missing code.
        clickForToast(ok, "两次输入的密码不一致");
        type(a, R.id.confirm_pwd_et, "newpass1");
        clickForToast(ok, "请输入正确的验证码");
        // an unknown mobile gets no code; a wrong code is refused with the error's title
        clickForToast(a.findViewById(R.id.verify_code_btn), "该手机号尚未注册");
        // Switching to the seeded account lets the request reach the server's code check.
        type(a, R.id.mobile_et, "13900000003");
        type(a, R.id.verify_code_et, "000000x");
        clickForToast(ok, "验证码错误，请重新获取");
        // None of the refusals started another screen.
        assertNull(shadowOf(a).getNextStartedActivity());
        c.destroy();
    }
}
