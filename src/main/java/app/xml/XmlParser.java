package app.xml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public abstract class XmlParser {

	/**
	 * The supplier of an XML entry.
	 */
	private InputStream input;

	private String error;

	/**
	 * Resolves every external entity to empty content.
	 */
	protected class NoopEntityResolver implements EntityResolver {

		@Override
		public InputSource resolveEntity(
				String publicId, String systemId) {
			// Every external entity, including a DTD, resolves to empty content, so nothing is
			// read from its systemId.
			return new InputSource(new StringReader(""));
		}
	}

	protected abstract XmlTextHandler createHandler();

	/**
	 * Formats the parse error
	 * @param saxParseException	the error
	 * @return	the formatted string
	 */
	private String formatParseError(SAXParseException saxParseException) {
		String errorString = "";
		int line = saxParseException.getLineNumber();
		int column = saxParseException.getColumnNumber();
		// SAX reports -1 for an unknown position, and those parts are left out, e.g. "Line 3
		// Column 7: message".
		if (line >= 0) { errorString += "Line " + Integer.toString(line) + " "; }
		if (column >= 0) { errorString += "Column " + Integer.toString(column); }
		if(errorString.length() > 0) { errorString += ": "; }
		errorString += saxParseException.getMessage();
		return errorString;
	}

	/**
	 * Gets the error associated with parsing.
	 * @return	the error
	 */
	public String getError() {
		return this.error;
	}

	/**
	 * Returns false on any failure, with the message in getError. A later successful parse does
	 * not reset the error. The stream is not closed here.
	 */
	public boolean parse() {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();

			XmlTextHandler handler = this.createHandler();
			// Because a character stream is given, the bytes are decoded as UTF-8 whatever the XML
			// declaration says.
			InputStreamReader inputReader = new InputStreamReader(this.input, "UTF-8");
			InputSource inputSource = new InputSource(inputReader);
			inputSource.setEncoding("UTF-8");
			xmlReader.setEntityResolver(new NoopEntityResolver());
			xmlReader.setContentHandler(handler);
			xmlReader.parse(inputSource);
			return true;
		} catch (SAXParseException spe) {
			this.error = this.formatParseError(spe);
		} catch (Exception e) {
			// Only the message is kept, which may be null for some exceptions.
			this.error = e.getMessage();
		}

		return false;
	}

	/**
	 * Sets the input stream for parsing
	 * @param input	the byte input stream
	 */
	public void setInput(InputStream input) {
		this.input = input;
	}
}
