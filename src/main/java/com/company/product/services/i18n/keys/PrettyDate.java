package com.company.product.services.i18n.keys;

import lombok.Getter;

import org.joda.time.DateTime;

/**
 * Marks a date rendered with format, or with formatEnglish in English, in
 * I18nKeyUtils.processArguments.
 */
@Getter
public final class PrettyDate {
    private final DateTime date;
    private final String format;
    private final String formatEnglish;

    public PrettyDate(DateTime date, String format, String formatEnglish) {
        this.date = date;
        this.format = format;
        this.formatEnglish = formatEnglish;
    }

}
