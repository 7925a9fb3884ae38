/*
 * Message lookup over the i18n/messages bundle, plus factories that wrap keys in formatting
 * objects. get first resolves each argument, so a key, Prefix or Capitalize passed as an argument
 * is translated before it is inserted. getOptional and getEnglish pass arguments unchanged.
 * getString and getEnglishString turn a key or wrapper into text in the thread's locale or in US
 * English, and plain values pass through.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.keys.Capitalize;
import com.company.product.services.i18n.keys.I18nKey;
import com.company.product.services.i18n.keys.Join;
import com.company.product.services.i18n.keys.LangKey;
import com.company.product.services.i18n.keys.Lowercase;
import com.company.product.services.i18n.keys.Prefix;
import com.company.product.services.i18n.keys.PrettyDate;
import com.company.product.services.i18n.keys.RemoveLastDots;

import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class Lang extends AbstractLang {

	private static final String bundleFilePath = "i18n/messages";

	public static String get(String key, Object... arguments) {
		// E.g. get("a", toKey("b")) inserts b's translated text into a; a missing key returns the
		// key itself.
		Object[] args = Arrays.stream(arguments).map(Lang::resolveObject).toArray();
		return getInternal(bundleFilePath, key, key, args);
	}

	public static String getOptional(String key, Object... arguments) {
		// Returns null instead of the key when the key is missing.
		return getInternal(bundleFilePath, key, null, arguments);
	}

	public static String getEnglish(String key, Object... arguments) {
		// Always uses the US bundle, whatever the thread locale.
		ResourceBundle bundle = ResourceBundle.getBundle(bundleFilePath, Locale.US);
		return get(bundle, key, key, arguments);
	}

	public static String getString(Object keyOrText) {
		return (String) resolveObject(keyOrText);
	}

	public static String getEnglishString(Object keyOrText) {
		return (String) resolveObjectInEnglish(keyOrText);
	}

	private static Object resolveObject(Object keyOrText) {
		if (keyOrText instanceof I18nKey) {
			// The key is looked up with the arguments it stored.
			return ((I18nKey) keyOrText).get(((I18nKey) keyOrText).arguments());
		} else if (keyOrText instanceof Prefix) {
			I18nKey key = ((Prefix) keyOrText).getKey();
			String prefix = ((Prefix) keyOrText).getText();
			// The prefix text goes in front of the translated key.
			return prefix + getString(key);
		} else if (keyOrText instanceof Capitalize) {
			I18nKey key = ((Capitalize) keyOrText).getKey();
			// Uppercases only the first character of the translated text.
			return StringUtils.capitalize(getString(key));
		} else {
			return keyOrText;
		}
	}

	private static Object resolveObjectInEnglish(Object keyOrText) {
		if (keyOrText instanceof I18nKey) {
			// Same as resolveObject, but each lookup uses the US bundle.
			return ((I18nKey) keyOrText).getEnglish(((I18nKey) keyOrText).arguments());
		} else if (keyOrText instanceof Prefix) {
			I18nKey key = ((Prefix) keyOrText).getKey();
			String prefix = ((Prefix) keyOrText).getText();
			return prefix + getEnglishString(key);
		} else if (keyOrText instanceof Capitalize) {
			I18nKey key = ((Capitalize) keyOrText).getKey();
			return StringUtils.capitalize(getEnglishString(key));
		} else {
			return keyOrText;
		}
	}

	/**
	 * Stores the key and arguments; lookup happens only when the key is later resolved or
	 * converted.
	 */
	public static I18nKey toKey(String key, Object... arguments) {
		return new LangKey(key, arguments);
	}

	public static Prefix prefix(String key, Object... arguments) {
		return new Prefix(new LangKey(key, arguments));
	}

	public static Capitalize capitalize(String key, Object... arguments) {
		return new Capitalize(new LangKey(key, arguments));
	}

	public static Lowercase lowercase(Object key) {
		return new Lowercase(key);
	}

	public static PrettyDate prettyDate(DateTime date, String format, String formatEnglish) {
		return new PrettyDate(date, format, formatEnglish);
	}

	public static RemoveLastDots removeLastDots(String key, Object... arguments) {
		return new RemoveLastDots(new LangKey(key, arguments));
	}

	public static Join join(Iterable<Object> list, String separator) {
		return new Join(list, separator);
	}
}
