package app.dict.common.lib.core.data;

import app.util.StringUtil;

/**
 * Tests on style rule selectors.
 */
public class Selectors {
	/**
	 * A selector is empty when it is null or blank, as for the comment rows of a style sheet.
	 */
	public static boolean isEmpty(String selector) {
		// Whitespace-only selectors count as empty, the same as null.
		return StringUtil.isBlank(selector);
	}
}
