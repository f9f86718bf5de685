package com.jalrirex.sos.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Display forms of dates. (DateUtils holds the JSON forms.)
 */
public class DateUtil {

    /**
     * One value per day, e.g. "2018-03-21"; names the daily log file.
     */
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Date and time to the second, e.g. "2018-03-21 14:05:09".
     */
    public static final SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Date and time to the minute, e.g. "2018-03-21 14:05"; "" for a null date.
     */
    public static String sFormatNowDate(Date date) {
        if (date == null) {
            return "";
        }
        return minuteFormat.format(date);
    }

    /**
     * type 0: date and time to the minute; any other type: the day only.
     */
    public static String getDateString(long millis, int type) {
        Date date = new Date(millis);
        if (type == 0) {
            return minuteFormat.format(date);
        }
        return yearFormat.format(date);
    }
}
