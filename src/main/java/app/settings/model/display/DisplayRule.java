package app.settings.model.display;

import java.util.HashMap;
import java.util.Map;

/**
 * A named value with one text per theme, e.g. "TextColor" with "#000000" in Normal and "#e0e0e0"
 * in Dark. A value may itself be the name of another rule.
 */
public class DisplayRule {

	private String name;
	private Map<String, String> values;

	public DisplayRule (String name) {
		this.name = name;
		this.values = new HashMap<String, String>();
	}

	public String getName() {
		return name;
	}

	public void setValue (String theme, String value) {
		values.put(theme, value);
	}

	/**
	 * A theme with no value falls back to the default theme, and then to "", so the result is
	 * never null.
	 */
	public String resolveValue (String theme) {
		// For example, with only Normal set to "#000000", asking for "Dark" gives "#000000".
		String value = values.get(theme);
		if (value == null)
			value = values.get(DisplayItem.DEFAULT_THEME);
		// The value is returned as stored. A rule name inside it is not followed here.
		return (value != null) ? value : "";
	}

}
