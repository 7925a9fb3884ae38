/*
 * Key and arguments for the core components bundle; text is looked up only when it is used.
 */
package com.company.product.services.i18n;

import com.company.product.services.i18n.keys.I18nKey;

public record LangCoreComponentsKey(String key, Object... arguments) implements I18nKey {

	public static LangCoreComponentsKey of(String key) {
		return new LangCoreComponentsKey(key);
	}

	@Override
	public String toString() {
		// Translates in the thread's locale, so string concatenation yields the message text.
		return LangCoreComponents.getString(this);
	}

	public String toEnglishString() {
		return LangCoreComponents.getEnglishString(this);
	}

	@Override
	public String getEnglish(Object[] newArguments) {
		// Resolution passes the stored arguments() here; other callers may supply different ones.
		return LangCoreComponents.getEnglish(key, newArguments);
	}

	@Override
	public String get(Object[] newArguments) {
		return LangCoreComponents.get(key, newArguments);
	}

}
