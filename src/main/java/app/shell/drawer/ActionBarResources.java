package app.shell.drawer;

/**
 * The theme attribute that gives the height of the action bar.
 */
public class ActionBarResources {
    /**
     * Holds an attribute id to resolve against the theme, not a height in pixels.
     */
    public static int actionBarSize = android.R.attr.actionBarSize;
}
