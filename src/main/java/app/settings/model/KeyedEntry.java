/*
 * Holds a name and a category that together identify an entry in a keyed list; the category may be
 * null.
 */
package app.settings.model;

public class KeyedEntry {

	private String name;
	private String category;

	public KeyedEntry (String name, String category, String note) {
		super();
		this.name = name;
		this.category = category;
	}

	public void setNote (String note) {
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return name;
	}

}
