package app.lang.config;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The list of entries for the config. Each language is represented by a app.lang.config.Entry
 */
public class Entries extends ArrayList<Entry> {

	/**
	 * Filled by getVernacular and reset only by clear().
	 */
	private Entry vernacularCache = null; // lookup for the vernacular language
	private Map<String, Entry> byCode;

	public Entries() {
		this.byCode = new HashMap<>();
	}

	/**
	 * Invalidate all cache keys
	 */
	private void clearCache() {
		this.vernacularCache = null;
	}

	@Override
	public void add(int index, Entry object) {
		super.add(index, object);
		// The map keeps the last entry for a code while the list keeps both, so getByCode returns
		// the later one.
		this.byCode.put(object.getCode(), object);
	}

	@Override
	public boolean add(Entry object) {
		boolean wasAdded = super.add(object);
		this.byCode.put(object.getCode(), object);
		return wasAdded;
	}

	/**
	 * Returns null when the list is empty or every entry is vernacular. Each entry's purposes must
	 * be non-null here.
	 */
	public Entry getFirstNonVernacular() {
		Entry config = null;
		for (Entry obj : this) {
			// loop through all objects and find the first non vernacular
			if (!obj.getPurposes().contains(Purpose.VERNACULAR)) {
				// return the first non vernacular config suggestion
				config = obj;
				break;
			}
		}
		return config;
	}

	@Override
	public void clear() {
		super.clear();
		this.byCode.clear();
		// Also resets the vernacular lookup so it is searched again.
		this.clearCache();
	}

	public Entry getVernacular() {
		// lookup if null
		if (this.vernacularCache == null) {
			for (Entry obj : this) {
				// loop through all objects and find the vernacular to return it
				if (obj.getPurposes().contains(Purpose.VERNACULAR)) {
					// setup cache
					this.vernacularCache = obj;
					break;
				}
			}
		}
		return this.vernacularCache;
	}

	/**
	 * Gets the [Entry] by the code name. If no match can be found it will return null
	 * @param code the codename of the translation
	 * @return the matching entry or null
	 */
	public Entry getByCode(String code) {
		// Null or empty codes return null without a lookup. Matching is exact and case-sensitive.
		return (StringUtil.isNotEmpty(code))?this.byCode.get(code):null;
	}

	/**
	 * Checks if a code exist. Returns true if the code is valid.
	 * @param code the codename of the translation
	 * @return true if it is found
	 */
	public boolean containsCode(String code) {
		return this.getByCode(code) != null;
	}
	
}
