package com.company.product.utils;

import java.util.TimeZone;

public class TimeZoneIds {

    private static final String SYSTEM_V_PREFIX = "SystemV/";

    /**
     * Trims the ID and drops the SystemV/ prefix, which java.time and Joda-Time do not know.
     */
    public static String normalize(String timezoneId) {
        return org.apache.commons.lang3.StringUtils.removeStart(timezoneId.trim(), SYSTEM_V_PREFIX);
    }

    public static TimeZone toTimeZone(String timezoneId) {
        return TimeZone.getTimeZone(normalize(timezoneId));
    }
}
