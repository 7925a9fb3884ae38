/*
 * Tests for StringUtils: null and blank checks, fragment matching, integer parsing with a
 * fallback, and text rewriting such as unescaping, dot trimming and joining lines.
 */
package com.company.product.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StringUtilsTest {

    @Test
    void emptinessContainsAndParsing() {
        assertTrue(StringUtils.isEmpty(null));
        // A single space is not empty here; only the trimmed variant on the next line treats
        // whitespace as empty.
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isEmptyWithTrim(" \t"));
        assertTrue(StringUtils.contains("backup.log", "tmp", ".log"));
        // With no fragments given, contains returns false.
        assertFalse(StringUtils.contains("backup.log"));
        assertEquals(42, StringUtils.stringToInt("42", -1));
        // Unparsable input yields the supplied default instead of throwing.
        assertEquals(-1, StringUtils.stringToInt("4x", -1));
    }

    @Test
    void rewritesText() {
        // "%252f" becomes "%2f", not "/", so decoding is a single pass.
        assertEquals("a/b\\c%2f", StringUtils.unescapeVmwareUrlChars("a%2fb%5cc%252f"));
        // Uppercase "%2F" stays unchanged.
        assertEquals("%2F", StringUtils.unescapeVmwareUrlChars("%2F"));
        assertEquals("Done", StringUtils.removeLastDots("Done..."));
        assertEquals("Done.", StringUtils.removeDuplicatedEndingDots("Done..."));
        assertEquals(".", StringUtils.removeDuplicatedEndingDots("..."));
        assertNull(StringUtils.removeDuplicatedEndingDots(null));
        // Each line is trimmed and joined with no separator.
        assertEquals("line oneline two", StringUtils.toStringInline(" line one \r\n  line two\n"));
        assertEquals("", StringUtils.toStringInline(null));
    }
}
