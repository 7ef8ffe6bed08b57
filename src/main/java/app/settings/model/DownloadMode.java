/*
 * Lists the download modes, each paired with a string value. A static table maps each value to its
 * constant when the enum class initializes.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DownloadMode {
	
	NONE ("none"),
	DOWNLOAD ("download"),
	STREAM ("stream");
	
	private static final Map<String, DownloadMode> LOOKUP =
			new HashMap<String, DownloadMode>();
	static {
		for(DownloadMode d: EnumSet.allOf(DownloadMode.class))
			LOOKUP.put(d.getValue(), d);
	}

	private final String value;

	DownloadMode(String inValue) {
		this.value = inValue;
	}

	public String getValue() {
		return value;
	}

}
