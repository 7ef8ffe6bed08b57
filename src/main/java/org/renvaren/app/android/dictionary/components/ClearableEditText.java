/*
 * An EditText that shows a clear icon in its right compound-drawable slot whenever it holds text,
 * and empties itself when that icon is tapped. A text watcher refreshes the icon on every change,
 * and the touch listener clears the text on release over the icon's area. Typeface changes are
 * ignored.
 */
package org.renvaren.app.android.dictionary.components;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.dictionary.lib.android.ui.Drawables;

public class ClearableEditText extends EditText {
    /**
     * This drawable is shared by the icon refresh and the touch hit test, which both rely on its
     * intrinsic width.
     */
    private Drawable clearIcon = getResources().getDrawable(Drawables.clearIcon);

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void updateClearIcon() {
        // Slot 2 is the right drawable; slots 0, 1 and 3 are passed back unchanged so other
        // drawables survive.
        if(getText().toString().equals("")) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
        else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
        }
    }

    private void initialize() {
        // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
        // before the first update.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText et = ClearableEditText.this;

                Drawable x = et. getCompoundDrawables()[2];
                if (x == null) {
                    return false;
                }
                // Acting only on ACTION_UP means the text is cleared once per tap, on release.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // With width 400, right padding 10 and icon width 40, any release at x > 350
                // clears the text.
                if (event.getX() > et.getWidth() - et.getPaddingRight() - clearIcon.getIntrinsicWidth()) {
                    et.setText("");
                    updateClearIcon();
                }
                // Returning false lets EditText's normal touch handling, such as cursor placement,
                // still run.
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for programmatic setText, keeping the icon in sync with every
                // change.
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    
    @Override
    public void setTypeface(Typeface tf, int style) {
    	// do nothing, so that the typeface will not be changed.
    }
}
