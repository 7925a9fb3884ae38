/*
 * Checks Lang lookups under a per-thread locale set through AbstractLang: helper wrappers,
 * fallback to the US bundle and then to the key, a default locale for threads without their own,
 * and a replaceable format strategy.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.format.DefaultMessageFormatStrategy;
import com.company.product.services.i18n.keys.LangKey;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class LangTest {

	@AfterEach
	void resetLocale() {
		// The locale is held per thread, so each test restores US for whatever runs next on this
		// thread.
		AbstractLang.setLocale(Locale.US);
	}

	@Test
	void messagesFollowTheThreadLocale() {
		assertEquals("Yes", Lang.get("common.yes"));
		AbstractLang.setLocale(Locale.GERMANY);
		assertEquals(Locale.GERMANY, AbstractLang.getLocale());
		assertEquals("Ja", Lang.get("common.yes"));
		assertEquals("Ja", Lang.getString(Lang.toKey("common.yes")));
		assertEquals("> Ja", Lang.getString(Lang.prefix("common.yes").setText("> ")));
		assertEquals("Lower case", Lang.getString(Lang.capitalize("test.lower")));
		// The nested key argument is itself rendered in German before formatting.
		assertEquals("Value: Ja", Lang.get("test.nested", LangKey.of("common.yes")));
		assertEquals("Yes", Lang.getEnglish("common.yes"));
		assertEquals("Yes", Lang.getEnglishString(LangKey.of("common.yes")));
		assertEquals("plain text", Lang.getString("plain text"));
	}

	@Test
	void missingKeyFallsBackToUsBundleThenToTheKey() {
		AbstractLang.setLocale(Locale.GERMANY);
		// Keys absent from the German bundle come from the US one.
		assertEquals("No", Lang.get("common.no"));
		assertEquals("English only", Lang.get("test.english.only"));
		assertEquals("no.such.key", Lang.get("no.such.key"));
		assertNull(Lang.getOptional("no.such.key"));
	}

	@Test
	void defaultLocaleServesThreadsWithoutTheirOwn() throws InterruptedException {
		AbstractLang.setLocale(Locale.US);
		AbstractLang.setDefaultLocale(Locale.GERMANY);
		try {
			String[] text = new String[1];
			// A fresh thread has no locale of its own, so it uses the German default while this
			// thread keeps US.
			Thread thread = new Thread(() -> text[0] = Lang.get("common.yes"));
			thread.start();
			thread.join();
			assertEquals("Ja", text[0]);
			assertEquals("Yes", Lang.get("common.yes"));
		} finally {
			AbstractLang.setDefaultLocale(Locale.US);
		}
	}

	@Test
	void messageFormatStrategyCanBeReplaced() {
		// The stub shows the strategy gets the raw pattern: Yes plus one argument gives YES1.
		AbstractLang.setMessageFormatStrategy((locale, pattern, arguments) -> pattern.toUpperCase() + arguments.length);
		try {
			assertEquals("YES1", Lang.get("common.yes", "x"));
		} finally {
			AbstractLang.setMessageFormatStrategy(new DefaultMessageFormatStrategy());
		}
	}
}
