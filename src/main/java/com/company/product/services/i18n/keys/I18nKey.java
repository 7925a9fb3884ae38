/*
 * A message key that renders to text, localized or English, from the arguments passed in;
 * arguments() returns the ones it holds.
 */
package com.company.product.services.i18n.keys;

public interface I18nKey {
    String get(Object[] newArguments);

    String getEnglish(Object[] newArguments);

    Object[] arguments();
}
