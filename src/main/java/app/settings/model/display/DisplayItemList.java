package app.settings.model.display;

import java.util.ArrayList;

/**
 * A list of display items, in the order they were added.
 */
public class DisplayItemList extends ArrayList<DisplayItem> {

}
