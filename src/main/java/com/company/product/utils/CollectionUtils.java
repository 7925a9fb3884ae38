package com.company.product.utils;

import com.company.product.services.core.annotations.N;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CollectionUtils {

    /**
     * Returns the varargs array itself, not a copy.
     */
    public static <T> T[] ar(T... ts) {
        return ts;
    }

    public static <T> List<T> arl(T... ts) {
        // The list is fixed-size and writes through to the array.
        return Arrays.asList(ts);
    }

    /**
     * Returns a new list containing only the non-null provided items.
     */
    public static <T> List<T> arlNonNullItem(T... ts) {
        List<T> result = new ArrayList<>(ts.length);
        for (T t : ts) {
            if (t != null) {
                result.add(t);
            }
        }
        return result;
    }


    /**
     * Returns list containing provided items.
     * <p>
     * List returned by {@link #arl} is fixed-size, so e.g. {@link List#add(Object)} fails on it.
     * <p>
     * List returned by this method is a regular, resizable ArrayList.
     */
    public static <T> List<T> arlm(T... ts) {
        return new ArrayList<>(Arrays.asList(ts));
    }

    /**
     * Duplicates collapse, and iteration order is not kept.
     */
    public static <T> Set<T> set(T... ts) {
        return new HashSet<T>(Arrays.asList(ts));
    }

    /**
     * Params are in format of key, value, key2, value2
     */
    public static <T, K> Map<T, K> map(Object... elements) {
        Map<T, K> map = new HashMap<T, K>();
        // An odd element count throws ArrayIndexOutOfBoundsException on the last key. A repeated
        // key keeps its last value. The casts are unchecked, so a wrong type only fails at the
        // caller.
        for (int i = 0, elementsLength = elements.length; i < elementsLength; i += 2) {
            map.put((T) elements[i], (K) elements[i + 1]);
        }
        return map;
    }

    /**
     * Params are in format of key, value, key2, value2
     */
    public static <T, K> Map<T, K> lmap(Object... elements) {
        // Same as map, but keeps argument order.
        Map<T, K> map = new LinkedHashMap<T, K>();
        for (int i = 0, elementsLength = elements.length; i < elementsLength; i += 2) {
            map.put((T) elements[i], (K) elements[i + 1]);
        }
        return map;
    }

    /**
     * Maps each element to itself. Equal elements collapse to one entry.
     */
    public static <T> Map<T, T> map(Collection<T> c) {
        Map<T, T> map = new HashMap<T, T>();
        for (T el : c) {
            map.put(el, el);
        }
        return map;
    }


    /**
     * Equal values collapse to one key. Which original key survives depends on the source map's
     * iteration order.
     */
    public static <V, K> Map<V, K> invert(Map<K, V> map) {
        Map<V, K> result = new HashMap<V, K>(map.size());
        for (Map.Entry<K, V> e : map.entrySet()) {
            result.put(e.getValue(), e.getKey());
        }
        return result;
    }

    /**
     * Copies both levels, so the rows are independent. A null row throws NullPointerException.
     */
    public static int[][] copyOf(int[][] original) {
        int[][] copy = new int[original.length][];
        for (int i = 0; i < original.length; i++) {
            copy[i] = new int[original[i].length];
            System.arraycopy(original[i], 0, copy[i], 0, original[i].length);
        }
        return copy;
    }

    /**
     * Extracts value list from map for given keys
     */
    public static <K, V> List<V> collect(Map<K, V> map, Collection<K> keys) {
        List<V> result = new ArrayList<V>(keys.size());
        // Result follows the map's key order, not the order of keys, and includes null values.
        // keys.contains is linear when keys is a List.
        result.addAll(map.keySet().stream().filter(keys::contains).map(map::get).collect(Collectors.toList()));
        return result;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotNullAndNotEmpty(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    /**
     * Shallow copy that widens the element type; null stays null.
     */
    public static <T> List<T> convertFrom(List<? extends T> list) {
        if (list == null) {
            return null;
        }

        List<T> result = new ArrayList<>(list.size());
        result.addAll(list);
        return result;
    }

    public static boolean equals(@N Collection<?> collection1, @N Collection<?> collection2) {
        if (collection1 == null && collection2 == null) {
            return true;
        }

        if (collection1 == null || collection2 == null) {
            return false;
        }

        // Order is ignored but counts matter, so [a, a, b] does not equal [a, b, b].
        return org.apache.commons.collections4.CollectionUtils.isEqualCollection(collection1, collection2);
    }


    public static String toString(Collection items) {
        return items == null ? "[]" : "[" + org.apache.commons.lang3.StringUtils.join(items, ",") + "]";
    }

    /**
     * Converts set of items to string by joining items with comma. If number of items is higher than 'max' then item positions from 'max+1' and up to last one
     * will be omitted.
     *
     * @param items collaction of items to convert to string
     * @param max   max number of items to be included in result string. If set to 0, no item is included, only their count
     */
    public static String toString(Collection items, int max) {
        if (items == null) {
            return "[]";
        }
        int size = items.size();
        // A negative max means no limit. For example four items [a, b, c, d] with max 2 give
        // "[a,b, ... and 2 more]".
        if (max >= 0 && size > max) {
            if (max == 0) {
                return "[... and " + size + " more]";
            } else {
                List<Object> head = new ArrayList<>(max);
                for (Object item : items) {
                    if (head.size() >= max) {
                        break;
                    } else {
                        head.add(item);
                    }
                }
                return "[" + org.apache.commons.lang3.StringUtils.join(head, ",") + ", ... and " + (size - max) + " more]";
            }
        } else {
            return toString(items);
        }
    }

    /**
     * Concatenates list elements with newline and tab characters
     *
     * @return formatted list
     */
    public static String toPrettyString(Collection items) {
        if (items == null || items.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n[");


        items.forEach((o) -> {
            sb.append("\n\t");
            // Strips every newline and space from each item's text. A null item throws
            // NullPointerException.
            sb.append(o.toString().replaceAll("\n", "").replaceAll(" ", ""));
        });

        sb.append("\n]");
        return sb.toString();
    }


    public static String toString(Map map) {
        if (map == null || map.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("{");
        map.forEach((key, value) -> {

            // A null key or value throws NullPointerException.
            sb.append("[" + key.toString() + " -> " + value.toString() + "]");
        });

        return sb.append("}").toString();
    }


}
