/*
 * Same lookup scheme as Lang over the i18n_core_components/messages bundle, but with fewer
 * wrappers. get passes arguments unresolved, and resolveObject handles only I18nKey.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.keys.I18nKey;

import java.util.Locale;
import java.util.ResourceBundle;

public class LangCoreComponents extends AbstractLang {

	private static final String bundleFilePath = "i18n_core_components/messages";

	public static String get(String key, Object... arguments) {
		// A missing key returns the key itself; arguments are inserted as given, not resolved.
		return getInternal(bundleFilePath, key, key, arguments);
	}

	public static String getOptional(String key, Object... arguments) {
		// Returns null instead of the key when it is missing.
		return getInternal(bundleFilePath, key, null, arguments);
	}

	public static String getEnglish(String key, Object... arguments) {
		// Always reads the US bundle.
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
			return ((I18nKey) keyOrText).get(((I18nKey) keyOrText).arguments());
		} else {
			return keyOrText;
		}
	}

	private static Object resolveObjectInEnglish(Object keyOrText) {
		if (keyOrText instanceof I18nKey) {
			return ((I18nKey) keyOrText).getEnglish(((I18nKey) keyOrText).arguments());
		} else {
			return keyOrText;
		}
	}

	/**
	 * Returns a key bound to this bundle, translated only when used.
	 */
	public static LangCoreComponentsKey toKey(String key, Object... arguments) {
		return new LangCoreComponentsKey(key, arguments);
	}

}
