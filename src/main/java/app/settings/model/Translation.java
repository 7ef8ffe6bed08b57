package app.settings.model;

/**
 * The value of a text in one language.
 */
public class Translation {

	/**
	 * The language is fixed at construction. Only the value can be changed.
	 */
	private final String language;
	private String value;

	public Translation (String language, String value) {
		this.language = language;
		this.value = value;
	}

	public String getLanguage() {
		return language;
	}

	public String getValue() {
		return value;
	}

	public void setValue (String value) {
		this.value = value;
	}

}
