package app.dict.core.lib.common.writer;

import app.core.text.LabelResolver;
import app.dict.core.lib.common.style.render.RenderSettings;
import app.settings.model.style.StyleSheet;

/*
 * ******************************************************************
 * Base of the HTML writers: the page frame around the content
 * ******************************************************************
 */

public class BaseWriter {

	/**
	 * Written after each navigation button, so every button ends its line.
	 */
	public static String SEPARATOR = "\n";

	/**
	 * The page being written; every render call starts it again.
	 */
	protected StringBuilder output = new StringBuilder();

	protected OutputMode outputMode;

	/**
	 * Creates a writer for pages shown in the app or written as web pages.
	 *
	 * @param mode
	 *            where the pages are shown
	 */

	public BaseWriter(OutputMode mode) {
		// The mode is fixed for the writer's life; the resource folder, style and script choices
		// all read it.
		this.outputMode = mode;
	}

	public OutputMode getMode() {
		return outputMode;
	}

	public String getCharset() {
		return "UTF-8";
	}

	/**
	 * Returns the folder that images and other resources of a page are read from: the app's
	 * assets in the app, the page's own folder on the web.
	 */

	public String getResourceDirectory() {
		// Relative paths in a web page resolve against the page's own folder.
		return (outputMode == OutputMode.APP) ? "file:///android_asset" : ".";
	}

	/**
	 * In the app the style rules are written into the page, so the viewer can change them with
	 * a script through document.styleSheets[0]; a web page links a shared style sheet file.
	 */

	public boolean isInlineStyles() {
		return outputMode == OutputMode.APP;
	}

	/**
	 * Whether each rule is rendered with its theme values written in, which the inline style
	 * block needs.
	 */

	public boolean isInlineStylesOptions() {
		return isInlineStyles();
	}

	public void writeLine(String line) {
		appendLine(output, line);
	}

	public void appendLine(StringBuilder builder, String line) {
		// Every line ends with a newline, the last one of the page included.
		builder.append(line).append("\n");
	}

	/**
	 * Returns the text in a span with the given class, e.g. "label" and "n." give
	 * &lt;span class='label'&gt;n.&lt;/span&gt;.
	 */

	public String wrapInClass(String className, String text) {
		// Class name and text are inserted as given, without escaping, so markup in the text stays
		// markup.
		return "<span class='" + className + "'>" + text + "</span>";
	}

	public void appendButton(StringBuilder builder, String className, String content) {
		builder.append(wrapInClass(className, content));
	}

	/**
	 * Returns the interface text for a key such as "Navigation_Next_Entry", or "" when the
	 * loaded configuration has none.
	 */

	public String translate(String key) {
		String label = LabelResolver.INSTANCE.getLabel(key);
		// Returns "" rather than null, so a missing label does not print "null" into the page.
		return (label != null) ? label : "";
	}

	/**
	 * Returns the text of the named resource. The loader has already read it, so the text is
	 * used as given; a missing text gives an empty page.
	 *
	 * @param text
	 *            the text of the resource
	 * @param name
	 *            the name of the resource, such as "about"
	 * @return the text to write
	 */

	public String loadResource(String text, String name) {
		return (text != null) ? text : "";
	}

	/**
	 * Starts a new page with an empty output.
	 */

	public void startDocument() {
		// Clears the text but keeps the builder, so one writer can produce page after page.
		output.setLength(0);
	}

	public void writeDoctype() {
		writeLine("<!DOCTYPE html>");
		writeLine("<html>");
		// Leaves head open. The meta, script and style lines go before closeHead.
		writeLine("<head>");
	}

	public void writeMetaTag() {
		writeLine("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + getCharset() + "\" />");
		writeLine("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\" />");
	}

	/**
	 * The app handles links itself; only a web page loads the navigation script.
	 */

	public void writeScriptTags() {
		if (outputMode == OutputMode.HTML) {
			writeLine("<script type=\"text/javascript\" src=\"js/navigation.js\"></script>");
		}
	}

	/**
	 * Writes the lines that open a style block, before its rules.
	 *
	 * @param styles
	 *            the style sheet whose rules follow
	 * @param charset
	 *            the character set of the rules
	 * @param displayOptions
	 *            the settings the rules are rendered with
	 * @param builder
	 *            the output
	 */

	public void writeStyleBlock(StyleSheet styles, String charset, RenderSettings displayOptions, StringBuilder builder) {
		// Only the @charset line is written here, e.g. "UTF-8" gives @charset "UTF-8"; the rules
		// follow from the caller.
		appendLine(builder, "@charset \"" + charset + "\";");
	}

	public void closeHead() {
		writeLine("</head>");
	}

	public void startContent() {
		writeLine("<body>");
	}

	public void endContent() {
		writeLine("</body>");
	}

	public void endDocument() {
		writeLine("</html>");
	}

	/**
	 * Closes the content block that a web page opens after its navigation bar.
	 */

	public String getFooter() {
		return "</div>";
	}
}
