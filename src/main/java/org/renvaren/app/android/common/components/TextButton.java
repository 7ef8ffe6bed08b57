package org.renvaren.app.android.common.components;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A clickable text caption, such as an alphabet letter; its text is shown as it is.
 */
public class TextButton extends AppCompatTextView {

    public TextButton(Context context) {
        super(context);
        // Clickable and focusable, so a plain text view takes taps and focus.
        setClickable(true);
        setFocusable(true);
        // Centers the caption within the button.
        setGravity(Gravity.CENTER);
    }
}
