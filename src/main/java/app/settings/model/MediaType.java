/*
 * Names the two media kinds, audio and video, each with a lowercase string value. A static table
 * maps those values to constants once the enum class initializes.
 */
package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum MediaType {

    AUDIO ("audio"),
    VIDEO ("video");

    private static final Map<String, MediaType> LOOKUP = new HashMap<String, MediaType>();
    static {
        for(MediaType m: EnumSet.allOf(MediaType.class))
            LOOKUP.put(m.getValue(), m);
    }

    private final String value;

    MediaType (String inValue) {
        this.value = inValue;
    }

    public String getValue() {
        return value;
    }

}
