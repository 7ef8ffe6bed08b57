package app.settings.model;

/**
 * Terms of the settings screen.
 */
public class SettingsScreen {

	/** The levels a setting or style applies at. */
	public enum SettingsScope {
		/**
		 * The only scope. StyleRule keeps a set of these that is empty by default.
		 */
		APP_LEVEL
	}

}
