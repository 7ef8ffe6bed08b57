/*
 * Lists the kinds of source, each with a label and a one-letter code; SourceList uses the code as
 * the prefix of generated source keys.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SourceType {

    NONE ("none", "n"),
    ASSETS ("assets", "a"),
    EXPANSION_FILE ("expansion", "e"),
    FOLDER  ("folder", "f"),
    DOWNLOAD  ("download", "d"),
    FCBH ("fcbh", "h");

    private static final Map<String, SourceType> LOOKUP = new HashMap<String, SourceType>();
    static {
        for(SourceType s: EnumSet.allOf(SourceType.class)) {
            // Labels and codes share one table, so fromKey accepts either; for example, "assets"
            // or "a" gives ASSETS. No label equals another type's code, so no entry overwrites
            // another.
            LOOKUP.put(s.getLabel(), s);
            LOOKUP.put(s.getCode(), s);
        }
    }

    private final String label;
    private final String code;

    SourceType (String label, String code) {
        this.label = label;
        this.code = code;
    }

    public static SourceType fromKey (String name) {
        return (name != null) ? LOOKUP.get(name) : null;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

}
