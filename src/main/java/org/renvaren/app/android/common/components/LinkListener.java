package org.renvaren.app.android.common.components;

/**
 * Receives the target of a link tapped in the reader view, relative to the assets folder
 * (e.g. "E-12").
 */
public interface LinkListener {
    /**
     * Links outside the assets folder arrive as the full URL.
     */
    void onLinkClicked(String link);
}
