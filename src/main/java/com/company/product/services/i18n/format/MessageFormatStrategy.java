/*
 * Turns a pattern plus arguments into text for a locale; AbstractLang lets the strategy be
 * replaced.
 */
package com.company.product.services.i18n.format;

import java.util.Locale;

public interface MessageFormatStrategy {
	String format(Locale locale, String pattern, Object... arguments);
}
