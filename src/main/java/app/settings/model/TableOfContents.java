package app.settings.model;

/**
 * The table of contents of the app.
 */
public class TableOfContents {

}
