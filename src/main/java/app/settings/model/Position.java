/*
 * Lists the places a span can go, four sides and four corners, each with a string value. fromValue
 * maps a string back to its constant through a table filled when the enum class initializes.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** Positions at which a span can be placed. */
public enum Position {

    TOP ("top"),
    LEFT ("left"),
    RIGHT ("right"),
    BOTTOM ("bottom"),
    TOP_LEFT ("top-left"),
    BOTTOM_LEFT ("bottom-left"),
    TOP_RIGHT ("top_right"),
    BOTTOM_RIGHT ("bottom-right");

    private static final Map<String, Position> LOOKUP =
        new HashMap<String, Position>();
    static {
        for(Position d: EnumSet.allOf(Position.class))
            LOOKUP.put(d.getValue(), d);
    }

    private String value;

    Position (String value) {
        this.value = value;
    }

    public static Position fromValue (String name) {
        // Lookup is exact, so null or any string not among the values gives null.
        return (name != null) ? LOOKUP.get(name) : null;
    }

    public String getValue() {
        return value;
    }

}
