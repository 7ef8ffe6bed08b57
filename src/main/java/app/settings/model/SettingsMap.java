/*
 * Stores settings as strings keyed by name and converts them on read and write, falling back to a
 * caller-given default when a value is absent.
 */
package app.settings.model;

import app.util.StringUtil;
import java.util.HashMap;

/**
 * A map of setting names to string values, with typed accessors.
 */
public class SettingsMap extends HashMap<String, String> {

    public boolean getBoolean (String key, boolean defaultValue) {
        String s = get(key);
        // Only the exact text "true" reads as true; other text, such as "TRUE" or "1", reads as
        // false.
        return (StringUtil.hasText(s)) ? (s.equals("true")) : defaultValue;
    }

    public int getInt (String key, int defaultValue) {
        String s = get(key);
        // Text that is not a decimal integer makes parseInt throw NumberFormatException instead of
        // returning the default.
        return (StringUtil.hasText(s)) ? Integer.parseInt(s) : defaultValue;
    }

    public String getString (String key, String defaultValue) {
        String s = get(key);
        // An empty string is returned as is; only a missing or null value gives the default.
        return (s != null) ? s : defaultValue;
    }

    public void putBoolean (String key, boolean value) {
        put(key, StringUtil.booleanToString(value));
    }

    public void putInt (String key, int value) {
        put(key, Integer.toString(value));
    }

    public void putString (String key, String value) {
        put(key, value);
    }

}
