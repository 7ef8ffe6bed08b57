package app.lexicon.ui;

/**
 * View ids of the splash screen.
 */
public class Ids
{
    /**
     * Generated resource id, copied when this class first loads.
     */
    public static int app_title = R.id.app_title;
}
