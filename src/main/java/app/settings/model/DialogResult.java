/*
 * Enumerates the results a dialog can return, each with a lowercase string value, and maps strings
 * back to constants through a table filled once when the enum class initializes.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DialogResult {

	OK ("ok"),
	CANCEL ("cancel"),
	YES ("yes"),
	NO ("no"),
	CLOSE ("close");

    private static final Map<String, DialogResult> LOOKUP =
        new HashMap<String, DialogResult>();
    
    static {
        for(DialogResult d: EnumSet.allOf(DialogResult.class))
            LOOKUP.put(d.getValue(), d);

    }

    private String value;

    DialogResult (String value) {
        this.value = value;
    }

    public static DialogResult fromValue (String name) {
        // Null gives null without a map lookup; an unknown or differently cased string such as
        // "OK" also gives null.
        return (name != null) ? LOOKUP.get(name) : null;
    }

    public String getValue() {
        return value;
    }

}
