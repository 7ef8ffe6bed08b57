package app.lexicon.ui;

/**
 * Integer resource ids of the splash screen.
 */
public class Integers
{
    /**
     * Generated resource id, copied when this class first loads.
     */
    public static int min_splash = R.integer.min_splash;
}
