package app.dict.model;

import app.util.StringUtil;

/**
 * A named value read from a LIFT trait, e.g. name "dialect" and value "north"; the key is the
 * name.
 */
public class Entry {
    private String name;
    private String value;

    public Entry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * getKey returns the name itself, so two entries with the same name share a key whatever their
     * values.
     */
    public String getKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * An empty value counts as no value.
     */
    public boolean hasValue() {
        return StringUtil.isNotEmpty(value);
    }
}
