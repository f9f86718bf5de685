package com.jalrirex.sos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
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
        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.YEAR, -30);
        passed.add(Calendar.DAY_OF_YEAR, -10);
        assertEquals(30, DateUtils.calcAgeFromBirthday(passed.getTime()));
        Calendar coming = Calendar.getInstance();
        coming.add(Calendar.YEAR, -30);
        coming.add(Calendar.DAY_OF_YEAR, 10);
        assertEquals(29, DateUtils.calcAgeFromBirthday(coming.getTime()));
    }
}
