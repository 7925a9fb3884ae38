/*
 * Record holding a message key and its raw arguments. toString and toEnglishString hand the whole
 * record to Lang, while get and getEnglish resolve only the key name with arguments that the
 * caller has already processed.
 */
package com.company.product.services.i18n.keys;

import com.company.product.services.i18n.Lang;

public record LangKey(String key, Object... arguments) implements I18nKey {
    public static LangKey of(String key) {
        return new LangKey(key);
    }

    @Override
    public String toString() {
        return Lang.getString(this);
    }


    public String toEnglishString() {
        return Lang.getEnglishString(this);
    }

    @Override
    public String getEnglish(Object[] newArguments) {
        return Lang.getEnglish(key, newArguments);
    }

    @Override
    public String get(Object[] newArguments) {
        return Lang.get(key, newArguments);
    }
}
