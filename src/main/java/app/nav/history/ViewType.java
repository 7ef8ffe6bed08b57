/*
 * Lists the navigation view kinds, each with a string key. fromKey maps a key back to its constant
 * through a map filled once when the class loads.
 */
package app.nav.history;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ViewType {
    VIEWER_SINGLE_ENTRY("viewer-entry"),
    VIEWER_INDEX_ITEM("viewer-index"),
    LIST_LEXICON_ITEMS("list-lexicon"),
    LIST_INDEX_ITEMS("list-index"),
    SEARCH("search"),
    VIEWER_SEARCH_RESULTS("viewer-search");

    private static final Map<String, ViewType> lookup = new HashMap<>();

    static {
        for (ViewType v : EnumSet.allOf(ViewType.class))
            lookup.put(v.getKey(), v);
    }

    private String key;

    ViewType(String key) {
        this.key = key;
    }

    /**
     * Returns null for a null or unknown key; "list-index" gives LIST_INDEX_ITEMS.
     */
    public static ViewType fromKey(String key) {
        return (key != null) ? lookup.get(key) : null;
    }

    public String getKey() {
        return key;
    }
}
