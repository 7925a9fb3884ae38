/*
 * Holds items and a separator that processArguments joins into one string after rendering any
 * PrettyDate items; setters chain.
 */
package com.company.product.services.i18n.keys;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public final class Join {

    private String separator = "";
    private final Iterable<Object> list;

    public Join(Iterable<Object> list, String separator) {
        this.list = list;
        this.separator = separator;
    }
}
