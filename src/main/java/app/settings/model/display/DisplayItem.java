package app.settings.model.display;

/**
 * An item of the display list, such as a theme name, that can be switched on or off.
 */
public class DisplayItem {

	/**
	 * The theme a config starts with, and the one a DisplayRule falls back to.
	 */
	public static final String DEFAULT_THEME = "Normal";

	private String text;
	private boolean enabled;

	public DisplayItem (String text) {
		this.text = text;
		// New items start switched on.
		this.enabled = true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled (boolean enabled) {
		this.enabled = enabled;
	}

}
