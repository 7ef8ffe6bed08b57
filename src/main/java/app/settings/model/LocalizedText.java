/*
 * Wraps a translation table for one piece of text, seeding it with the given value under the
 * default language.
 */
package app.settings.model;

import app.util.StringUtil;

public class LocalizedText {

	private final TranslationTable values;
	
	public LocalizedText (String value) {
		values = new TranslationTable();
		// Without text, the table starts with no entries.
		if (StringUtil.hasText(value)) {
			values.addValue(TranslationTable.defaultLanguage, value);
		}
	}
	
	private void reset() {
		
	}

	public void setVisible (boolean b) {
		
	}

	public void setTitle (String value) {
		reset();
	}

	public void setHint (String value) {
		reset();
	}

}
