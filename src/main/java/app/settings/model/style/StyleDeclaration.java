package app.settings.model.style;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CSS properties and their values, in the order they were first set. Values may be colour names
 * that the config resolves (see AppBase.resolveReference).
 */
public class StyleDeclaration {

	/**
	 * Protected so that StyleRule can copy and merge the map directly. Its insertion order is the
	 * order used for rendering.
	 */
	protected final Map<String, String> properties = new LinkedHashMap<String, String>();
	private boolean predefined;

	/**
	 * Returns "", not null, when the property is not set.
	 */
	public String getValue (String key) {
		String value = properties.get(key);
		return (value != null) ? value : "";
	}

	public String getProperty (String key) {
		return getValue(key);
	}

	public boolean hasProperty (String key) {
		return properties.containsKey(key);
	}

	/**
	 * Setting an existing key replaces its value but keeps its place in the order.
	 */
	public void put (String key, String value) {
		properties.put(key, value);
	}

	public void setProperty (String key, String value) {
		put(key, value);
	}

	/**
	 * The number the value starts with, e.g. 18 for "18sp" or "18px", or 0 when it has none.
	 */
	public int getInt (String key) {
		String value = getValue(key).trim();
		int end = 0;
		// Only leading digits count: "-5px" gives 0 and "1.5em" gives 1.
		while ((end < value.length()) && Character.isDigit(value.charAt(end)))
			end++;
		return (end > 0) ? Integer.parseInt(value.substring(0, end)) : 0;
	}

	public boolean isPredefined() {
		return predefined;
	}

	/**
	 * Marks a rule that the app supplies rather than the config.
	 */
	public void setPredefined (boolean predefined) {
		this.predefined = predefined;
	}

}
