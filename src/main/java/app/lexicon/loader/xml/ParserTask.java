/*
 * Supplies the XML parser with a SaxConfigHandler bound to the lexicon given through setLexicon;
 * createHandler attaches the field as it stands when called, so setLexicon has to come first.
 */
package app.lexicon.loader.xml;

import app.dict.model.IndexBuilder;
import app.xml.XmlParser;
import app.xml.XmlTextHandler;

/**
 * Parses a lexicon configuration xml file.
 */
public class ParserTask extends XmlParser {
	
	private IndexBuilder lexicon;
	
	public ParserTask() {
		
	}

	@Override
	protected XmlTextHandler createHandler() {
		SaxConfigHandler handler = new SaxConfigHandler();
		handler.attach(lexicon);
		return handler;
	}
	
	public void setLexicon(IndexBuilder lexicon) {
		this.lexicon = lexicon;
	}

}
