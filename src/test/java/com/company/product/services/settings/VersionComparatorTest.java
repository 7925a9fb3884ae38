/*
 * Checks that versions compare part by part as numbers, and that a limit caps how many parts
 * count.
 */
package com.company.product.services.settings;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VersionComparatorTest {

    @Test
    void comparesPartsNumerically() {
        assertTrue(VersionComparator.compare("1.10.0", "1.9.5") > 0);
        assertTrue(VersionComparator.compare("2.0", "10.0") < 0);
        // The -beta suffix leaves 3.2 equal, while 1.0 beats 1 for having one more part.
        assertEquals(0, VersionComparator.compare("3.2-beta", "3.2"));
        assertTrue(VersionComparator.compare("1.0", "1") > 0);
    }

    @Test
    void partCountLimitsTheCompare() {
        assertEquals(0, VersionComparator.compare("4.2.1", "4.2.9", VersionComparator.VERSION_2));
        assertTrue(VersionComparator.compare("4.2.1", "4.3.0", VersionComparator.VERSION_2) < 0);
        // With a limit of 0, 1.0 and 2.0 compare equal.
        assertEquals(0, VersionComparator.compare("1.0", "2.0", 0));
    }
}
