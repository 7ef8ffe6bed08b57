/*
 * Names the two export formats, each with a string value; a static map built when the class loads
 * lets fromValue turn a value back into its constant.
 */
package app.dict.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ExportFormat
{
	LIFT("lift"),
	FLEX_XHTML("flex-xhtml");
	
	private String value;
	private static final Map<String,ExportFormat> valueMap = new HashMap<>();

	static
	{
		  for (ExportFormat type : EnumSet.allOf(ExportFormat.class))
		  {
		      valueMap.put(type.getValue(), type);
		  }
	}

	ExportFormat(String value)
	{
		this.value = value;
	}
	
	/**
	 * The lookup is exact and case-sensitive: "lift" gives LIFT, "LIFT" gives null, and null input
	 * gives null.
	 */
	public static ExportFormat fromValue(String value)
	{
		if (value == null) return null;
		return valueMap.get(value);
	}

	public String getValue()
	{
		return value;
	}
}
