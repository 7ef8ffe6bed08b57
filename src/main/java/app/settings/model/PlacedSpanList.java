/*
 * Collects placed spans; addPlacedSpan builds one from a position and orientation, appends it and
 * returns it to the caller.
 */
package app.settings.model;

import java.util.ArrayList;

public class PlacedSpanList extends ArrayList<PlacedSpan> {
	
    public PlacedSpan addPlacedSpan (Position position, Orientation orientation) {
    	PlacedSpan span = new PlacedSpan(position, orientation);
        add(span);
        return span;
    }

    public void setInsetEnd (int insetEnd) {

    }

    public void setInsetStart (int insetStart) {

    }

}
