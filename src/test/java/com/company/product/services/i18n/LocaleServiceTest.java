/*
 * Checks that LocaleService reads its supported locales from configuration, in listed order, and
 * picks a Locale by exact match, then language, then US.
 */
package com.company.product.services.i18n;

import com.company.product.dto.LocaleConfiguration;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LocaleServiceTest {

	@Test
	void supportedLocalesComeFromTheConfiguration() {
		assertTrue(LocaleService.isSupportedLocale("en_US"));
		assertTrue(LocaleService.isSupportedLocale("de_DE"));
		// it_IT is absent from the configuration, so it is unsupported.
		assertFalse(LocaleService.isSupportedLocale("it_IT"));

		LocaleConfiguration[] locales = new Gson().fromJson(LocaleService.getSupportedLocalesAsJson(), LocaleConfiguration[].class);
		assertEquals(List.of("en_US", "de_DE", "fr_FR"), Arrays.stream(locales).map(LocaleConfiguration::getLocale).toList());
		assertEquals("Deutsch", locales[1].getDisplayName());
		assertEquals(LocaleService.DEFAULT_DISPLAY_NAME, locales[0].getDisplayName());
	}

	@Test
	void findLocaleMatchTriesExactThenLanguageThenDefault() {
		assertEquals(Locale.FRANCE, LocaleService.findLocaleMatch("fr_FR"));
		// de_AT has no exact entry, so the German language match GERMANY wins; it_IT matches
		// nothing and falls back to US.
		assertEquals(Locale.GERMANY, LocaleService.findLocaleMatch("de_AT"));
		assertEquals(Locale.US, LocaleService.findLocaleMatch("it_IT"));
	}
}
