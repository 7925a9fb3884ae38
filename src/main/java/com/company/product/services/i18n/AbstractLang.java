/*
 * Looks up messages in resource bundles for a subclass-given path. A per-thread locale takes
 * priority over the global default. A key missing from a non-US bundle is looked up again in the
 * US bundle. Found text is formatted by a replaceable strategy using the locale of the bundle it
 * came from.
 */
package com.company.product.services.i18n;

import com.company.product.services.core.annotations.N;
import com.company.product.services.i18n.format.DefaultMessageFormatStrategy;
import com.company.product.services.i18n.format.MessageFormatStrategy;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import lombok.Getter;
import lombok.Setter;

/**
 * i18n language module
 */
public abstract class AbstractLang {

	/**
	 * Constant of the default locale
	 */
	public static Locale US_LOCALE = Locale.US;

	/**
	 * Default locale
	 */
	@Setter @Getter private static Locale defaultLocale = Locale.US;

	/**
	 * Used to format messages. Can be replaced with a custom formatting strategy.
	 */
	@Setter private static MessageFormatStrategy messageFormatStrategy = new DefaultMessageFormatStrategy();

	/**
	 * Per-thread locale set by setLocale; threads that never set one use defaultLocale.
	 */
	private static final ThreadLocal<Locale> threadLocale = new ThreadLocal<>();

	protected static String getInternal(String bundleFilePath, String key, @N String defaultValue, Object... arguments) {
		Locale localeToUse = threadLocale.get() != null ? threadLocale.get() : defaultLocale;
		ResourceBundle bundle = ResourceBundle.getBundle(bundleFilePath, localeToUse);
		// E.g. under de_DE a key absent from the German bundle is read from the US bundle; if it
		// is missing there too, get logs it and returns defaultValue.
		if (key != null && !Locale.US.equals(localeToUse) && !bundle.containsKey(key)) bundle = ResourceBundle.getBundle(bundleFilePath, Locale.US);
		return get(bundle, key, defaultValue, arguments);
	}

	/**
	 * Sets the locale for the current thread.
	 */
	public static void setLocale(Locale locale) {
		// Replaces the stored locale only when none is set or the hash codes differ.
		if (threadLocale.get() == null || threadLocale.get().hashCode() != locale.hashCode()) {
			threadLocale.set(locale);
		}
	}

	/**
	 * @return Locale for the current thread
	 */
	public static Locale getLocale() {
		Locale locale = threadLocale.get();
		return locale == null ? defaultLocale : locale;
	}

	protected static String get(ResourceBundle resourceBundle, String key, @N String defaultValue, Object... arguments) {
		// A null bundle or key returns defaultValue without any lookup.
		if (resourceBundle == null || key == null) return defaultValue;
		try {
			String value = resourceBundle.getString(key);
			// Formats with the locale of the bundle that gave the text, which is US after a
			// fallback.
			Locale locale = resourceBundle.getLocale();
			return messageFormatStrategy.format(locale, value, arguments);
		} catch (MissingResourceException e) {
			System.err.println("[!] Missing i18n key: " + key);
			return defaultValue;
		}
	}

}
