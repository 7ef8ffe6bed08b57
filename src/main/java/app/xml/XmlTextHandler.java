package app.xml;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Tracks the stack of open tags and collects character data, so subclasses get each element's name
 * and text.
 */
public abstract class XmlTextHandler extends DefaultHandler {
	private StringBuilder text;
	private int depth;
	private List<String> tagStack;

	public XmlTextHandler() {
		this.text = new StringBuilder();
		this.tagStack = new ArrayList<>();
		// Starts at -1 so the root element sits at depth 0 after its first increment.
		this.depth = -1;
	}

	/**
	 * Clear the text that has been read so far in the current element context
	 */
	public void clearText() {
		this.text.setLength(0);
	}

	/**
	 * Converts an attributes list to string form
	 *
	 * @param attrs list of available attributes
	 * @return the value string of the attributes
	 */
	protected String attributesToString(Attributes attrs) {
		StringBuilder str = new StringBuilder();
		String name;
		String value;
		for (int i = 0; i < attrs.getLength(); i++) {
			name = attrs.getLocalName(i);
			value = attrs.getValue(i);
			// Attributes use local names, joined by single spaces, e.g. id="1" lang="en"; values
			// have &, " and < escaped.
			if (i > 0) str.append(" ");
			str.append(name);
			str.append("=\"");
			str.append(value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"));
			str.append("\"");
		}
		return str.toString();
	}

	/**
	 * Gets the text contained by the element that has not yet been ended.
	 *
	 * @return the text assigned to the current element (which has not ended yet)
	 */
	public String getText() {
		return this.text.toString();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several chunks, so they are appended. Text is cleared
		// at every start and end tag, so a parent only receives text after its last child closes.
		this.text.append(ch, start, length);
	}

	/**
	 * Gets the context of the parent tag
	 * This can be called from either startElement or endElement events
	 *
	 * @return the tag of the parent element to the current node or empty string if
	 * there is no parent tag (root element)
	 */
	protected String getParentTag() {
		// Depth indexes the current tag, so depth-1 is its parent. At the root, depth 0 gives "".
		return (this.depth >= 1)?this.tagStack.get(this.depth-1):"";
	}

	/**
	 * Builds a start tag using the name and the attributes
	 *
	 * @param qName the name of the tag
	 * @param attributes the attributes to serialize
	 * @return the XML formatted opening tag
	 */
	protected String buildStartTag(String qName, Attributes attributes) {
		String startTagFormat;
		String tagAttributes = attributesToString(attributes);
		// With no attributes no space is added, giving "<p>" rather than "<p >".
		if(StringUtil.isNotEmpty(tagAttributes)) {
			startTagFormat = "<" + qName + " " + tagAttributes + ">";
		} else {
			startTagFormat = "<" + qName + ">";
		}
		return startTagFormat;
	}

	@Override
	public void startDocument() {
		// no-op
	}

	@Override
	public void endDocument() {
		// no-op
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Note: make sure to keep these lines in this order!
		this.tagStack.add(qName);
		this.depth++;
		// Runs after the push, so getParentTag returns this element's parent. It also runs before
		// the clear, so getText still holds text that came before this tag.
		this.handleElementStart(qName, attributes);
		this.text.setLength(0);
	}

	/**
	 * Override this for instead of {@link #startElement}
	 *
	 * @param qName the name of the element
	 * @param attributes the attributes of the element tag
	 */
	protected abstract void handleElementStart(String qName, Attributes attributes);

	/**
	 * Override this for instead of {@link #endElement}
	 *
	 * @param qName the name of the element ending
	 * @param text the text of the element
	 */
	protected abstract void handleElementEnd(String qName, String text);

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Called before the pop, so getParentTag still returns this element's parent. The name
		// comes from the stack, not from qName.
		this.handleElementEnd(this.tagStack.get(this.depth), this.text.toString());
		// cleanup
		this.text.setLength(0);
		this.tagStack.remove(this.depth);
		this.depth--;
	}
}
