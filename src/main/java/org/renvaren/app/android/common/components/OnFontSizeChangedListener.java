package org.renvaren.app.android.common.components;

/**
 * Told after each pinch step of the reader view, once the config's font size has changed.
 */
public interface OnFontSizeChangedListener {
    /**
     * Called after the change, so reading the config gives the new size.
     */
    void onFontSizeChanged();
}
