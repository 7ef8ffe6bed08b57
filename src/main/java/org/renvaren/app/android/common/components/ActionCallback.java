package org.renvaren.app.android.common.components;

/**
 * An action to run once the user has acknowledged a message.
 */
public interface ActionCallback {
    /**
     * Takes no argument and returns nothing; any follow-up happens inside it.
     */
    void onAction();
}
