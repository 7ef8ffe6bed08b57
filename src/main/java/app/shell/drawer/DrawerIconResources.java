package app.shell.drawer;

import app.lexicon.ui.R;

/**
 * The drawer's menu icon, and its mirror image for right-to-left layouts.
 */
public class DrawerIconResources {
    /**
     * This is a mutable static, so every drawer shares it and any reassignment affects all of
     * them.
     */
    public static int drawerMenu = R.drawable.shell_drawer_menu;
    public static int drawerMenuRtl = R.drawable.shell_drawer_menu_rtl;
}
