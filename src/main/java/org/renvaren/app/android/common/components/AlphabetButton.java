package org.renvaren.app.android.common.components;

import android.content.Context;

/**
 * A button of the search screen that inserts its character into the search field.
 */
public class AlphabetButton extends TextButton {

    /**
     * Behaves exactly as a TextButton; only the type differs.
     */
    public AlphabetButton(Context context) {
        super(context);
    }
}
