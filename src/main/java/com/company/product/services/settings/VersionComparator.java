package com.company.product.services.settings;

import java.util.regex.Pattern;

public class VersionComparator {

    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;


    private static final String TARGET_VERSION_SEPARATOR = ".";
    private static final int MAX_CHARACTERS_IN_PART = 10;


    /**
     * String version numbers, separator is the dot '.'
     *
     * @return a positive number if first is greater than second, 0 if both version numbers are the same, a negative number if second one is greater
     */
    public static int compare(String v1, String v2) {

        String s1 = normaliseVersion(v1, null);
        String s2 = normaliseVersion(v2, null);
        return s1.compareTo(s2);
    }

    /**
     * String version numbers, separator is the dot '.'. Compare version numbers only by first 'partCount' parts
     *
     * @return a positive number if first is greater than second, 0 if both version numbers are the same, a negative number if second one is greater
     */
    public static int compare(String v1, String v2, int partCount) {

        String s1 = normaliseVersion(v1, partCount);
        String s2 = normaliseVersion(v2, partCount);
        return s1.compareTo(s2);
    }


    private static String normaliseVersion(String version, Integer partCount) {

        return normaliseVersion(version, TARGET_VERSION_SEPARATOR, MAX_CHARACTERS_IN_PART, partCount);
    }

    /**
     * Left-pads each part with spaces to maxWidth so that a plain string compare orders parts
     * numerically. For example "10" becomes eight spaces then "10" and "9" becomes nine spaces
     * then "9", and a digit sorts above a space. Parts longer than maxWidth are not cut. A version
     * with more parts compares greater, so "1.0" > "1".
     */
    private static String normaliseVersion(String version, String sep, int maxWidth, Integer partCount) {

        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {

            // partCount limits the compare to the leading parts; null compares all of them, and 0
            // makes every pair equal.
            if (partCount != null && i == partCount) {
                break;
            }

            String part = split[i];
            // get rid of non-digit characters
            part = part.replaceAll("[^\\d.]", "");

            // For example "2-beta" becomes "2" before padding.
            sb.append(String.format("%" + maxWidth + 's', part));
        }
        return sb.toString();
    }
}
