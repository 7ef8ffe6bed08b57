package app.settings.model;

/**
 * Options of the colour theme.
 */
public class ThemeSettings {

}
