/*
 * Lists split-value sets; addEntrySet appends an empty set and returns it.
 */
package app.settings.model;

import java.util.ArrayList;

public class SplitValueSetList extends ArrayList<SplitValueSet> {
	
    public SplitValueSet addEntrySet() {
    	SplitValueSet s = new SplitValueSet();
        add(s);
        return s;
    }

}
