/*
 * Lists move targets relative to senses and examples, each with a string value; fromValue maps a
 * value back and returns null for null or unknown text. NONE is what MoveRuleList.getMove returns
 * when no rule is set.
 */
package app.dict.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MoveTarget
{
	NONE("none"),
	MOVE_BEFORE_SENSES("before-senses"),
	MOVE_BEFORE_EXAMPLES("before-examples"),
	MOVE_AFTER_EXAMPLES("after-examples"),
	MOVE_AFTER_SENSES("after-senses");
	
	private String value;
	private static final Map<String,MoveTarget> valueMap = new HashMap<>();

	static
	{
		  for (MoveTarget type : EnumSet.allOf(MoveTarget.class))
		  {
		      valueMap.put(type.getValue(), type);
		  }
	}

	MoveTarget(String value)
	{
		this.value = value;
	}
	
	public static MoveTarget fromValue(String value)
	{
		if (value == null) return null;
		return valueMap.get(value);
	}

	public String getValue()
	{
		return value;
	}
}
