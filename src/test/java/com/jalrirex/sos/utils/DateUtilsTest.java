package com.jalrirex.sos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GfaApplication compiles
public class DateUtilsTest {

    @Test
    public void parsesServerDatesWithAndWithoutMillisAndRejectsOthers() {
        Date withMillis = DateUtils.parseJsonDateString("2026-12-17T10:00:00.250+0800");
        Date without = DateUtils.parseJsonDateString("2026-12-17T10:00:00+0800");
        assertEquals(250, withMillis.getTime() - without.getTime());
        assertEquals(without.getTime() + 250, DateUtils.parseJsonDateString(DateUtils.getJsonDateString(withMillis)).getTime());
        assertNull(DateUtils.parseJsonDateString("2026-12-17"));
        assertNull(DateUtils.parseJsonDateString(""));
        assertNull(DateUtils.getJsonDateString(null));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassedThisYear() {
        assertEquals(30, DateUtils.calcAgeFromBirthday(DateUtils.calcBirthdayFromAge(30)));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.YEAR, -30);
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        int expected = tomorrow.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) - 30 ? 29 : 30;
        assertEquals(expected, DateUtils.calcAgeFromBirthday(tomorrow.getTime()));
    }
}
