/*
 * Lists the kinds of dictionary item a label can belong to, each with a string value; fromValue
 * maps a value back and returns null for null or unknown text.
 */
package app.dict.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LexicalType
{
	NONE("none"),
	EXAMPLE("example"),
	/**
	 * Its value is "field", so fromValue("field") returns this constant.
	 */
	CUSTOM_FIELD("field"),
	NOTE("note"),
	PRONUNCIATION("pronunciation"),
	RELATION("relation"),
	COMPLEX("complex"),
	VARIANT("variant");
	
	private String value;
	private static final Map<String,LexicalType> valueMap = new HashMap<>();

	static
	{
		  for (LexicalType type : EnumSet.allOf(LexicalType.class))
		  {
		      valueMap.put(type.getValue(), type);
		  }
	}

	LexicalType(String value)
	{
		this.value = value;
	}
	
	public static LexicalType fromValue(String value)
	{
		if (value == null) return null;
		return valueMap.get(value);
	}

	public String getValue()
	{
		return value;
	}
}
