package app.settings.model.font;

/**
 * Options of the app's fonts.
 */
public class FontSettings {

}
