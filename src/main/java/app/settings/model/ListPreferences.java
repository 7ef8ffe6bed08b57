package app.settings.model;

/**
 * Preferences for the app's lists.
 */
public class ListPreferences {

}
