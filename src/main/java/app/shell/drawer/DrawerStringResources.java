package app.shell.drawer;

import app.lexicon.ui.R;

/**
 * The accessibility texts for opening and closing the drawer.
 */
public class DrawerStringResources {
    /**
     * This is a mutable static holding resource ids, so every drawer shares it.
     */
    public static int drawerOpen = R.string.drawer_open;
    public static int drawerClose = R.string.drawer_close;
}
