/*
 * Static date and time helpers built on Joda-Time, java.util and java.time. They cover differences
 * between instants in milliseconds, seconds or days, the current time in the default or a named
 * zone, time-of-day range checks, zone conversions and epoch-second computation. Named zone ids go
 * through TimeZoneIds before they reach Joda or java.time. Only the constants are shared between
 * calls, and each call builds its own date formatter.
 */
package com.company.product.utils;

import com.company.product.services.core.annotations.N;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;

public class DatetimeUtils {

    /**
     * Milliseconds per minute, so dividing a millisecond span by it gives minutes; TO_HOURS is
     * 3,600,000 ms per hour.
     */
    public static final int TO_MINUTES = 60000;
    public static final int TO_HOURS = TO_MINUTES * 60;
    /**
     * Last millisecond of a day, applied by toEndOfDay.
     */
    public static final LocalTime END_OF_DAY = new LocalTime(23, 59, 59, 999);

    public static boolean isSameDay(DateTime first, DateTime second) {
        // Compares the year and day-of-year fields, each read in its own DateTime's zone, so two
        // instants in different zones are compared by their local calendar days.
        return first.dayOfYear().get() == second.getDayOfYear() && first.getYear() == second.getYear();
    }

    public static Long getDateDifferenceSeconds(Calendar date1, Calendar date2) {

        // Positive when date2 is later; the result is rounded to the nearest second, so 1500 ms
        // gives 2 and -1500 ms gives -1.
        return Math.round(((double) (date2.getTimeInMillis() - date1.getTimeInMillis())) / 1000);
    }

    public static long getDateDifferenceMs(Calendar date1, Calendar date2) {

        return date2.getTimeInMillis() - date1.getTimeInMillis();
    }

    public static long getDateDifferenceMs(DateTime dtPast, DateTime dtFuture) {

        return dtFuture.getMillis() - dtPast.getMillis();
    }

    public static String getCurrentDatetimeStr() {

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // A single S prints milliseconds without padding, so 5 ms appears as ".5" and 123 ms as
        // ".123".
        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
        // A new SimpleDateFormat is built on every call because instances of that class must not
        // be shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(cal.getTime());
    }

    public static String getCurrentDatetimeStr(String format) {

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(cal.getTime());
    }

    /**
     * Generates datetime without colons or spaces (may be used in filenames for cross platform)
     */
    public static String getCurrentDatetimeSafeStr() {

        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss-S";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getDefault());

        return sdf.format(cal.getTime());
    }

    public static DateTime getCurrentDatetime() {

        return new DateTime();
    }

    public static DateTime getCurrentDatetimeInTz(String timezoneId) {
        return new DateTime(toDateTimeZone(timezoneId));
    }

    public static DateTimeZone toDateTimeZone(String timezoneId) {
        return DateTimeZone.forTimeZone(TimeZoneIds.toTimeZone(timezoneId));
    }

    public static DateTime getCurrentDatetimeInTz(DateTimeZone tz) {
        return new DateTime(tz);
    }

    public static Calendar getCurrentDatetimeCalendar() {

        return Calendar.getInstance(TimeZone.getDefault());
    }

    /**
     * @return date difference in milliseconds
     */
    public static long getDateDifference(Date date1, Date date2) {

        return date2.getTime() - date1.getTime();
    }

    public static long getDateDifferenceDays(long timestamp1, long timestamp2) {

        // Floors the fractional day count: 36 hours gives 1, while -12 hours gives -1.
        return (long) Math.floor((timestamp2 - timestamp1) / (1000.0D * 60 * 60 * 24));
    }

    public static long getDateDifferenceDays(Date date1, Date date2) {

        return getDateDifferenceDays(date1.getTime(), date2.getTime());
    }

    public static long getDateDifferenceDays(Calendar date1, Calendar date2) {

        return getDateDifferenceDays(date1.getTime().getTime(), date2.getTime().getTime());
    }

    /**
     * Returns the number of whole days between the given date and now
     */
    public static float getDateDifferenceDays(Date date1) {

        // Counts from date1 to now, so a past date gives a positive number; the whole-day long
        // result is widened to float.
        return getDateDifferenceDays(date1.getTime(),
                Calendar.getInstance(TimeZone.getDefault()).getTime().getTime());
    }

    public static DateTime copy(DateTime dateTime) {
        // Keeps the same instant and the same zone.
        return new DateTime(dateTime.getMillis(), dateTime.getZone());
    }


