package app.dict.core.lib.common.writer;

/**
 * Tells whether the HTML is shown inside the app or written as a stand-alone web page.
 */
public enum OutputMode {
	APP,
	HTML
}
