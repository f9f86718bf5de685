package com.jalrirex.sos.utils;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class StringUtil {

    /**
     * The mobile number rule of the login screen: 11 digits, a leading 1, then one of 3, 4, 5, 8,
     * 7 (the comma in the class is literal, as there).
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^[1][34587][0-9]{9}$");

    public static boolean isStrPhoneNum(String phone) {
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }
}
