/*
 * Names each layout direction by the text a config uses, such as "rtl", and maps that text back to
 * a direction through a lookup table filled from every constant when the enum loads.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** The direction of the app's layout, fixed or taken from a language. */
public enum LayoutDirection {

    LEFT_TO_RIGHT ("ltr"),
    RIGHT_TO_LEFT ("rtl"),
    FROM_INTERFACE_LANGUAGE ("interface-language"),
    FROM_TEXT ("text");

    private static final Map<String, LayoutDirection> LOOKUP =
        new HashMap<String, LayoutDirection>();
    static {
        for(LayoutDirection d: EnumSet.allOf(LayoutDirection.class))
            LOOKUP.put(d.getValue(), d);
    }

    private String value;

    LayoutDirection (String value) {
        this.value = value;
    }

    public static LayoutDirection fromValue (String name) {
        // Matching is exact, so null or unknown text such as "RTL" gives null rather than a
        // direction.
        return (name != null) ? LOOKUP.get(name) : null;
    }

    public String getValue() {
        return value;
    }

}
