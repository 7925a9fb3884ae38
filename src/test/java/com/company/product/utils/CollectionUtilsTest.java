/*
 * Checks the collection helpers: fixed and growable lists, null-dropping lists, sets, maps built
 * from key-value pairs, order-insensitive equality that still counts duplicates, and bounded text
 * rendering.
 */
package com.company.product.utils;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CollectionUtilsTest {

    @Test
    void buildsListsSetsAndMaps() {
        List<String> fixed = CollectionUtils.arl("a", "b");
        assertThrows(UnsupportedOperationException.class, () -> fixed.add("c"));
        List<String> growing = CollectionUtils.arlm("a", "b");
        growing.add("c");
        assertEquals(List.of("a", "b", "c"), growing);
        assertEquals(List.of("a", "c"), CollectionUtils.arlNonNullItem("a", null, "c"));
        assertEquals(Set.of("a", "b"), CollectionUtils.set("a", "b", "a"));

        // Arguments alternate key and value; the later a wins, so a maps to 3.
        Map<String, Integer> map = CollectionUtils.map("a", 1, "b", 2, "a", 3);
        assertEquals(Map.of("a", 3, "b", 2), map);
        assertEquals(List.of("z", "y", "x"), List.copyOf(CollectionUtils.lmap("z", 1, "y", 2, "x", 3).keySet()));
        assertEquals(Map.of(3, "a", 2, "b"), CollectionUtils.invert(map));
        // Values come out in the map's order, a before c, not in the order of the key list.
        assertEquals(List.of(1, 3), CollectionUtils.collect(CollectionUtils.lmap("a", 1, "b", 2, "c", 3), List.of("c", "a")));

        int[][] original = {{1, 2}, {3}};
        int[][] copy = CollectionUtils.copyOf(original);
        // copyOf copies the inner arrays too, so writing into the copy leaves the original intact.
        copy[0][0] = 9;
        assertEquals(1, original[0][0]);
        assertEquals(3, copy[1][0]);
    }

    @Test
    void equalsIgnoresOrderButCountsDuplicates() {
        assertTrue(CollectionUtils.equals(List.of("a", "b"), Set.of("b", "a")));
        // Both lists hold three items of the same kinds, but a and b occur a different number of
        // times.
        assertFalse(CollectionUtils.equals(List.of("a", "a", "b"), List.of("a", "b", "b")));
        assertTrue(CollectionUtils.equals(null, null));
        assertFalse(CollectionUtils.equals(List.of(), null));
    }

    @Test
    void rendersCollectionsAndMaps() {
        assertEquals("[a,b,c]", CollectionUtils.toString(List.of("a", "b", "c")));
        // A limit of 2 shows two items and counts the rest; 0 shows none; -1 means no limit.
        assertEquals("[a,b, ... and 2 more]", CollectionUtils.toString(List.of("a", "b", "c", "d"), 2));
        assertEquals("[... and 4 more]", CollectionUtils.toString(List.of("a", "b", "c", "d"), 0));
        assertEquals("[a,b]", CollectionUtils.toString(List.of("a", "b"), -1));
        // Each item goes on its own tab-indented line with its whitespace removed, so a b followed
        // by a newline becomes ab.
        assertEquals("\n[\n\tab\n\tc\n]", CollectionUtils.toPrettyString(List.of("a b\n", "c")));
        assertEquals("{[a -> 1][b -> 2]}", CollectionUtils.toString(CollectionUtils.lmap("a", 1, "b", 2)));
        assertEquals("[]", CollectionUtils.toString((Map) null));
    }
}
