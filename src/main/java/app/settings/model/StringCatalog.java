/*
 * Holds resource entries, each a key with a translation table, and reads values by key in a given
 * language or as the first stored value. Key matching ignores case throughout, and the first
 * matching entry wins.
 */
package app.settings.model;

import java.util.ArrayList;

/**
 * A set of locale-specific resource strings, for presenting different
 * languages.
 */
public class StringCatalog extends ArrayList<ResourceEntry> {

	private String language;
	
	public StringCatalog() {
		// Starts as English until setLanguage changes it.
		language = "en";
		new ResourceEntry("");
	}
	
	public ResourceEntry addEntry(String key) {
		ResourceEntry r = new ResourceEntry(key);
		add(r);
		return r;
	}

	public String getValue (String key) {
		TranslationTable t = findValues(key);
		// Null when no entry has the key; an entry with no translations gives an empty string.
		return (t != null) ? t.getFirstValue() : null;
	}
	
	public String getLanguage() {
		return language;
	}
	
	/**
	 * Matches the entry's key ignoring case. The first match wins, and null
	 * means none matched.
	 */
	public ResourceEntry findEntry (String key) {
		for (ResourceEntry e : this)
			if (e.getKey().equalsIgnoreCase(key))
				return e;
		return null;
	}
	
	public ResourceEntry getOrAddEntry (String name) {
		ResourceEntry entry = findEntry(name);
		if (entry == null) {
			// Adding only on a miss keeps keys unique regardless of case; for example, "Title"
			// after "title" returns the existing entry.
			entry = addEntry(name);
		}
		return entry;
	}	
	
	public String getLocalizedValue (String key, String language) {
		TranslationTable t = findValues(key);
		return (t != null) ? t.getValue(language) : null;
	}
	
	public TranslationTable findValues (String key) {
		for (ResourceEntry e : this)
			if (e.getKey().equalsIgnoreCase(key))
				return e.getTranslations();
		return null;
	}

	public boolean hasLanguage (String key) {
		// True when any entry has a translation for the language passed in.
		for (ResourceEntry e : this)
			if (e.getTranslations().hasLanguage(key))
				return true;
		return false;
	}

	public void removeEntry (String key) {
		ResourceEntry e = findEntry(key);
		// Removes only the first entry whose key matches regardless of case.
		if (e != null)
			remove(e);
	}
	
	public void setLanguage (String s) {
		language = s;
	}

}
