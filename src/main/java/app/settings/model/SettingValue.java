package app.settings.model;

/**
 * The text value of one setting, as stored in a PropertyMap.
 */
public class SettingValue {

	/**
	 * May be null. PropertyMap.getValue turns a null value into "".
	 */
	private String value;

	public SettingValue (String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue (String value) {
		this.value = value;
	}

}
