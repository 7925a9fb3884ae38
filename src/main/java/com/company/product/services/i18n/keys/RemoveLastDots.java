/*
 * Wraps an I18nKey whose rendering processArguments passes through StringUtils.removeLastDots.
 */
package com.company.product.services.i18n.keys;

import lombok.Getter;

@Getter
public final class RemoveLastDots {

    private final I18nKey key;

    public RemoveLastDots(I18nKey key) {
        this.key = key;
    }

}
