/*
 * Holds one I18nKey whose rendered text I18nKeyUtils.processArguments capitalizes.
 */
package com.company.product.services.i18n.keys;

import lombok.Getter;

@Getter
public final class Capitalize {
    private final I18nKey key;

    public Capitalize(I18nKey key) {
        this.key = key;
    }

}
