/*
 * Lists localized texts; addText builds one, appends it and returns it for further setup.
 */
package app.settings.model;

import java.util.ArrayList;

public class LocalizedTextList extends ArrayList<LocalizedText> {

	public LocalizedText addText (String value) {
		LocalizedText t = new LocalizedText(value);
		add(t);
		return t;
	}	

	public void setExpanded (boolean b) {
		
	}
	
}
