/*
 * A list of key/value entries looked up by key ignoring case, returning an empty string when
 * nothing matches.
 */
package app.dict.model;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Entry> {
    public String findValue(String key) {
        String value = "";
        
        // The last matching entry wins
        for (Entry e : this) {
            if (e.getKey().equalsIgnoreCase(key)) {
                value = e.getValue();
            }
        }
        
        return value;
    }
}
