package app.settings.model;

/**
 * Options of the search, read from the config's settings.
 */
public class SearchConfig {

	private final PropertyMap settings;

	public SearchConfig (PropertyMap settings) {
		// Keeps the map itself, so later changes to the settings show up in isEnabled.
		this.settings = settings;
	}

	/**
	 * True when the "search" setting is on, so the search screen and its word index are needed.
	 */
	public boolean isEnabled() {
		return settings.getBoolean("search");
	}

}
