package app.lang.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The purpose of a particular language.
 */
public enum Purpose {
	
	/**
	 * VERNACULAR is serialized as "main", not as its name.
	 */
	VERNACULAR("main"),
	GLOSS("gloss"),
	INTERFACE("interface");
	
	private String value;
	private Purpose(String value) {
		this.value = value;
	}
	
	/**
	 * Lookup map of the string values to the enum instances.
	 */
	private static final Map<String, Purpose> BY_VALUE = new HashMap<>();

	static {
		// Keys are the serialized strings "main", "gloss" and "interface".
		for (Purpose type : EnumSet.allOf(Purpose.class)) {
			BY_VALUE.put(type.getValue(), type);
		}
	}
	
	public String getValue() {
		return this.value;
	}
}
