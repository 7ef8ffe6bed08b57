package app.settings.model.color;

import app.core.model.menu.MenuEntry;
import java.util.ArrayList;

/**
 * The items of the drawer menu that the config adds, in menu order.
 */
public class ColorScheme extends ArrayList<MenuEntry> {

}