    public static boolean isInTimeRange(DateTime instance, Time startTime, Time endTime) {

        // Only hours and minutes take part, so seconds are ignored. The start is inclusive and the
        // end exclusive, and a null end leaves the range open until midnight.
        int startMinutesSinceMidnight = startTime.getHours() * 60 + startTime.getMinutes();
        int endMinutesSinceMidnight = endTime == null ? 0 : endTime.getHours() * 60 + endTime.getMinutes();
        int checkMinutesSinceMidnight = instance.getHourOfDay() * 60 + instance.getMinuteOfHour();

        // A start after the end means the range wraps past midnight. For example, with [23:00,
        // 04:00] the time 01:30 is minute 90, which is below 240, so the result is true. An end of
        // 00:00 also lands here and matches only times from the start onwards.
        if (endTime != null && startMinutesSinceMidnight > endMinutesSinceMidnight) {

            if (startMinutesSinceMidnight > endMinutesSinceMidnight) { // sth like [23:00 - 4:00]

                return checkMinutesSinceMidnight >= startMinutesSinceMidnight
                        || checkMinutesSinceMidnight < endMinutesSinceMidnight;
            } else { // unreachable, the outer condition already guarantees start > end
                throw new IllegalStateException(
                        "Cannot check if the time " + instance + " is in range [" + startTime + ", " + endTime + "]");
            }

        } else { // sth like [5:00 - 8:00]

            // When start equals a non-null end, no minute satisfies both checks, so the result is
            // always false.
            return checkMinutesSinceMidnight >= startMinutesSinceMidnight
                    && (endTime == null || checkMinutesSinceMidnight < endMinutesSinceMidnight);
        }
    }

    public static DateTime toTimezone(DateTime datetime, String timezoneId) {
        // Keeps the instant and changes the displayed fields, unlike changeTimezone, which keeps
        // the fields and moves the instant.
        return datetime.withZone(toDateTimeZone(timezoneId));
    }


    public static String render(DateTime dt, String format, Locale locale) {
        return dt.toString(format, locale);
    }


    /**
     * Creates copy of existing datetime instance with specified timezone.
     * Hour, minute, second and millisecond do NOT get adjusted.
     *
     * @param dt date input
     * @param tz timezone
     * @return new date instance
     */
    public static DateTime changeTimezone(DateTime dt, DateTimeZone tz) {
        // Example: 10:00 UTC moved to a +02:00 zone still reads 10:00, so the instant shifts two
        // hours earlier. Joda throws if that local time does not exist in tz because of a
        // daylight-saving gap.
        return new DateTime(dt.getYear(), dt.getMonthOfYear(), dt.getDayOfMonth(),
                dt.getHourOfDay(), dt.getMinuteOfHour(), dt.getSecondOfMinute(), dt.getMillisOfSecond(), tz);
    }


    public static String getTimeFromDate(Date date) {
        // Formats in the JVM default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(date);
    }


    public static DateTimeZone getDefaultTimezone() {
        TimeZone javaTimezone = TimeZone.getDefault();

        // DateTimeZone.forID throws for ids it does not know; stripping the "SystemV/" prefix and
        // catching any failure means the result falls back to UTC rather than failing.
        String fixedTimezoneId = javaTimezone.getID().replaceAll("SystemV/", "");

        DateTimeZone tz;
        try {
            tz = DateTimeZone.forID(fixedTimezoneId);
        } catch (Throwable t) {
            tz = DateTimeZone.UTC;
        }

        return tz;
    }


    public static long unixTime(DateTime datetime, String timezoneId) {
        // Rebuilds the local date and minute from the fields of datetime, dropping its seconds,
        // milliseconds and zone, and then reads that wall-clock time in timezoneId.
        LocalDateTime userDateTime = LocalDateTime.of(
                datetime.getYear(),
                datetime.getMonthOfYear(),
                datetime.getDayOfMonth(),
                datetime.getHourOfDay(),
                datetime.getMinuteOfHour()
        );

        // SHORT_IDS lets abbreviations such as "EST" resolve to full region ids.
        ZoneId zoneId = ZoneId.of(TimeZoneIds.normalize(timezoneId), ZoneId.SHORT_IDS);

        // Create a ZonedDateTime object for the specified time zone
        ZonedDateTime zonedDateTime = userDateTime.atZone(zoneId);

        // Get the Unix timestamp (seconds since the Unix epoch)
        return zonedDateTime.toEpochSecond();
    }

    public static int toMinutes(int days) {
        // int arithmetic, so more than about 1,491,308 days overflows.
        return days * 24 * 60;
    }

    public static int toDays(int minutes) {
        // Truncates toward zero: 2879 minutes gives 1 day.
        return minutes / 1440; // 60 * 24
    }

    public static DateTime toEndOfDay(DateTime dateTime) {
        // Returns null for null and otherwise the same date at 23:59:59.999 in the same zone.
        return dateTime != null ? dateTime.withTime(END_OF_DAY) : null;
    }

    /**
     * @param offsetMillis @N, default timezone will be returned
     * @return {@link DateTimeZone} with specified offset, or default timezone if <b>offsetMillis</b> is not specified
     */
    public static DateTimeZone generateDateTimeZone(@N Integer offsetMillis) {
        if (offsetMillis == null) {
            return DateTimeZone.getDefault();
        } else {
            // Fixed offset with no daylight saving, for example 3600000 gives +01:00; Joda rejects
            // offsets of a full day or more.
            return DateTimeZone.forOffsetMillis(offsetMillis);
        }
    }
}
