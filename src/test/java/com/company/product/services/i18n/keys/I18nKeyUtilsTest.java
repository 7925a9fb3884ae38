/*
 * Checks that processArguments replaces each wrapper argument with its rendered text in place,
 * passes null and plain values through, uses a PrettyDate's English format when asked, follows the
 * thread locale otherwise, and needs a LangKey inside Lowercase.
 */
package com.company.product.services.i18n.keys;

import com.company.product.services.i18n.AbstractLang;
import com.company.product.services.i18n.LangCoreComponentsKey;

import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class I18nKeyUtilsTest {

    private static final DateTime DATE = new DateTime(2024, 3, 5, 14, 30, DateTimeZone.UTC);

    @Test
    void rendersEveryWrapperInPlace() {
        // Wrappers nest: Lowercase undoes the capitalize inside it, and the nested LangKey renders
        // its own capitalized argument.
        Object[] arguments = {
                new Capitalize(LangCoreComponentsKey.of("common.unlimited")),
                I18nKeyUtils.removeLastDots(I18nKeyUtils.i18nKey("test.dots")),
                I18nKeyUtils.prefix(LangKey.of("common.yes")).setText("+"),
                I18nKeyUtils.prettyDate(DATE, "dd.MM.yyyy", "yyyy-MM-dd"),
                I18nKeyUtils.join(Arrays.asList(I18nKeyUtils.prettyDate(DATE, "dd.MM", "MM/dd"), 7, null), "|"),
                new Lowercase(I18nKeyUtils.capitalize("test.lower")),
                new LangKey("test.nested", I18nKeyUtils.capitalize("test.lower")),
                null,
                42
        };
        assertArrayEquals(new Object[]{"Unlimited", "Loading", "+Yes", "05.03.2024", "05.03|7|", "lower case", "Value: Lower case", null, 42},
                I18nKeyUtils.processArguments(arguments, false));
        // With english set to true the same date uses formatEnglish, year first.
        assertEquals("2024-03-05", I18nKeyUtils.processArguments(new Object[]{arguments[3]}, true)[0]);
    }

    @Test
    void nonEnglishRenderingFollowsTheThreadLocale() {
        AbstractLang.setLocale(Locale.GERMANY);
        try {
            Object[] arguments = {new Lowercase(LangKey.of("common.yes"))};
            assertEquals("ja", I18nKeyUtils.processArguments(arguments, false)[0]);
            // English rendering ignores the German locale: yes instead of ja.
            assertEquals("yes", I18nKeyUtils.processArguments(arguments, true)[0]);
        } finally {
            AbstractLang.setLocale(Locale.US);
        }
    }

    @Test
    void lowercaseOfAnotherKeyTypeFails() {
        Object[] arguments = {new Lowercase(LangCoreComponentsKey.of("common.na"))};
        // Lowercase accepts only a LangKey here; a core-components key makes processArguments
        // throw ClassCastException.
        assertThrows(ClassCastException.class, () -> I18nKeyUtils.processArguments(arguments, false));
    }
}
