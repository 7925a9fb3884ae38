/*
 * String helpers for null-tolerant checks and conversions, integer parsing with a fallback,
 * decoding three percent-escapes, trimming trailing dots, and flattening multi-line text. Each
 * method is static and independent, and they share only the EMPTY constant and the dot character.
 */
package com.company.product.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static final String EMPTY = "";
    public static final String EMPTY_JSON = "{}";

    private static final char DOT = '.';


    /**
     * Whitespace-only strings count as non-empty here; isEmptyWithTrim treats them as empty.
     */
    public static boolean isEmpty(String value) {
        if (Objects.isNull(value)) {
            return true;
        }
        return Objects.equals(EMPTY, value);
    }

    public static boolean isEmptyWithTrim(String value) {
        if (Objects.isNull(value)) {
            return true;
        }
        return Objects.equals(EMPTY, value.trim());
    }

    /**
     * True if any one substring occurs. No substrings gives false, and an empty substring always
     * matches.
     */
    public static boolean contains(String source, String... substrings) {
        for (String s : substrings) {
            if (source.indexOf(s) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null, blank or non-numeric value, or one outside int range, makes parseInt throw, so the
     * default is returned.
     */
    public static int stringToInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        }
        catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Decodes only %2f, %5c and %25, in a single pass, so "%252f" becomes "%2f" and is not decoded
     * further. Matching is case-sensitive, so "%2F" is left as is.
     */
    public static String unescapeVmwareUrlChars(String str) {
        Map <String,String> tokens = new HashMap<String,String>();
        tokens.put( "%2f", "/" );
        // The Java literal is two backslashes; appendReplacement reads that as an escaped single
        // backslash, so one "\" is emitted.
        tokens.put( "%5c", "\\\\" );
        tokens.put( "%25", "%" );
        String patternString = "(" + org.apache.commons.lang3.StringUtils.join(tokens.keySet(), "|") + ")";
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while(matcher.find()){
            matcher.appendReplacement(sb, tokens.get(matcher.group(1)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String toString(Object target) {
        return target == null ? null : target.toString();
    }

    public static String toEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Strips every trailing dot, so "end..." becomes "end". removeDuplicatedEndingDots keeps one.
     */
    public static String removeLastDots(String str) {
        if (str == null) return str;
        return str.replaceAll("\\.+$", "");
    }

    public static String removeDuplicatedEndingDots(String data) {
        return removeDuplicatedEndingSymbols(data, DOT);
    }

    /**
     * Walks back over a run of trailing symbols and keeps the first one of the run. Example:
     * "abc..." stops at index 3 and returns "abc.". "..." returns ".", and "" returns "".
     */
    private static String removeDuplicatedEndingSymbols(String data, char symbol) {
        if (Objects.isNull(data)) {
            return null;
        }
        int endingSymbolIndex = data.length() - 1;
        while (endingSymbolIndex > 0 && data.charAt(endingSymbolIndex) == symbol) {
            if (data.charAt(endingSymbolIndex - 1) == symbol) {
                endingSymbolIndex--;
            } else {
                break;
            }
        }
        return data.substring(0, endingSymbolIndex + 1);
    }

    /**
     * Line breaks and the whitespace around them are removed without inserting a space, so "a \n
     * b" becomes "ab".
     */
    public static String toStringInline(Object o) {
        return o == null ? "" : o.toString().replaceAll("\\s*[\\r\\n]+\\s*", "").trim();
    }

}
