package app.lexicon.ui;

/**
 * Boolean resource ids of the splash screen.
 */
public class Bools
{
    /**
     * Generated resource id, copied when this class first loads.
     */
    public static int title_as_logo = R.bool.title_as_logo;
}
