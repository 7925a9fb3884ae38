/*
 * Pairs an I18nKey with literal text that processArguments puts before the rendered key; the text
 * is empty by default.
 */
package com.company.product.services.i18n.keys;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public final class Prefix {
    private String text = "";
    private final I18nKey key;

    public Prefix(I18nKey key) {
        this.key = key;
    }
}
