/*
 * Turns message arguments into final values for one language: processArguments walks each argument
 * and renders keys and wrapper objects (capitalize, lowercase, strip trailing dots, prefix, date,
 * join) into strings, leaving every other value unchanged. renderKey and processArguments call
 * each other, so arguments nested inside a key are rendered in the same language before the key
 * itself is resolved. The static factories below only build those wrappers through Lang, so
 * callers can pass them as arguments.
 */
package com.company.product.services.i18n.keys;

import com.company.product.services.i18n.Lang;
import com.company.product.utils.RenderingUtils;
import com.company.product.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.StreamSupport;

import org.joda.time.DateTime;

public class I18nKeyUtils {


    /**
     * Returns a new array of the same length, in the same order. isEnglish selects getEnglish or
     * get for every key and the English or default format for every date.
     */
    public static Object[] processArguments(Object[] arguments, boolean isEnglish) {
        return Arrays.stream(arguments)
                .map(arg -> {
                    return switch (arg) {
                        case Capitalize cap -> org.apache.commons.lang3.StringUtils.capitalize(renderKey(isEnglish, cap.getKey()));
                        case Lowercase lowercase -> {
                            var key = lowercase.getKey();
                            // A Capitalize inside a Lowercase is capitalized and then lowercased,
                            // which yields fully lowercased text. Any other wrapped key must be a
                            // LangKey, or the cast throws ClassCastException.
                            if (key instanceof Capitalize c) {
                                yield org.apache.commons.lang3.StringUtils.capitalize(renderKey(isEnglish, c.getKey())).toLowerCase();
                            } else {
                                yield renderKey(isEnglish, (LangKey) key).toLowerCase();
                            }
                        }
                        case RemoveLastDots removeLastDots -> StringUtils.removeLastDots(renderKey(isEnglish, removeLastDots.getKey()));
                        case PrettyDate date -> RenderingUtils.prettyDate(isEnglish, date.getDate(), isEnglish ? date.getFormatEnglish() : date.getFormat());
                        case Join join -> {
                            // Only PrettyDate items are rendered here. Other items, keys included,
                            // reach StringUtils.join unchanged and are turned into text by it,
                            // with null items becoming empty strings.
                            List<Object> list = StreamSupport.stream(join.getList().spliterator(), false)
                                    .map(item -> {
                                        if (item instanceof PrettyDate) {
                                            return RenderingUtils.prettyDate(isEnglish, ((PrettyDate) item).getDate(), isEnglish ? ((PrettyDate) item).getFormatEnglish() : ((PrettyDate) item).getFormat());
                                        } else {
                                            return item;
                                        }
                                    }).toList();

                            yield org.apache.commons.lang3.StringUtils.join(list, join.getSeparator());
                        }
                        // Example: text "See " with a key rendering "Settings" yields "See
                        // Settings"; an unset text adds nothing.
                        case Prefix prefix -> {
                            var text = prefix.getText();
                            yield text + renderKey(isEnglish, prefix.getKey());
                        }
                        case I18nKey key -> renderKey(isEnglish, key);
                        // Null and all other values, such as plain strings or numbers, are
                        // returned as they are.
                        case null, default -> arg;
                    };
                }).toArray();

    }

    /**
     * The key's own arguments are processed with the same language flag before the key is
     * resolved, so nested keys recurse one level per nesting depth.
     */
    private static String renderKey(boolean isEnglish, I18nKey key) {
        return isEnglish
                ?
                key.getEnglish(processArguments(key.arguments(), true))
                :
                key.get(processArguments(key.arguments(), false));
    }


    public static I18nKey i18nKey(String key, Object... arguments) {
        return Lang.toKey(key, arguments);
    }

    public static Prefix prefix(Object key) {
        // The argument must be a LangKey, or the cast throws ClassCastException; its name and
        // arguments are rebuilt as a Prefix through Lang.
        var langKey = ((LangKey) key);
        return Lang.prefix(langKey.key(), langKey.arguments());
    }

    public static PrettyDate prettyDate(DateTime date, String format, String formatEnglish) {
        return Lang.prettyDate(date, format, formatEnglish);
    }

    public static Capitalize capitalize(String key, Object... arguments) {
        return Lang.capitalize(key, arguments);
    }

    public static RemoveLastDots removeLastDots(String key, Object... arguments) {
        return Lang.removeLastDots(key, arguments);
    }


    public static RemoveLastDots removeLastDots(I18nKey key) {
        // Same LangKey requirement as prefix: the key is unpacked into name and arguments and
        // rebuilt through Lang.
        var langKey = ((LangKey) key);
        return Lang.removeLastDots(langKey.key(), langKey.arguments());
    }

    public static Join join(List<Object> list, String separator) {
        return Lang.join(list, separator);
    }
}
