package app.settings.model;

/**
 * One string of a StringCatalog: its key and its text in each language.
 */
public class ResourceEntry {

	private final String key;
	/**
	 * Each entry owns its own table, and getTranslations returns that table itself.
	 */
	private final TranslationTable translations = new TranslationTable();

	/**
	 * The key cannot change later, so the catalog's lookup by key stays valid.
	 */
	public ResourceEntry (String key) {
		this.key = key;
	}

	/**
	 * Returns the entry's key; StringCatalog looks entries up by it.
	 */
	public String getKey() {
		return key;
	}

	public TranslationTable getTranslations() {
		return translations;
	}

	/**
	 * The text in the language, or null when it has none.
	 */
	public String getText (String language) {
		return translations.getValue(language);
	}

	public void setText (String language, String text) {
		translations.putValue(language, text);
	}

}
