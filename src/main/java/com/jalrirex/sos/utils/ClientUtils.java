package com.jalrirex.sos.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrirex.sos.GfaApplication;
import com.jalrirex.sos.MainActivity;
import com.jalrirex.sos.activity.LoginActivity;
import com.jalrirex.sos.bean.AccountImModel;
import com.jalrirex.sos.bean.AccountInfo;

import java.util.List;

/**
 * The stored account (in PreferencesUtil) and the moves between login and main.
 */
public final class ClientUtils {

    private ClientUtils() {}

    /**
     * Stores the account the server returned. The splash reads guid and account, the main screen
     * the role and avatar, and getAccountInfo all of it.
     */
    public static void saveAccountInfo(AccountInfo accountInfo) {
        PreferencesUtil.saveUserGuid(accountInfo.id);
        PreferencesUtil.saveUserAccount(accountInfo.username);
        PreferencesUtil.saveUserRole(accountInfo.authority);
        PreferencesUtil.saveAvatar(accountInfo.avatarUrl);
        PreferencesUtil.saveIdentified(accountInfo.identified);
        PreferencesUtil.saveUserName(accountInfo.fullName);
        PreferencesUtil.saveUserGender(EnumUtils.GetSerializedNameValue(accountInfo.getGender()));
        PreferencesUtil.saveBirthday(DateUtils.getJsonDateString(accountInfo.birthday));
        PreferencesUtil.saveAddress(accountInfo.address);
        PreferencesUtil.saveUserMobileNumber(accountInfo.mobile);
        PreferencesUtil.saveIdentity(accountInfo.identity);
    }

    /**
     * Stores the IM identity: the IM account and its signature, the userSig of the IM login.
     */
    public static void saveAccountImInfo(AccountImModel accountImModel) {
        PreferencesUtil.saveUserImAccount(accountImModel.username);
        PreferencesUtil.saveUserImToken(accountImModel.password);
    }

    /**
     * Rebuilds the account from what saveAccountInfo (and a profile change) stored. Never null;
     * missing strings are empty, the gender is None and the authority "" when nothing is stored.
     */
    public static AccountInfo getAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.id = PreferencesUtil.getUserGuid();
        accountInfo.username = PreferencesUtil.getUserAccount();
        accountInfo.fullName = PreferencesUtil.getUserName();
        accountInfo.gender = AccountInfo.convertToGender(PreferencesUtil.getUserGender());
        accountInfo.birthday = DateUtils.parseJsonDateString(PreferencesUtil.getBirthday());
        accountInfo.address = PreferencesUtil.getAddress();
        accountInfo.mobile = PreferencesUtil.getUserMobileNumber();
        accountInfo.avatarUrl = PreferencesUtil.getAvatar();
        accountInfo.authority = PreferencesUtil.getUserRole();
        accountInfo.identity = PreferencesUtil.getIdentity();
        accountInfo.identified = PreferencesUtil.getIdentified();
        return accountInfo;
    }

    /**
     * Opens login as the only screen: the task is cleared, the screens in
     * GfaApplication.activityStack and the calling Activity are finished.
     */
    public static void jumpToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finishActivityStack();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens the main screen after login, sign-up or a password reset, and closes the login screens
     * (those in GfaApplication.activityStack and the caller).
     */
    public static void jumpToMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        finishActivityStack();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Forgets the stored account, the IM identity and the auth token, then opens login.
     */
    public static void logout(Context context) {
        PreferencesUtil.saveUserGuid("");
        PreferencesUtil.saveUserAccount("");
        PreferencesUtil.saveUserRole("");
        PreferencesUtil.saveAvatar("");
        PreferencesUtil.saveIdentified(false);
        PreferencesUtil.saveUserName("");
        PreferencesUtil.saveUserGender("");
        PreferencesUtil.saveBirthday("");
        PreferencesUtil.saveAddress("");
        PreferencesUtil.saveUserMobileNumber("");
        PreferencesUtil.saveIdentity("");
        PreferencesUtil.saveUserImAccount("");
        PreferencesUtil.saveUserImToken("");
        PreferencesUtil.saveAuthIdToken("");
        jumpToLogin(context);
    }

    private static void finishActivityStack() {
        while (!GfaApplication.activityStack.isEmpty()) {
            GfaApplication.activityStack.pop().finish();
        }
    }

    /**
     * Dials the number at once (CALL_PHONE is asked for at start).
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The versionName of this app, "" if the package manager does not know it.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Class name of the top activity of this app's task, "" when it is unknown.
     */
    public static String getTopActivityClassName() {
        ActivityManager am = (ActivityManager) GfaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        return "";
    }
}
