package app.dictionary.lib.android.ui;

import app.lexicon.ui.R;

/**
 * The icon that clears a text field.
 */
public class Drawables {
    /**
     * Holds the generated resource id, copied when this class first initializes.
     */
    public static int clearIcon = R.drawable.shell_clear;
}
