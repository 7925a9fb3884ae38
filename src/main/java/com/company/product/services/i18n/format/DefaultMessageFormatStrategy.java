/*
 * Builds a new java.text.MessageFormat per call from the pattern and locale, then formats the
 * arguments with it.
 */
package com.company.product.services.i18n.format;

import java.text.MessageFormat;
import java.util.Locale;

public class DefaultMessageFormatStrategy implements MessageFormatStrategy {

	@Override
	public String format(Locale locale, String pattern, Object... arguments) {
		return new MessageFormat(pattern, locale).format(arguments);
	}
}
