package app.settings.model.screen;

/**
 * One item of the settings screen. The category, title and options are keys of interface
 * strings; the option values are what the setting's key is set to.
 */
public class SettingItem {

	/**
	 * Fixed at construction, as SettingsScreen.addItem does.
	 */
	private final SettingsItemType type;
	private String category;
	private String title;
	private String key;
	private String value;
	/**
	 * Both arrays are kept as given, not copied, so later changes to the caller's array show here.
	 * They stay null until set.
	 */
	private String[] options;
	private String[] optionValues;
	private boolean checked;

	public SettingItem (SettingsItemType type) {
		this.type = type;
	}

	public SettingsItemType getType() {
		return type;
	}

	/**
	 * The setting's key, e.g. "interface-language".
	 */
	public String getId() {
		// There is no separate id: this returns the key that setKey stored, or null before that.
		return key;
	}

	public void setKey (String key) {
		this.key = key;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory (String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle (String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue (String value) {
		this.value = value;
	}

	public String[] getOptions() {
		return options;
	}

	public void setOptions (String[] options) {
		this.options = options;
	}

	public String[] getOptionValues() {
		return optionValues;
	}

	public void setOptionValues (String[] optionValues) {
		this.optionValues = optionValues;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked (boolean checked) {
		this.checked = checked;
	}

}
