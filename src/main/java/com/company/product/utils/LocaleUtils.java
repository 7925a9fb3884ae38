/*
 * Looks up locale-bound formatting data: decimal symbols for the locale AbstractLang reports, and
 * the timestamp3 pattern, which is itself the text of a core message key, read in that locale or
 * in English.
 */
package com.company.product.utils;

import com.company.product.services.i18n.AbstractLang;
import com.company.product.services.i18n.LangCoreComponents;

import java.text.DecimalFormatSymbols;

public class LocaleUtils {

    private static final String TIMESTAMP_FORMAT3 = "common.format.timestamp3";

    public static DecimalFormatSymbols getDecimalFormatSymbols() {
        return DecimalFormatSymbols.getInstance(AbstractLang.getLocale());
    }

    public static String getTimestampFormat3() {
        return LangCoreComponents.get(TIMESTAMP_FORMAT3);
    }

    public static String getTimestampFormat3En() {
        return LangCoreComponents.getEnglish(TIMESTAMP_FORMAT3);
    }
}
