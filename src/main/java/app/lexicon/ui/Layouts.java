package app.lexicon.ui;

/**
 * Layout ids of the splash screen.
 */
public class Layouts
{
    /**
     * Generated resource ids, copied when this class first loads.
     */
    public static int splash = R.layout.splash;
    public static int splash_titled = R.layout.splash_titled;
}
