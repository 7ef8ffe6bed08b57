package app.dict.core.lib.common.style;

/**
 * Decides which style rules belong in the CSS of an HTML page.
 */
public class StyleFilter {

	/**
	 * Rules whose selector starts with "ui." style the app's own views (tabs, titles, buttons),
	 * so they are left out of the page; e.g. "ui.tabs" is excluded, "span.gloss-en" is not.
	 *
	 * @param selector
	 *            the selector of the rule, which may be null
	 * @return true if the rule is not written
	 */

	public static boolean isExcluded(String selector) {
		// The selector is trimmed first, so " ui.tabs" is excluded. The match keeps case, so
		// "UI.tabs" is written.
		return (selector != null) && selector.trim().startsWith("ui.");
	}
}
