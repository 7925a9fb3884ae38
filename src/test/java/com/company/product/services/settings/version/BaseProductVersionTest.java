/*
 * Checks that the build number string parses to an int and that toString lists the fields.
 */
package com.company.product.services.settings.version;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseProductVersionTest {

    @Test
    void buildNumberAndDescription() {
        BaseProductVersion version = new BaseProductVersion("Co", "Company Ltd", "Tool", "2.1.0", "2.1", "0457", null, "(c) Co");
        // The leading zero in 0457 drops, giving 457.
        assertEquals(457, version.getBuildNumber());
        assertTrue(version.toString().contains("productName='Tool',\n version='2.1.0'"));
        // A null build timestamp prints as empty quotes.
        assertTrue(version.toString().contains("buildTimestamp=''"));

        BaseProductVersion unnumbered = new BaseProductVersion("Co", "Company Ltd", "Tool", "2.1.0", "2.1", "dev", 0L, "(c) Co");
        // A non-numeric build such as dev throws NumberFormatException.
        assertThrows(NumberFormatException.class, unnumbered::getBuildNumber);
    }
}
