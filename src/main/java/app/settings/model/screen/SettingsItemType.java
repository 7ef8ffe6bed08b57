package app.settings.model.screen;

/** The kinds of item on the settings screen. */
public enum SettingsItemType {

    /**
     * SettingsScreen.addItem fixes an item's type for its whole lifetime.
     */
    LIST,
    CHECKBOX

}
