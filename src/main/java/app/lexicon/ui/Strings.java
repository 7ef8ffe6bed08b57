package app.lexicon.ui;

/**
 * String resource ids of the splash screen.
 */
public class Strings
{
    /**
     * Generated resource id, copied when this class first loads.
     */
    public static int db_name = R.string.db_name;
}
