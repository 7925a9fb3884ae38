/*
 * Checks the text renderers for sizes, rates, money, percentages, booleans, truncation, durations
 * and dates, including unit thresholds and locale-dependent decimal symbols; expected texts assume
 * the US locale that each locale test restores.
 */
package com.company.product.utils;

import com.company.product.services.i18n.AbstractLang;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RenderingUtilsTest {

    @Nested
    class SizesRatesMoneyAndText {

        @Test
        void rendersValues() {
            assertEquals("1.5 KB", RenderingUtils.prettyBytes(1536L));
            // prettyGBytes and prettyMb take GB and MB counts; bit rates scale by 1000, so
            // 1,500,000 is 1.50 Mbit/s.
            assertEquals("2.0 GB", RenderingUtils.prettyGBytes(2L));
            assertEquals("3.0 MB", RenderingUtils.prettyMb(3L));
            assertEquals("1.50 Mbit/s", RenderingUtils.prettyBiPS(1_500_000L));
            assertEquals("1.50 Mbit/s", RenderingUtils.prettyBiPSEn(1_500_000L));
            assertEquals("unlimited", RenderingUtils.prettyBiPSEn(null));
            // prettyCurrency takes cents, and percentToStr with one argument takes hundredths of a
            // percent: 4550 is 45.5%.
            assertEquals("1,234.56 USD", RenderingUtils.prettyCurrency(123456L));
            assertEquals("45.5%", RenderingUtils.percentToStr(4550));
            assertEquals("33.3%", RenderingUtils.percentToStr(1, 3));
            assertEquals("n/a", RenderingUtils.percentToStr(1, 0));
            assertEquals("12.50%", RenderingUtils.percentPointsToStr(12.5));
            assertEquals("Enabled", RenderingUtils.renderBool(true, RenderingUtils.BOOL_TYPE.ENABLE));
            assertEquals("No", RenderingUtils.renderBool(false, RenderingUtils.BOOL_TYPE.YES));
            assertEquals("Yes", RenderingUtils.prettyBoolean(true).toString());
            assertEquals("No", RenderingUtils.prettyBooleanEnglish(false));
            // ellipsis keeps the result at the limit, dots included: 3 letters and 3 dots make 6.
            assertEquals("abc...", RenderingUtils.ellipsis("abcdefghij", 6));
            // ellipsisWithin keeps both ends: 4 head letters, 3 dots and 3 tail letters fill 10.
            assertEquals("abcd...xyz", RenderingUtils.ellipsisWithin("abcdefghijklmnopqrstuvwxyz", 10));
            assertEquals("a_b_c", RenderingUtils.renderFilename("a:b?c", "_"));
            assertEquals("'{'0'}'", RenderingUtils.escapeForMessageFormat("{0}"));
        }

        @Test
        void byteUnitBands() {
            // Sizes under 1 KB still show in KB, and KB holds until exactly 1 MB, so one byte
            // short rounds to 1,024.0 KB.
            assertEquals("0.5 KB", RenderingUtils.prettyBytes(512L));
            assertEquals("1,024.0 KB", RenderingUtils.prettyBytes(1024L * 1024 - 1));
            assertEquals("1.0 MB", RenderingUtils.prettyBytes(1024L * 1024));
            assertEquals("-1.0 GB", RenderingUtils.prettyBytes(-1024L * 1024 * 1024));
            assertEquals("1.50 TB", RenderingUtils.prettyBytes(3L * 512 * 1024 * 1024 * 1024));
            // A forced unit B skips the scaling and prints whole bytes.
            assertEquals("1,536 B", RenderingUtils.prettyBytes(null, 1536L, RenderingUtils.DATA_SIZE.B));
            assertEquals("n/a", RenderingUtils.prettyBytes((Long) null));
        }

        @Test
        void numbersFollowTheThreadLocale() {
            AbstractLang.setLocale(Locale.GERMANY);
            try {
                assertEquals("1,5 KB", RenderingUtils.prettyBytes(1536L));
                // The En variant still uses the German decimal comma.
                assertEquals("1,50 Mbit/s", RenderingUtils.prettyBiPSEn(1_500_000L));
            } finally {
                AbstractLang.setLocale(Locale.US);
            }
        }

        @Test
        void ellipsisEdges() {
            assertEquals("n/a", RenderingUtils.ellipsis(null, 5));
            assertEquals("abc", RenderingUtils.ellipsis("abc", 3));
            // A limit of 4 leaves the text unchanged, while 7 keeps 2 head and 2 tail letters.
            assertEquals("abcdefgh", RenderingUtils.ellipsisWithin("abcdefgh", 4));
            assertEquals("ab...gh", RenderingUtils.ellipsisWithin("abcdefgh", 7));
        }
    }

    @Nested
    class DurationsAndDates {

        @Test
        void rendersDurations() {
            assertEquals("1 hour 30 minutes", RenderingUtils.prettyMilliseconds(5_400_000L).toString());
            assertEquals("2 minutes 5 seconds", RenderingUtils.prettySecondsExact(125).toString());
            // Zero parts are left out and units agree with their count, as 1 minute 1 second and 2
            // minutes show.
            assertEquals("1 minute 1 second", RenderingUtils.prettySecondsExact(61).toString());
            assertEquals("2 minutes", RenderingUtils.prettySecondsExact(120).toString());
            assertEquals("5 seconds ago", RenderingUtils.prettyMillisecondsRelated(-5_000L));
            // 150 seconds shows as 2 minutes; future times read with in, past ones with ago.
            assertEquals("in 2 minutes", RenderingUtils.dateStrShortRelated(DateTime.now().plusSeconds(150)).toString());
            assertEquals("2 minutes ago", RenderingUtils.renderDuration(DateTime.now().minusSeconds(150)));
            assertEquals("n/a", RenderingUtils.renderDuration(null));
            // Hours do not wrap at 24: 90,061 s is 25:01:01.
            assertEquals("25:01:01", RenderingUtils.prettyDuration(90_061_000L));
            DateTime start = new DateTime(2024, 3, 5, 14, 30, DateTimeZone.UTC);
            // With a 60,000 ms limit, 90 s elapsed gives the longer-than text and 30 s gives empty
            // text.
            assertEquals("longer than 1 minute", RenderingUtils.expectedDuration(start, start.plusSeconds(90), 60_000L));
            assertEquals("", RenderingUtils.expectedDuration(start, start.plusSeconds(30), 60_000L));
            assertEquals("10 seconds", RenderingUtils.prettySeconds(start, start.plusSeconds(10)).toString());
            assertEquals("2024-03-05 14:30:00", RenderingUtils.prettyDate(start, null));
            assertEquals("05 Mar 2024", RenderingUtils.prettyDate(true, start, "dd MMM yyyy"));
        }

        @Test
        void durationUnitBands() {
            // Milliseconds are cut: 1,999 ms shows 1 second.
            assertEquals("1 second", RenderingUtils.prettyMilliseconds(1_999).toString());
            // Exactly 60 minutes stays in minutes; 62 minutes switches to hours.
            assertEquals("60 minutes", RenderingUtils.prettyMilliseconds(3_600_000L).toString());
            assertEquals("1 hour 2 minutes", RenderingUtils.prettyMilliseconds(3_720_000L).toString());
            // Anything under 25 hours stays in hours; 25 hours becomes 1 day 1 hour.
            assertEquals("24 hours 59 minutes", RenderingUtils.prettyMilliseconds(89_999_999L).toString());
            assertEquals("1 day 1 hour", RenderingUtils.prettyMilliseconds(90_000_000L).toString());
            assertEquals("2 days", RenderingUtils.prettyMilliseconds(172_800_000L).toString());
            // 40 days show as 1 month 10 days, a month counting 30 days; 372 days is past a year.
            assertEquals("1 month 10 days", RenderingUtils.prettyMilliseconds(3_456_000_000L).toString());
            assertEquals("more than a year", RenderingUtils.prettyMilliseconds(32_140_800_000L).toString());
            assertEquals("n/a", RenderingUtils.prettySeconds((Integer) null).toString());
        }

        @Test
        void speedFromNullBytesFails() {
            assertThrows(NullPointerException.class, () -> RenderingUtils.prettySpeedToBiPSFromBytePS(null, null));
        }
    }
}
