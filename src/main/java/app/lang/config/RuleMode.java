package app.lang.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines how a particular locale or language handles
 * breaking up a word into segments.
 */
public enum RuleMode {
	
	DEFAULT("default"),
	SIMPLE("simple"),
	ICU_RULES("icu-rules"),
	SAME_AS("same-as"),
	NONE("none");
	
	private String value;

	RuleMode(String value) {
		this.value = value;
	}

	/**
	 * Lookup map for fromValue, mapping the string values to the enum instances.
	 */
	private static final Map<String, RuleMode> BY_VALUE = new HashMap<>();

	static {
		// Keys are the lowercase hyphenated values, e.g. "icu-rules", not the constant names.
		for (RuleMode type : EnumSet.allOf(RuleMode.class)) {
			BY_VALUE.put(type.getValue(), type);
		}
	}

	/**
	 * Gets the rule mode corresponding to the string value.
	 * @param value the string value
	 * @return the rule mode
	 */
	public static RuleMode fromValue(String value) {
		// Lookup is exact and case-sensitive; unknown text returns null, as does null.
		return (value != null)?BY_VALUE.get(value):null;
	}

	public String getValue() {
		return value;
	}
}
