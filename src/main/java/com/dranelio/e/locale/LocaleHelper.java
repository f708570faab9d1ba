package com.dranelio.e.locale;

import java.util.Locale;

public class LocaleHelper {

	public static String languageTag;

	public static String readLocaleTag() {
		Locale current = Locale.getDefault();
		String tag = String.format("%s-%s", current.getLanguage(), current.getCountry());
		return tag;
	}

	public static boolean isZhCn() {
		if (LocaleHelper.languageTag == null)
			return false;
		else
			return LocaleHelper.languageTag.toLowerCase().startsWith("zh-cn");
	}
	
	public static boolean isItalian() {
		if (LocaleHelper.languageTag == null)
			return false;
		else
			return LocaleHelper.languageTag.toLowerCase().startsWith("it-");
	}
	
	public static boolean isFarsi() {
		if (LocaleHelper.languageTag == null)
			return false;
		else
			return LocaleHelper.languageTag.toLowerCase().startsWith("fa-");
	}
	
	public static boolean isFrench() {
		if (LocaleHelper.languageTag == null)
			return false;
		else
			return LocaleHelper.languageTag.toLowerCase().startsWith("fr-");
	}
	
	public static boolean isArabic() {
		if (LocaleHelper.languageTag == null)
			return false;
		else
			return LocaleHelper.languageTag.toLowerCase().startsWith("ar-");
	}
	
	public static boolean isSpanish() {
		if (LocaleHelper.languageTag == null)
			return false;
		else
			return LocaleHelper.languageTag.toLowerCase().startsWith("es-");
	}
	
	static {
		LocaleHelper.languageTag = readLocaleTag();
	}

}
