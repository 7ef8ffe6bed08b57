package app.settings.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** When a missing audio file is downloaded. */
public enum AudioDownloadMode {

    /**
     * fromValue matches only these exact strings, so they are the stored form of the setting.
     */
    AUTOMATIC ("automatic"),
    AUTOMATIC_IF_WIFI ("automatic-if-wifi"),
    ALWAYS_PROMPT ("always-prompt");

    /**
     * Filled once from every constant, so fromValue is a single lookup that is exact and
     * case-sensitive.
     */
    private static final Map<String, AudioDownloadMode> LOOKUP =
        new HashMap<String, AudioDownloadMode>();
    static {
        for(AudioDownloadMode d: EnumSet.allOf(AudioDownloadMode.class))
            LOOKUP.put(d.getValue(), d);
    }

    private String value;

    AudioDownloadMode (String value) {
        this.value = value;
    }

    /**
     * A null or unknown value gives ALWAYS_PROMPT, so the user is asked.
     */
    public static AudioDownloadMode fromValue (String name) {
        AudioDownloadMode mode = (name != null) ? LOOKUP.get(name) : null;
        // Missing and unknown values share the default, so a typo in the config still asks the
        // user.
        return (mode != null) ? mode : ALWAYS_PROMPT;
    }

    public String getValue() {
        return value;
    }

}
