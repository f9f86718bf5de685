/*
 * Static store for the signed-in user's profile, tokens and app settings, all kept in one private
 * SharedPreferences file named "user_info" and reached through the application context. String
 * getters return "" and boolean getters return false when a key is missing, so an unset value
 * looks the same as an empty or false one. Every setter writes synchronously with commit and
 * returns its success flag. Most keys are constants, but several accessors use literal keys, and
 * some literals have the same value as a constant, so they read and write the same entry.
 */
package com.jalrirex.sos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrirex.sos.GfaApplication;

public class PreferencesUtil {
    /**
     * Key names inside the "user_info" file; KEY_ISLOGINED is public so that callers can also pass
     * it to getBoolean or saveBoolean.
     */
    private static final String KEY_USER_PHONE = "phone_blue";
    private static final String KEY_APP_TOKEN = "app_token";
    private static final String KEY_AUTH_ID_TOKEN = "id_token";
    private static final String KEY_USER_IM_ACCOUNT = "im_account";
    private static final String KEY_USER_IM_TOKEN = "im_token";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_IDENTIFIED = "identified";
    private static final String KEY_IDENTITY = "identity";
    public static final String KEY_ISLOGINED = "is_login";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_ENABLE_TEST_SERVER = "enable_test_server";
    private static final String KEY_ABOUT_URL = "about_url";
    private static final String KEY_AGREEMENT_URL = "agreement_url";
    private static final String KEY_TIM_SDK_APP_ID = "tim_sdk_app_id";
    private static final String KEY_TIM_ACCOUNT_TYPE = "tim_account_type";

    public static String getDeviceToken() {
        return getSharedPreferences().getString(KEY_DEVICE_TOKEN, "");
    }

    public static boolean setDeviceToken(String value) {
        return saveString(KEY_DEVICE_TOKEN, value);
    }

    /**
     * The accessors from here to saveUserImToken use literal keys rather than the constants above.
     */
    public static String getUserGuid() {
        return getSharedPreferences().getString("guid", "");
    }

    public static boolean saveUserGuid(String value) {
        return saveString("guid", value);
    }

    public static String getUserAccount() {
        return getSharedPreferences().getString("account", "");
    }

    public static boolean saveUserAccount(String value) {
        return saveString("account", value);
    }

    public static String getUserRole() {
        return getSharedPreferences().getString("role", "");
    }

    public static boolean saveUserRole(String value) {
        return saveString("role", value);
    }

    public static String getUserName() {
        return getSharedPreferences().getString("name", "");
    }

    public static boolean saveUserName(String value) {
        return saveString("name", value);
    }

    public static String getUserMobileNumber() {
        return getSharedPreferences().getString("mobile_number", "");
    }

    public static boolean saveUserMobileNumber(String value) {
        return saveString("mobile_number", value);
    }

    public static String getUserHospital() {
        return getSharedPreferences().getString("hospital_name", "");
    }

    public static boolean saveUserHospital(String value) {
        return saveString( "hospital_name", value);
    }

    public static String getUserDepartment() {
        return getSharedPreferences().getString("department_name", "");
    }

    public static boolean saveUserDepartment(String value) {
        return saveString("department_name", value);
    }

    /**
     * "gender" is the same string as KEY_GENDER, and "im_account" and "im_token" below match
     * KEY_USER_IM_ACCOUNT and KEY_USER_IM_TOKEN, so each pair names one stored entry.
     */
    public static String getUserGender() {
        return getSharedPreferences().getString("gender", "");
    }

    public static boolean saveUserGender(String value) {
        return saveString("gender", value);
    }

    public static String getUserImAccount() {
        return getSharedPreferences().getString("im_account", "");
    }

    public static boolean saveUserImAccount(String value) {
        return saveString("im_account", value);
    }

    public static String getUserImToken() {
        return getSharedPreferences().getString("im_token", "");
    }

    public static boolean saveUserImToken(String value) {
        return saveString("im_token", value);
    }

