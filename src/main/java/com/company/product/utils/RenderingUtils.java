/*
 * Formats values as localized display text: byte sizes, bit rates, currency, percentages,
 * booleans, dates and durations, plus truncation of long strings. Most methods pick a text
 * template by key from LangCoreComponents or Lang and fill it with numbers formatted by
 * DecimalFormat using the symbols from LocaleUtils. Byte and rate formatting first choose a
 * SizeSpec (unit label key, divisor and number pattern), then divide the value and insert the
 * result into a MessageFormat pattern whose default is "{0} {1}". Duration methods return keys
 * with arguments rather than finished strings; prettyMilliseconds is the shared engine behind the
 * seconds, relative-time and expected-duration helpers. A null input usually yields the "not
 * available" text instead of an exception.
 */
package com.company.product.utils;

import com.company.product.services.core.annotations.N;
import com.company.product.services.core.exceptions.FeatureNotSupportedException;
import com.company.product.services.i18n.Lang;
import com.company.product.services.i18n.LangCoreComponents;
import com.company.product.services.i18n.LangCoreComponentsKey;
import com.company.product.services.i18n.keys.I18nKey;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class RenderingUtils {

    /**
     * Appended by ellipsis and inserted by ellipsisWithin; its length is subtracted so the result
     * fits the requested length.
     */
    public static final String ELLIPSIS = "...";
    public static final int ELLIPSIS_LEN = ELLIPSIS.length();


    /**
     * Selects the wording renderBool uses: ENABLE gives enabled/disabled, and any other constant
     * gives yes/no.
     */
    public static enum BOOL_TYPE {
        ENABLE, YES;
    }

    /**
     * Keeps the head of the string and appends "...", so a 20-char value with length 10 becomes
     * its first 7 chars plus "...". Values already short enough come back unchanged, and null
     * gives the "not available" text.
     */
    public static String ellipsis(String value, int resultingStringLength) {
        return value == null ? LangCoreComponents.get("common.na")
                : value.length() <= resultingStringLength ?
                        value : org.apache.commons.lang3.StringUtils.left(value, resultingStringLength -
                                ELLIPSIS_LEN) + ELLIPSIS;
    }

    /**
     * Keeps both ends and puts "..." in the middle. Example: length 20, target 10 gives partLen
     * (10-3)/2 = 3 and projectedLen 9 < 10, so the head takes 4 chars and the tail 3, giving
     * exactly 10.
     */
    public static String ellipsisWithin(String value, int resultingStringLength) {
        if (value == null) {
            return LangCoreComponents.get("common.na");
        }
        int length = value.length();
        // Requiring a target of at least 5 ensures partLen is at least 1. A smaller target returns
        // the value untruncated, even if it is longer.
        if (length > resultingStringLength && resultingStringLength >= ELLIPSIS_LEN + 2) {
            int partLen = (resultingStringLength - ELLIPSIS_LEN)/2;
            int projectedLen = partLen + partLen + ELLIPSIS_LEN;
            return value.substring(0, projectedLen < resultingStringLength ?
                    partLen + 1 : partLen) +
                    ELLIPSIS + value.substring(length - partLen, length);
        }
        return value;
    }

    /**
     * Returns a key rather than text, so the caller chooses the language when resolving it.
     */
    public static I18nKey prettyBoolean(boolean b) {
        return Lang.toKey(b ? "common.yes" : "common.no");
    }

    public static String prettyBooleanEnglish(boolean b) {
        return Lang.getEnglish(b ? "common.yes" : "common.no");
    }

    public static String prettyEmpty(Object o) {
        return o == null ? LangCoreComponents.get("common.na") : String.valueOf(o);
    }

    /**
     * Describes how to show a size: the label key (sz), the number the raw value is divided by,
     * and the DecimalFormat pattern for the quotient.
     */
    private static class SizeSpec {
        private String sz;
        private long divisor;
        private String precision;

        private SizeSpec(String sz, long divisor, String precision) {
            this.sz = sz;
            this.divisor = divisor;
            this.precision = precision;
        }

        public String getSz() {
            return sz;
        }

        public long getDivisor() {
            return divisor;
        }

        public String getPrecision() {
            return precision;
        }
    }



    /**
     * Chooses the unit automatically from the magnitude. The format pattern receives the formatted
     * number as {0} and the translated unit label as {1}.
     */
    public static String prettyBytes(@N String format, @N Long value, DecimalFormatSymbols symbols) {
        if (value == null) {
            return LangCoreComponents.get("common.na");
        }
        SizeSpec spec = getSizeSpecFor(value, null);
        if (format == null) {
            format = "{0} {1}";
        }
        DecimalFormat df = new DecimalFormat(spec.getPrecision(), symbols);
        String formattedNumber = df.format((double) value / spec.getDivisor());
        return MessageFormat.format(format, formattedNumber, LangCoreComponents.get(spec.getSz()));
    }
    public static String prettyBytes(@N String format, @N Long value) {
        return prettyBytes(format, value, LocaleUtils.getDecimalFormatSymbols());
    }

    public static String prettyBytes(@N Long value) {
        return prettyBytes(null, value);
    }

    /**
     * Converts gigabytes to bytes and then lets automatic unit selection pick the display unit, so
     * 2 becomes "2.0" GB.
     */
    public static String prettyGBytes(@N Long gb) {
        if (gb == null) {
            return LangCoreComponents.get("common.na");
        }
        return prettyBytes(null, gb * 1024 * 1024 * 1024);
    }

    /**
     * Converts megabytes to bytes before formatting, so 1536 becomes 1,610,612,736 bytes and is
     * shown as "1.5" GB.
     */
    public static String prettyMb(@N Long mb) {
        if (mb == null) {
            return LangCoreComponents.get("common.na");
        }
        return prettyBytes(null, mb * 1024 * 1024);
    }

    public static enum DATA_SIZE {
        B, KB, MB, GB, TB;
    }

    /**
     * With no explicit unit, picks the largest binary unit below the value's magnitude, with a
     * floor of KB. Example: 512 bytes shows as "0.5" KB, and 1,572,864 shows as "1.5" MB. An
     * explicit unit skips the magnitude test, and B is only reachable that way.
     */
    public static SizeSpec getSizeSpecFor(Long value, @N DATA_SIZE commonDataSize) {
        if (commonDataSize == null) {
            // The sign is ignored when choosing the unit; the caller still divides the original
            // signed value, so negatives keep their sign.
            value = Math.abs(value);
            if (value < 1024 * 1024) {
                return new SizeSpec("common.size.KB", 1024, "#,###,###,##0.0");
            }
            else if (value < 1024 * 1024 * 1024) {
                return new SizeSpec("common.size.MB", 1024 * 1024, "#,###,###,##0.0");
            }
            else if (value >= 1024 * 1024 * 1024 && value < 1024L * 1024 * 1024 * 1024) {
                return new SizeSpec("common.size.GB", 1024 * 1024 * 1024, "#,###,###,##0.0");
            }
            else {
                // TB uses two decimal places, whereas KB, MB and GB use one.
                return new SizeSpec("common.size.TB", 1024L * 1024 * 1024 * 1024, "#,###,###,##0.00");
            }
        }
        else {
            switch (commonDataSize) {
                case B:
                    return new SizeSpec("common.size.B", 1, "#,###,###,##0");
                case KB:
                    return new SizeSpec("common.size.KB", 1024, "#,###,###,##0.0");
                case MB:
                    return new SizeSpec("common.size.MB", 1024 * 1024, "#,###,###,##0.0");
                case GB:
                    return new SizeSpec("common.size.GB", 1024 * 1024 * 1024, "#,###,###,##0.0");
                case TB:
                    return new SizeSpec("common.size.TB", 1024L * 1024 * 1024 * 1024, "#,###,###,##0.00");
                default:
                    throw new FeatureNotSupportedException("Feature not supported type: " + commonDataSize);
            }
        }
    }

    public static String prettyBiPS(@N Long value) {
        return prettyBiPS(null, value);
    }

    public static String prettyBiPSEn(@N Long value) {
        return prettyBiPSEn(null, value);
    }

    /**
     * A null value means no limit, so it renders the "unlimited" text rather than "not available".
     */
    public static String prettyBiPS(@N String format, @N Long value) {
        if (value == null) {
            return LangCoreComponents.get("common.unlimited");
        }
        SizeSpec spec = getSizeSpecForBiPS(value);
        if (format == null) {
            format = "{0} {1}";
        }
        DecimalFormat df = new DecimalFormat(spec.getPrecision(), LocaleUtils.getDecimalFormatSymbols());
        String formattedNumber = df.format((double) value / spec.getDivisor());
        return MessageFormat.format(format, formattedNumber, LangCoreComponents.get(spec.getSz()));
    }

    /**
     * Same as prettyBiPS, but the unit label and the "unlimited" text are resolved in English. The
     * number symbols still come from the current locale.
     */
    public static String prettyBiPSEn(@N String format, @N Long value) {
        if (value == null) {
            return LangCoreComponents.getEnglish("common.unlimited");
        }
        SizeSpec spec = getSizeSpecForBiPS(value);
        if (format == null) {
            format = "{0} {1}";
        }
        DecimalFormat df = new DecimalFormat(spec.getPrecision(), LocaleUtils.getDecimalFormatSymbols());
        String formattedNumber = df.format((double) value / spec.getDivisor());
        return MessageFormat.format(format, formattedNumber, LangCoreComponents.getEnglish(spec.getSz()));
    }

    /**
     * Takes bytes per second and multiplies by 8. Example: 1,500,000 B/s becomes 12,000,000 bit/s,
     * which renders as "12.00" Mbit/s.
     */
    public static String prettySpeedToBiPSFromBytePS(@N String format, @N Long value) {
        Long bitValue = value * 8;
        return prettyBiPS(format, bitValue);
    }

    public static String prettySpeedToBiPSFromBytePSEn(@N String format, @N Long value) {
        Long bitValue = value * 8;
        return prettyBiPSEn(format, bitValue);
    }

    public static RenderingUtils.SizeSpec getSpeedSpecInBitPSFromBytePSValue(Long value) {
        Long bitValue = value * 8;
        return getSizeSpecForBiPS(bitValue);
    }

    /**
     * Rates use decimal units (1,000 steps), unlike the 1,024 steps used for byte sizes. Example:
     * 12,500,000 renders as "12.50" with the MBitPS label, and anything under 1,000,000 falls into
     * KBitPS.
     */
    public static SizeSpec getSizeSpecForBiPS(Long value) {
        value = Math.abs(value);
        if (value < 1_000_000) {
            return new SizeSpec("common.rate.KBitPS", 1_000, "#,###,###,##0.00");
        }
        else if (value < 1_000_000_000) {
            return new SizeSpec("common.rate.MBitPS", 1_000_000, "#,###,###,##0.00");
        }
        else {
            return new SizeSpec("common.rate.GBitPS", 1_000_000_000, "#,###,###,##0.00");
        }
    }

    /**
     * Takes an amount in cents. Example: 123456 formats as "1,234.56", and FORMAT1 receives that
     * number and the USD label as its two arguments.
     */
    public static String prettyCurrency(@N Long cents) {
        return cents == null ? LangCoreComponents.get("common.na") :
            LangCoreComponents.get("common.currency.FORMAT1",
                new DecimalFormat("#,###,###,##0.00", LocaleUtils.getDecimalFormatSymbols()).format(cents / 100.0),
                    LangCoreComponents.get("common.currency.usd"));
    }

    /**
     * Treats the int as hundredths of a percent. Example: 1234 becomes 12.34, shown with one
     * decimal as "12.3%".
     */
    public static String percentToStr(int value) {
        return new DecimalFormat("##0.0", LocaleUtils.getDecimalFormatSymbols()).format(value / 100.0) + "%";
    }

    /**
     * The "%" pattern multiplies the ratio by 100, so 1 of 3 gives "33.3%". A zero total returns
     * the "not available" text, so no division by zero happens.
     */
    public static String percentToStr(long value, long total) {
        return total == 0 ? LangCoreComponents.get("common.na") :
                new DecimalFormat("#.#%", LocaleUtils.getDecimalFormatSymbols()).format((double)value / total);
    }

    public static String percentToStr(double value) {
        // Expects a fraction (0.25 gives "25%"). NaN is shown as 0%.
        return new DecimalFormat("#.#%", LocaleUtils.getDecimalFormatSymbols()).format(Double.isNaN(value) ? 0 : value);
    }

    /**
     * The multiplier of 1 cancels the percent pattern's usual ×100, so the value must already be
     * in percent: 12.5 gives "12.50%". Rounding is half-up to two decimals.
     */
    public static String percentPointsToStr(double value) {
        DecimalFormat format = new DecimalFormat("0.00%", LocaleUtils.getDecimalFormatSymbols());
        format.setMultiplier(1);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(Double.isNaN(value) ? 0 : value);
    }

    /**
     * The value is already a whole percentage: 45 gives "45%", with no decimals.
     */
    public static String percentToStr2(int value) {
        return new DecimalFormat("##0", LocaleUtils.getDecimalFormatSymbols()).format(value) + "%";
    }

    public static String prettyDate(boolean isEnglish, @N DateTime date, @N String format) {
        return isEnglish ? prettyDateEn(date, format) : prettyDate(date, format);
    }

    /**
     * A null date renders the current time. A null format falls back to LocaleUtils' third
     * timestamp format in the current locale.
     */
    public static String prettyDate(@N DateTime date, @N String format) {
        return DatetimeUtils.render(date == null ? DatetimeUtils.getCurrentDatetime() : date,
                format == null ? LocaleUtils.getTimestampFormat3() : format,
                LangCoreComponents.getLocale());
    }

    /**
     * Same defaults as prettyDate, but it uses the English format and the US locale.
     */
    public static String prettyDateEn(@N DateTime date, @N String format) {
        return DatetimeUtils.render(date == null ? DatetimeUtils.getCurrentDatetime() : date,
                format == null ? LocaleUtils.getTimestampFormat3En() : format,
                LangCoreComponents.US_LOCALE);
    }

    /**
     * Converts to milliseconds in long arithmetic and delegates, so the result has the same unit
     * ranges as prettyMilliseconds.
     */
    public static LangCoreComponentsKey prettySeconds(Integer seconds) {
        return seconds == null ? LangCoreComponents.toKey("common.na") :
                prettyMilliseconds(Long.valueOf(seconds * 1000L));
    }

    /**
     * Adds seconds to the minute display only between 1 minute and 61 minutes when the seconds
     * part is nonzero. Example: 125 gives m=2, s=5, which selects MINS_SECS1 with arguments 2 and
     * 5. 120 falls back to prettySeconds and shows minutes only.
     */
    public static LangCoreComponentsKey prettySecondsExact(Integer seconds) {
        if (seconds == null || seconds < 60 || seconds >= 3660) {
            return prettySeconds(seconds);
        }
        long m = seconds / 60;
        long s = seconds % 60;
        if (s == 0) {
            return prettySeconds(seconds);
        }
        return LangCoreComponents.toKey("service.rendering." +
                (m == 1 ? (s == 1 ? "MINS_SECS4" : "MINS_SECS2"):
                        (s == 1 ? "MINS_SECS3" : "MINS_SECS1")), m, s);
    }

    /**
     * Joda's secondsBetween is negative when end precedes start. prettyMilliseconds drops the
     * sign, so the order only matters to the caller.
     */
    public static LangCoreComponentsKey prettySeconds(DateTime start, DateTime end) {
        return prettySeconds(Seconds.secondsBetween(start, end).getSeconds());
    }

    /**
     * Positive when date is after now, negative when it is before. A null on either side gives 0,
     * which the callers render as the "in" form.
     */
    public static long msRelative(DateTime date, DateTime now) {
        return date == null || now == null ? 0 : date.getMillis() - now.getMillis();
    }

    /**
     * The sign picks the "ago" or "in" template, and the magnitude is rendered by
     * prettyMilliseconds. A zero difference uses the "in" form.
     */
    public static I18nKey dateStrShortRelated(DateTime date) {
        long ms = msRelative(date, DatetimeUtils.getCurrentDatetime());
        return LangCoreComponents.toKey(ms < 0 ? "service.rendering.AGO2" : "service.rendering.IN2",
                prettyMilliseconds(Long.valueOf(ms)));
    }

    /**
     * Like dateStrShortRelated but returns resolved text, and a null date gives the
     * rendering-specific "not available" key.
     */
    public static String renderDuration(DateTime date) {
        if (date == null) {
            return LangCoreComponents.get("service.rendering.NA");
        }
        long ms = msRelative(date, DatetimeUtils.getCurrentDatetime());
        return LangCoreComponents.get(ms < 0 ? "service.rendering.AGO2" : "service.rendering.IN2",
                prettyMilliseconds(Long.valueOf(ms)));
    }

    public static String prettyMillisecondsRelated(@N Long millisecond) {
        if (millisecond == null) {
            return LangCoreComponents.get("common.na");
        }
        return LangCoreComponents.get(millisecond < 0 ? "service.rendering.AGO2" : "service.rendering.IN2",
                prettyMilliseconds(millisecond));
    }

    public static LangCoreComponentsKey prettyMilliseconds(int ms) {
        return prettyMilliseconds(Long.valueOf(ms));
    }

    /**
     * Chooses one unit scale by magnitude after dropping the sign. Example: 40 days (3,456,000,000
     * ms) gives mon = 1 on a 30-day month, remainder 10 days, so the result is MON1(1, 10).
     */
    public static LangCoreComponentsKey prettyMilliseconds(Long ms) {
        if (ms == null) {
            return LangCoreComponents.toKey("common.na");
        }
        ms = Math.abs(ms);
        // Anything of 372 days or more collapses to a single "too much" key, with no numbers.
        if (ms >= 32140800000L) { // 372 days
            return LangCoreComponents.toKey("service.rendering.TOO_MUCH");
        } else if (ms >= 2678400000L) { // 31 * 24 * 60 * 60 * 1000L
            long mon = Math.floorDiv(ms, 2592000000L); // 30 days
            return LangCoreComponents.toKey("service.rendering." + (mon == 1 ? "MON1" : "MONS2"),
                    mon,
                    Math.floorDiv(ms % 2592000000L, 86400000L));
        } else if (ms >= 90000000L) {
            long d = Math.floorDiv(ms, 86400000L);
            long h = Math.floorDiv(ms % 86400000L, DatetimeUtils.TO_HOURS);
            return LangCoreComponents.toKey("service.rendering." + (d == 1 ?
                            (h > 0 ? "DAYS1" : "DAYS3") : (h > 0 ?
                            "DAYS2" : "DAYS4")), d, h);
        } else if (ms >= 3660000L) {
            long h = Math.floorDiv(ms, DatetimeUtils.TO_HOURS);
            return LangCoreComponents.toKey("service.rendering." + (h == 1 ? "HRS1" : "HRS2"), h, ms % DatetimeUtils.TO_HOURS / DatetimeUtils.TO_MINUTES);
        } else if (ms >= DatetimeUtils.TO_MINUTES) {
            long m = Math.floorDiv(ms, DatetimeUtils.TO_MINUTES);
            return LangCoreComponents.toKey("service.rendering." + (m == 1 ? "MINS2" : "MINS1"), m);
        } else {
            long s = Math.floorDiv(ms, 1000L);
            return LangCoreComponents.toKey("service.rendering." + (s == 1 ? "SECS2" : "SECS1"), s);
        }
    }

    /**
     * Produces an hh:mm:ss clock string with zero padding. Hours are not reduced modulo 24, so
     * long spans give three or more hour digits.
     */
    public static String prettyDuration(Long ms) {
        if (ms == null) {
            return LangCoreComponents.get("common.na");
        }
        int sec = (int) (ms / 1000) % 60 ;
        int min = (int) ((ms / DatetimeUtils.TO_MINUTES) % 60);
        int hr = (int) (ms / DatetimeUtils.TO_HOURS);
        String secStr = sec < 10 ? ("0" + sec) : String.valueOf(sec);
        String minStr = min < 10 ? ("0" + min) : String.valueOf(min);
        String hrStr = hr < 10 ? ("0" + hr) : String.valueOf(hr);
        return hrStr + ":" + minStr + ":" + secStr;
    }

    /**
     * Replaces each of the characters " : / < > ? % * \ & | with the replacement. replaceAll
     * treats "$" and "\" in the replacement specially.
     */
    public static String renderFilename(String original, String badCharReplacement) {
        return original.replaceAll("[\":/<>?%*\\\\&|]", badCharReplacement);
    }

    public static String renderBool(@N Boolean value, RenderingUtils.BOOL_TYPE type) {
        if (value == null) {
            return LangCoreComponents.get("common.na");
        }
        // Any type other than ENABLE, including YES, gets yes/no wording.
        switch (type) {
            case ENABLE :
                return LangCoreComponents.get(value ? "common.enabled" : "common.disabled");
            default:
                return LangCoreComponents.get(value ? "common.yes" : "common.no");
        }
    }

    /**
     * Quotes braces so MessageFormat prints them literally instead of reading them as argument
     * placeholders. Example: "a{b}" becomes "a'{'b'}'".
     */
    public static String escapeForMessageFormat(@N String source) {
        return source == null ? null : source.replace("{", "'{'").replace("}", "'}'");
    }

    /**
     * Same as the automatic prettyBytes overload, but a non-null commonDataSize forces the unit.
     * Example: 2048 with KB gives "2.0" KB, and with B gives "2,048" B.
     */
    public static String prettyBytes(@N String format, @N Long value, @N DATA_SIZE commonDataSize) {
        if (value == null) {
            return LangCoreComponents.get("common.na");
        }
        RenderingUtils.SizeSpec spec = getSizeSpecFor(value, commonDataSize);
        if (format == null) {
            format = "{0} {1}";
        }
        DecimalFormat df = new DecimalFormat(spec.getPrecision(), LocaleUtils.getDecimalFormatSymbols());
        String formattedNumber = df.format((double) value / spec.getDivisor());
        return MessageFormat.format(format, formattedNumber, LangCoreComponents.get(spec.getSz()));
    }

    /**
     * Returns an empty string when either date is null or when end - start does not exceed
     * comparedValue.
     */
    public static String expectedDuration(DateTime start, DateTime end, long comparedValue) {
        if (start == null || end == null) {
            return "";
        }
        long duration = end.getMillis() - start.getMillis();
        if (duration > comparedValue) {
            // The long argument boxes to the Long overload of prettyMilliseconds, so comparedValue
            // is treated as milliseconds.
            return LangCoreComponents.get("common.longer.than", prettyMilliseconds(comparedValue));
        }
        return "";
    }

}
