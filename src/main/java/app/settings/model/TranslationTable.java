/*
 * Stores language and value pairs in insertion order and reads them with several fallbacks.
 * Lookups by language use exact, case-sensitive matching and return the first pair found. addValue
 * always appends, while putValue replaces the value of a language already present.
 */
package app.settings.model;

import app.util.StringUtil;
import java.util.ArrayList;

/**
 * A list of translations: each one a language and the value for that
 * language.
 */
public class TranslationTable extends ArrayList<Translation> {

    /**
     * The language name that getValueOrDefault falls back to and that LocalizedText seeds new
     * tables with.
     */
    public static String defaultLanguage = "default";

    /**
     * Appends even if the language is already present, and findValue still returns the earlier
     * pair.
     */
    public Translation addValue (String language, String value) {
        Translation t = new Translation(language, value);
        add(t);
        return t;
    }

    public Translation putValue (String language, String value) {
        Translation t = findValue(language);
        if (t == null) {
            t = addValue(language, value);
        }
        else {
            t.setValue(value);
        }
        return t;
    }

    public String getFirstValue() {
        // Gives an empty string, not null, on an empty table; the first pair wins even if its
        // value is empty.
        if (size() > 0)
            return get(0).getValue();
        else
            return "";
    }

    public String getFirstNonEmptyValue() {
        for (Translation t : this) {
            if (StringUtil.hasText(t.getValue()))
                return t.getValue();
        }
        return "";
    }

    public String getValue (String language) {
        Translation t = findValue(language);
        // Null marks a missing language, which is distinct from a stored empty value.
        return (t != null) ? (t.getValue()) : null;
    }

    @Override
    public boolean equals (Object obj) {
        if (obj instanceof TranslationTable) {
            TranslationTable other = (TranslationTable) obj;
            // Tables match when their sizes agree and each language here has an equal value in the
            // other, in any order.
            boolean result = (other.size() == this.size());
            if (result) {
                for (Translation t : this) {
                    Translation otherValue = other.findValue(t.getLanguage());
                    if ((otherValue == null) || ! (t.getValue().equals(otherValue.getValue())))
                        result = false;
                }
            }
            return result;
        }
        else {
            return false;
        }
    }

    /**
     * Falls back from the language asked for to the default language, then to the first non-empty
     * value; with only fr="oui", asking for de gives "oui". If the pair asked for exists but is
     * empty, its empty value is returned without any fallback.
     */
    public String getValueOrDefault (String language) {
        Translation t = findValue(language);
        if (t == null) {
            t = findValue(defaultLanguage);
            if (t == null) {
                return getFirstNonEmptyValue();
            }
        }
        return t.getValue();
    }

    public Translation findValue (String language) {
        for (Translation t : this) {
            if (t.getLanguage().equals(language))
                return t;
        }
        return null;
    }

    public boolean hasNonEmptyValue() {
        for (Translation t : this) {
            if (StringUtil.hasText(t.getValue()))
                return true;
        }
        return false;
    }
    
    public boolean hasLanguage (String language) {
        return (findValue(language) != null);
    }

}