    /**
     * Each call opens its own editor and commits at once, so commit blocks until the write ends
     * and returns false if it failed; two saves are two separate disk writes.
     */
    public static boolean saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        boolean isSuccess = editor.commit();
        return isSuccess;
    }

    /**
     * Every accessor passes through here, so the application context from GfaApplication must be
     * available before any value is read or written.
     */
    private static SharedPreferences getSharedPreferences() {
        Context context = GfaApplication.getContext();
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static boolean saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(key, value);
        boolean isSuccess = editor.commit();
        return isSuccess;
    }

    /**
     * A key that is missing, for example before the first login, reads as false.
     */
    public static boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    /**
     * Unlike the other accessors this one needs an instance; it reads the same entry that
     * setIsLogin writes.
     */
    public boolean isLogined(){
        return getBoolean(KEY_ISLOGINED);
    }

    /**
     * Has the same effect as saveBoolean(KEY_ISLOGINED, isLogin).
     */
    public static boolean setIsLogin(boolean isLogin) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_ISLOGINED, isLogin);
        boolean isSuccess = editor.commit();
        return isSuccess;
    }

    public static String getAuthIdToken() {
        return getSharedPreferences().getString(KEY_AUTH_ID_TOKEN, "");
    }

    public static boolean saveAuthIdToken(String value) {
        return saveString(KEY_AUTH_ID_TOKEN, value);
    }


    public static String getAddress() {
        return getSharedPreferences().getString(KEY_ADDRESS, "");
    }

    public static boolean saveAddress(String value) {
        return saveString(KEY_ADDRESS, value);
    }


    public static String getBirthday() {
        return getSharedPreferences().getString(KEY_BIRTHDAY, "");
    }

    public static boolean saveBirthday(String value) {
        return saveString(KEY_BIRTHDAY, value);
    }


    public static String getIdentity() {
        return getSharedPreferences().getString(KEY_IDENTITY, "");
    }

    public static boolean saveIdentity(String value) {
        return saveString(KEY_IDENTITY, value);
    }

    /**
     * Stays false until saveIdentified stores a value.
     */
    public static boolean getIdentified() {
        return getSharedPreferences().getBoolean(KEY_IDENTIFIED, false);
    }

    public static boolean saveIdentified(boolean value) {
        return saveBoolean(KEY_IDENTIFIED, value);
    }


    public static String getAvatar() {
        return getSharedPreferences().getString(KEY_AVATAR, "");
    }

    public static boolean saveAvatar(String value) {
        return saveString(KEY_AVATAR, value);
    }

    /**
     * Defaults to false when the flag was never saved.
     */
    public static boolean getEnableTestServer() {
        return getSharedPreferences().getBoolean(KEY_ENABLE_TEST_SERVER, false);
    }

    public static boolean saveEnableTestServer(boolean value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(KEY_ENABLE_TEST_SERVER, value);
        boolean isSuccess = editor.commit();
        return isSuccess;
    }

    public static String getAboutUrl() {
        return getSharedPreferences().getString(KEY_ABOUT_URL, "");
    }

    public static boolean saveAboutUrl(String value) {
        return saveString(KEY_ABOUT_URL, value);
    }

    public static String getAgreementUrl() {
        return getSharedPreferences().getString(KEY_AGREEMENT_URL, "");
    }

    public static boolean saveAgreementUrl(String value) {
        return saveString(KEY_AGREEMENT_URL, value);
    }

    /**
     * Stored and returned as strings, so callers that need a number must parse it and cope with ""
     * when nothing is stored.
     */
    public static String getTimSdkAppId() {
        return getSharedPreferences().getString(KEY_TIM_SDK_APP_ID, "");
    }

    public static boolean saveTimSdkAppId(String value) {
        return saveString(KEY_TIM_SDK_APP_ID, value);
    }

    public static String getTimAccountType() {
        return getSharedPreferences().getString(KEY_TIM_ACCOUNT_TYPE, "");
    }

    public static boolean saveTimAccountType(String value) {
        return saveString(KEY_TIM_ACCOUNT_TYPE, value);
    }

}
