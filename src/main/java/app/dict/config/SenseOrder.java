/*
 * Lists positions relative to senses, each with a string value; fromValue does the reverse by
 * exact, case-sensitive lookup and returns null for null or unknown text.
 */
package app.dict.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SenseOrder
{
	BEFORE_SENSES("before-senses"),
	IN_SENSES("in-senses"),
	AFTER_SENSES("after-senses");
	
	private String value;
	private static final Map<String,SenseOrder> valueMap = new HashMap<>();

	static
	{
		  for (SenseOrder type : EnumSet.allOf(SenseOrder.class))
		  {
		      valueMap.put(type.getValue(), type);
		  }
	}

	SenseOrder(String value)
	{
		this.value = value;
	}
	
	public static SenseOrder fromValue(String value)
	{
		if (value == null) return null;
		return valueMap.get(value);
	}

	public String getValue()
	{
		return value;
	}
}
