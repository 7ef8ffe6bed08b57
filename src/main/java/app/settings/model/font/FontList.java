package app.settings.model.font;

import java.util.ArrayList;

/**
 * The names of the fonts the app ships.
 */
public class FontList extends ArrayList<String> {

}
