package app.settings.model;

/**
 * The sidebar of the app.
 */
public class Sidebar {

}
