/*
 * Static registry of supported locales keyed like en_US. en_US is built in and goes first,
 * followed by entries from a JSON resource sorted by their order value. The LinkedHashMap keeps
 * that order for prefix matching and for JSON output. Failures while loading other than the logged
 * IOException make class initialization fail with ExceptionInInitializerError.
 */
package com.company.product.services.i18n;

import com.company.product.dto.LocaleConfiguration;
import com.company.product.utils.StreamUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocaleService {

	private static final String PATH_LOCALE_CONFIGURATION_JSON_FILE = "localization/locale-configuration" + ".json";
	private static final String DEFAULT_LOCALE = "en_US";
	public static final String DEFAULT_DISPLAY_NAME = "English (US)";
	public static final String DEFAULT_NAME = "Default English Localization";
	public static final String DEFAULT_DESCRIPTION = "Built-in localization";
	private static final Map<String, LocaleConfiguration> supportedLocales = new LinkedHashMap<>();
	private static Gson gson;

	static {
		// Inserted first so it heads the order; a config entry with the same key replaces the
		// value but keeps this position.
		supportedLocales.put(DEFAULT_LOCALE,
				new LocaleConfiguration()
						.setLocale(DEFAULT_LOCALE)
						.setDisplayName(DEFAULT_DISPLAY_NAME)
						.setName(DEFAULT_NAME)
						.setDescription(DEFAULT_DESCRIPTION));
		try {
			init();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static void init() {
		// gson must exist before loading, since loadLocalesFromConfiguration parses with it.
		gson = new GsonBuilder().create();
		supportedLocales.putAll(loadLocalesFromConfiguration());
	}

	public static boolean isSupportedLocale(String locale) {
		return supportedLocales.containsKey(locale);
	}

	public static Locale findLocaleMatch(String localeDetected) {
		String localeMatched = DEFAULT_LOCALE;
		if (!supportedLocales.containsKey(localeDetected)) {
			// E.g. de_AT, if unsupported, takes the language de and picks the first key starting
			// with it, such as de_DE; with no match, en_US remains.
			String languageCode = localeDetected.split("_")[0];
			for (String locale : supportedLocales.keySet()) {
				if (locale.startsWith(languageCode)) {
					localeMatched = locale;
					break;
				}
			}
		} else {
			localeMatched = localeDetected;
		}
		// Matched keys are expected in language_COUNTRY form; both parts build the Locale.
		String[] localeParts = localeMatched.split("_");
		return new Locale(localeParts[0], localeParts[1]);
	}

	public static String getSupportedLocalesAsJson() {
		List<LocaleConfiguration> locales = new ArrayList<>(supportedLocales.values());
		return gson.toJson(locales);
	}

	private static Map<String, LocaleConfiguration> loadLocalesFromConfiguration() {
		Map<String, LocaleConfiguration> localesMap = new LinkedHashMap<>();
		Type localeListType = new TypeToken<List<LocaleConfiguration>>() {}.getType();
		InputStream resourceStream = StreamUtils.getResourceAsStream(PATH_LOCALE_CONFIGURATION_JSON_FILE);
		// Without the resource only the built-in en_US is offered.
		if (resourceStream == null) return localesMap;
		try (InputStreamReader reader = new InputStreamReader(resourceStream, StandardCharsets.UTF_8)) {
			List<LocaleConfiguration> localeConfigs = gson.fromJson(reader, localeListType);
			// Sorted before insertion so the map order follows the configured order.
			localeConfigs.sort(Comparator.comparingInt(LocaleConfiguration::getOrder));
			localeConfigs.forEach(localeConfig -> localesMap.put(localeConfig.getLocale(), localeConfig));
		} catch (IOException e) {
			System.err.println("Error loading locale configuration: " + e.getMessage());
		}
		return localesMap;
	}
}
