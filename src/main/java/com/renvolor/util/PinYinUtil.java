package com.renvolor.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Orders names by their pinyin. Chinese collation sorts Han characters by pinyin, and Latin
 * letters alphabetically.
 */
public class PinYinUtil {
	private static PinYinUtil instance;

	/**
	 * Synchronized, so only one instance is ever made.
	 */
	public static synchronized PinYinUtil getInstance() {
		if (instance == null)
			instance = new PinYinUtil();
		return instance;
	}

	public List<String> orderArrayByPinYin(List<String> names) {
		// Sorts a copy; the caller's list keeps its order.
		List<String> ordered = new ArrayList<String>(names);
		Collections.sort(ordered, Collator.getInstance(Locale.CHINA));
		return ordered;
	}
}
