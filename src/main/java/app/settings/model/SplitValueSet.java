/*
 * Keeps an ordered list of split values; addEntry parses a string, stores the result and returns
 * it.
 */
package app.settings.model;

import java.util.ArrayList;
import java.util.List;

/** A list of split values. */
public class SplitValueSet {

    private List<SplitValue> entries;

    public SplitValueSet() {
        entries = new ArrayList<>();
    }

    public SplitValue addEntry (String value) {
        SplitValue v = new SplitValue(value);
        entries.add(v);
        return v;
    }

}
