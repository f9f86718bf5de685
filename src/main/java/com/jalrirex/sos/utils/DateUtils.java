package com.jalrirex.sos.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    static Calendar _calendar = Calendar.getInstance();

    public static final SimpleDateFormat jsonFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static final SimpleDateFormat jsonFormatWithoutMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");


    /**
     * Returns today's midnight moved back age years, same month and day; AM_PM plus HOUR 0 gives
     * midnight in 12-hour fields.
     */
    public static Date calcBirthdayFromAge(int age) {
        _calendar.setTime(new Date());
        _calendar.set(Calendar.AM_PM, Calendar.AM);
        _calendar.set(Calendar.HOUR, 0);
        _calendar.set(Calendar.MINUTE, 0);
        _calendar.set(Calendar.SECOND, 0);
        _calendar.set(Calendar.MILLISECOND, 0);
        int currentYear = _calendar.get(Calendar.YEAR);
        _calendar.set(Calendar.YEAR, currentYear - age);
        return _calendar.getTime();
    }

    public static int calcAgeFromBirthday(Date birthday) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(birthday);
        //粗略计算age,根据date
        Calendar today = Calendar.getInstance();
        // One year less when today's month and day come before the birth month and day, e.g.
        // years 30 apart, born 12-20, today 12-17 gives 29 (a leap year between counts no day).
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) * 32 + today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.MONTH) * 32 + dob.get(Calendar.DAY_OF_MONTH))
            age--;
        return age;
    }

    // Synchronized, as getJsonDateString: the shared formats are not thread-safe, and server
    // answers are parsed on several io threads at once.
    public static synchronized Date parseJsonDateString(String jsonDateSrc) {
        try {
            if (!TextUtils.isEmpty(jsonDateSrc)) {
                // A dot after the first character selects the millisecond pattern; both patterns
                // expect an offset such as +0800.
                if (jsonDateSrc.indexOf(".") > 0) {
                    return jsonFormat.parse(jsonDateSrc);
                } else {
                    return jsonFormatWithoutMillis.parse(jsonDateSrc);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null for empty or null input and for text neither pattern parses.
        return null;
    }

    public static synchronized String getJsonDateString(Date date) {
        if (date != null) {
            try {
                // Always writes milliseconds, so the output parses back through the dotted branch.
                return jsonFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
