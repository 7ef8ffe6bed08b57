package app.settings.model;

import java.util.LinkedHashMap;

/**
 * A map of property names to text values, kept in the order they were first set. Booleans are
 * stored as "true"/"false" and numbers as their text.
 */
public class PropertyMap extends LinkedHashMap<String, SettingValue> {

	public boolean hasKey (String key) {
		return containsKey(key);
	}

	/**
	 * Sets the value and returns its holder; a key already present keeps its holder and place.
	 */
	public SettingValue put (String key, String value) {
		// A new key gets a new holder at the end of the order. An existing key is updated in
		// place, so holders handed out earlier see the new value.
		SettingValue v = get(key);
		if (v == null) {
			v = new SettingValue(value);
			// v is typed SettingValue, so this calls the map's own put(String, SettingValue) and
			// not this method.
			put(key, v);
		}
		else {
			v.setValue(value);
		}
		return v;
	}

	/**
	 * Returns "", not null, when the key is absent.
	 */
	public String getValue (String key) {
		SettingValue v = get(key);
		// A holder whose value is null also reads as "".
		return ((v != null) && (v.getValue() != null)) ? v.getValue() : "";
	}

	public String getProperty (String key) {
		return getValue(key);
	}

	public String getString (String key) {
		return getValue(key);
	}

	public void putValue (String key, String value) {
		put(key, value);
	}

	public void setValue (String key, String value) {
		put(key, value);
	}

	public void setProperty (String key, String value) {
		put(key, value);
	}

	/**
	 * Only the exact text "true" reads as true, as in SettingsMap.
	 */
	public boolean getBoolean (String key) {
		// Case matters: "True" and "1" read as false.
		return getValue(key).equals("true");
	}

	public boolean isEnabled (String key) {
		return getBoolean(key);
	}

	public void setBoolean (String key, boolean value) {
		put(key, value ? "true" : "false");
	}

	/**
	 * Returns 0 when the value is absent or not a whole number.
	 */
	public int getInt (String key) {
		try {
			// trim lets " 12 " parse as 12. "12.5", "" and numbers too large for an int give 0.
			return Integer.parseInt(getValue(key).trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

}
