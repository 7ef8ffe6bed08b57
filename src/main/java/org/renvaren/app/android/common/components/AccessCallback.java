package org.renvaren.app.android.common.components;

/**
 * Receives the outcome of an access check.
 */
public interface AccessCallback {
    /**
     * Receives true when access was found, false otherwise.
     */
    void onResult(boolean hasAccess);
}
