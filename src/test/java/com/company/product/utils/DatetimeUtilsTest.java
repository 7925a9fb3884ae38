/*
 * Checks date-time helpers: zone conversion by trimmed ID, unix time of a wall-clock reading in a
 * zone, end of day, offset zones, day and second differences with their rounding, and time-of-day
 * ranges that may wrap past midnight.
 */
package com.company.product.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatetimeUtilsTest {

    private static final DateTimeZone BERLIN = DateTimeZone.forID("Europe/Berlin");

    @Test
    void timeZonesById() {
        DateTime utc = new DateTime(2024, 1, 1, 0, 0, DateTimeZone.UTC);
        // The ID is trimmed; the instant stays the same and only the zone moves, so UTC midnight
        // reads 19:00 in New York.
        DateTime newYork = DatetimeUtils.toTimezone(utc, " America/New_York ");
        assertEquals(19, newYork.getHourOfDay());
        assertEquals(utc.getMillis(), newYork.getMillis());
        assertEquals(BERLIN, DatetimeUtils.getCurrentDatetimeInTz("Europe/Berlin").getZone());
        // unixTime reads the wall clock in the named zone: midnight in Berlin is one hour before
        // UTC midnight, in EST five hours after.
        assertEquals(1704063600L, DatetimeUtils.unixTime(utc, "Europe/Berlin"));
        assertEquals(1704085200L, DatetimeUtils.unixTime(utc, "EST"));

        // changeTimezone keeps hour 0 and moves the instant, so kept is one hour earlier, giving
        // -3,600,000 ms.
        DateTime kept = DatetimeUtils.changeTimezone(utc, BERLIN);
        assertEquals(0, kept.getHourOfDay());
        assertEquals(-3_600_000L, DatetimeUtils.getDateDifferenceMs(utc, kept));
        assertEquals(new DateTime(2024, 1, 1, 23, 59, 59, 999, DateTimeZone.UTC), DatetimeUtils.toEndOfDay(utc));
        assertNull(DatetimeUtils.toEndOfDay(null));
        assertEquals(DateTimeZone.forOffsetHours(2), DatetimeUtils.generateDateTimeZone(7_200_000));
        assertEquals(DateTimeZone.getDefault(), DatetimeUtils.generateDateTimeZone(null));
    }

    @Test
    void sameDayAndDifferences() {
        assertTrue(DatetimeUtils.isSameDay(new DateTime(2024, 5, 1, 0, 1), new DateTime(2024, 5, 1, 23, 59)));
        assertFalse(DatetimeUtils.isSameDay(new DateTime(2024, 5, 1, 12, 0), new DateTime(2023, 5, 1, 12, 0)));

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(0);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(1_500);
        // Seconds round to the nearest, halves upward: 1.5 s gives 2, while -1.5 s gives -1.
        assertEquals(2L, DatetimeUtils.getDateDifferenceSeconds(start, end));
        assertEquals(-1L, DatetimeUtils.getDateDifferenceSeconds(end, start));
        // Days round down: 36 hours give 1, and -1 ms gives -1.
        assertEquals(1L, DatetimeUtils.getDateDifferenceDays(new Date(0), new Date(36 * 3_600_000L)));
        assertEquals(-1L, DatetimeUtils.getDateDifferenceDays(1L, 0L));
        // 2879 minutes is one short of two days, so 1.
        assertEquals(1, DatetimeUtils.toDays(2879));
        assertEquals(2880, DatetimeUtils.toMinutes(2));
    }

    @Test
    void timeRangeMayWrapMidnight() {
        Time lateEvening = Time.valueOf("23:00:00");
        Time earlyMorning = Time.valueOf("04:00:00");
        // With start after end the range wraps midnight: start inclusive, end exclusive.
        assertTrue(DatetimeUtils.isInTimeRange(at(23, 30), lateEvening, earlyMorning));
        assertTrue(DatetimeUtils.isInTimeRange(at(3, 59), lateEvening, earlyMorning));
        assertFalse(DatetimeUtils.isInTimeRange(at(4, 0), lateEvening, earlyMorning));
        assertFalse(DatetimeUtils.isInTimeRange(at(12, 0), lateEvening, earlyMorning));

        Time morning = Time.valueOf("05:00:00");
        assertTrue(DatetimeUtils.isInTimeRange(at(5, 0), morning, Time.valueOf("08:00:00")));
        assertFalse(DatetimeUtils.isInTimeRange(at(8, 0), morning, Time.valueOf("08:00:00")));
        // A null end runs to the end of the day; equal start and end contain nothing.
        assertTrue(DatetimeUtils.isInTimeRange(at(23, 59), morning, null));
        assertFalse(DatetimeUtils.isInTimeRange(at(5, 0), morning, morning));
    }

    private static DateTime at(int hour, int minute) {
        return new DateTime(2024, 5, 1, hour, minute);
    }
}
