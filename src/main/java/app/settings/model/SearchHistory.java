package app.settings.model;

/**
 * The searches made in the app.
 */
public class SearchHistory {

}
