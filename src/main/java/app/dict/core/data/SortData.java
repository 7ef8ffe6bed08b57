package app.dict.core.data;

import app.settings.model.StylesheetRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort data of a lexicon: the stylesheets named in its config, in the order they were read.
 */
public class SortData {
    private final List<StylesheetRef> stylesheets = new ArrayList<>();

    public StylesheetRef addStylesheet(String name) {
        StylesheetRef stylesheet = new StylesheetRef();
        stylesheet.setName(name);
        // Duplicates are not merged. Each call adds a new entry, which is returned so the caller
        // can fill it.
        stylesheets.add(stylesheet);
        return stylesheet;
    }
}
