/*
 * Wraps a key, possibly a Capitalize, that processArguments renders lowercased.
 */
package com.company.product.services.i18n.keys;

import lombok.Getter;

@Getter
public final class Lowercase {

    private final Object key;

    public Lowercase(Object key) {
        this.key = key;
    }

}
