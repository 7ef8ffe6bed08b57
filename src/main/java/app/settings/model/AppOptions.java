package app.settings.model;

/**
 * Options of the app as a whole. Its text may hold %placeholders% (see
 * AppConfig.getOptionsText).
 */
public class AppOptions {

	/**
	 * Starts as "" and nothing in this class changes it.
	 */
	private String text = "";

	public String getText() {
		return text;
	}

}
