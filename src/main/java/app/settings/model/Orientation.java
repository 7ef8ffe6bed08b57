/*
 * Pairs portrait and landscape with string values and resolves strings back to constants through a
 * table built when the enum class initializes.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Orientation: portrait or landscape.
 */
public enum Orientation {

    PORTRAIT ("portrait"),
    LANDSCAPE ("landscape");

    private static final Map<String, Orientation> LOOKUP = new HashMap<String, Orientation>();
    static {
        for(Orientation m: EnumSet.allOf(Orientation.class))
            LOOKUP.put(m.getValue(), m);
    }

    private String value;

    Orientation (String value) {
        this.value = value;
    }

    public static Orientation fromValue (String name) {
        // Matching is exact and case-sensitive, so null or an unknown string such as "Portrait"
        // gives null.
        return (name != null) ? LOOKUP.get(name) : null;
    }

    public String getValue() {
        return value;
    }

}
