package app.dict.core.lib.common.style.css;

/**
 * Tells whether a style rule is rendered over several lines or on one line.
 */
public enum LineMode {
	MULTI_LINE,
	SINGLE_LINE
}
