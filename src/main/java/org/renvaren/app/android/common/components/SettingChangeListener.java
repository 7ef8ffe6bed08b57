package org.renvaren.app.android.common.components;

import app.settings.model.screen.SettingItem;

/**
 * Told when a setting picked in a settings dialog has changed, and when a requested permission
 * has been granted or denied.
 */
public interface SettingChangeListener {
    void onSettingChanged(SettingItem settingItem);

    /**
     * The same requestId identifies the request in both granted and denied calls.
     */
    void onRequestGranted(int requestId);

    void onRequestDenied(int requestId);
}
