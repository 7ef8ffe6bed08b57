/*
 * Keeps entries unique by name plus category: adding a pair that is already present updates that
 * entry instead of appending another.
 */
package app.settings.model;

import java.util.ArrayList;

/**
 * A list of entries, found by name and category.
 */
public class KeyedEntryList extends ArrayList<KeyedEntry> {

	public void addOrUpdate (String name, String category, String note) {
		KeyedEntry e = findEntry(name, category);
		if (e == null) {
			add (new KeyedEntry(name, category, note));
		}
		else {
			e.setNote(note);
		}
	}
	
	public KeyedEntry findEntry (String name, String category) {
		for (KeyedEntry e : this) {
			// Categories match when both are null or both are equal, so a null category never
			// matches a non-null one; name must not be null.
			if (name.equals(e.getName()) && 
				(
					(category == null) && (e.getCategory() == null) 
				|| 
					(category != null) && (e.getCategory() != null) && category.equals(e.getCategory())
				)) {
				return e;
			}
		}
		return null;
	}

}
