/*
 * Two static character checks that NameInputWatcher uses to filter nicknames.
 */
package com.dranelio.setname;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextValidator {

	public static boolean containsChinese(CharSequence text) {
		boolean ret = false;
		String str = text.toString();
		// Text whose platform-default encoding has exactly one byte per char skips the CJK regex.
		int len = str.getBytes().length;
		if (len != text.length()) {
			Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
			Matcher m = p.matcher(str);
			if (m.find()) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isAlnumOrChinese(CharSequence str) {
		// Empty text also matches, since the pattern allows zero characters.
		return str.toString().matches("[\\p{Alnum}\\u4e00-\\u9fa5]*");
	}
}
