package app.settings.model;

import app.util.StringUtil;
import java.util.ArrayList;

public class SourceList extends ArrayList<Source> {
	
	public Source addSource (String key) {
		Source s = new Source(key);
		add(s);
		return s;
	}

	public Source addSourceOfType (SourceType st) {
		String key = buildKey(st);
		Source s = new Source(key);
		s.setType(st);
		add(s);
		return s;
	}

	/**
	 * Acts only on an empty list. The first source becomes an ASSETS source keyed "a1" and marked
	 * primary.
	 */
	public void ensureDefaultSource() {
		if (isEmpty()) {
			Source s =  addSourceOfType(SourceType.ASSETS);
			s.setName("Source 1");
			s.setPrimary(true);
		}
	}

	public Source getPrimary() {
		for (Source s : this) {
			if (s.isPrimary()) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * Falls back to the first source's key when none is primary, and to "" when the list is empty.
	 */
	public String getPrimaryKey() {
		Source s = getPrimary();
		return (s != null) ? s.getKey() : getFirstKey();
	}
	
	public String getFirstKey() {
		return (size() > 0) ? get(0).getKey() : "";
	}
	
	/**
	 * A blank key never matches, and sources without a key are skipped.
	 */
	public Source findByKey (String key) {
		if (StringUtil.hasText(key)) {
			for (Source s : this) {
				if (s.hasKey() && s.getKey().equals(key)) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * The key is the type code plus one more than the count of that type, or the next number whose
	 * key is not yet in use. For example, the second ASSETS source gets "a2".
	 */
	public String buildKey (SourceType st) {
		int n = countOfType(st) + 1;
		while (findByKey(st.getCode() + n) != null)
			n++;
		return st.getCode() + n;
	}

	public int countOfType (SourceType st) {
		int c = 0;
		for (Source s : this) {
			if (s.getType() == st)
				c++;
		}
		return c;
	}

}
