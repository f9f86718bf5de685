/*
 * Checks that DateUtils parses server timestamps with or without milliseconds and returns null for
 * a bare date or empty text. Formatting a date and parsing it back keeps the same instant, and age
 * counts a birthday as reached by month and day.
 */
package com.jalrirex.sos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parsesServerDatesWithAndWithoutMillisAndRejectsOthers() {
        Date withMillis = DateUtils.parseJsonDateString("2026-12-17T10:00:00.250+0800");
        Date without = DateUtils.parseJsonDateString("2026-12-17T10:00:00+0800");
        // Both strings share the same second and the +0800 offset, so only the .250 fraction
        // separates the two instants.
        assertEquals(250, withMillis.getTime() - without.getTime());
        assertEquals(without.getTime() + 250, DateUtils.parseJsonDateString(DateUtils.getJsonDateString(withMillis)).getTime());
        assertNull(DateUtils.parseJsonDateString("2026-12-17"));
        assertNull(DateUtils.parseJsonDateString(""));
        assertNull(DateUtils.getJsonDateString(null));
    }

    @Test
    public void ageCountsBirthdaysByMonthAndDay() {
        // born on today's month and day in a year whose leap day shifts that day of the year
        // (after February), then a birthday still to come this year
        GregorianCalendar born = new GregorianCalendar();
        int years = 30;
        // For example, when this year is common and the year 30 back is leap, years stays 30; when
        // both are common, years rises by one until the two differ.
        while (born.isLeapYear(born.get(Calendar.YEAR) - years) == born.isLeapYear(born.get(Calendar.YEAR))) {
            years++;
        }
        born.add(Calendar.YEAR, -years);
        assertEquals(years, DateUtils.calcAgeFromBirthday(born.getTime()));
        // This puts the birthday ten days after today, so it has not come yet this year and the
        // age drops by one.
        born.add(Calendar.DAY_OF_YEAR, 10);
        assertEquals(years - 1, DateUtils.calcAgeFromBirthday(born.getTime()));
    }
}
