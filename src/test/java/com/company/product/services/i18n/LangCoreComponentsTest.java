/*
 * Checks the core bundle: formatting with arguments, English lookup, and missing keys giving null
 * from getOptional but the key itself from get.
 */
package com.company.product.services.i18n;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class LangCoreComponentsTest {

	@Test
	void coreMessagesAndKeys() {
		assertEquals("in 5 seconds", LangCoreComponents.get("service.rendering.IN2", "5 seconds"));
		assertEquals("n/a", LangCoreComponents.getEnglish("common.na"));
		assertNull(LangCoreComponents.getOptional("no.such.key"));
		assertEquals("no.such.key", LangCoreComponents.get("no.such.key"));

		LangCoreComponentsKey key = LangCoreComponents.toKey("common.longer.than", "1 minute");
		assertEquals("longer than 1 minute", LangCoreComponents.getString(key));
		// Arguments passed to getEnglish replace the one stored by toKey.
		assertEquals("longer than 2 minutes", key.getEnglish(new Object[]{"2 minutes"}));
	}
}
