/*
 * Pairs an integer index with a text label; both are fixed once constructed.
 */
package app.settings.model;

public class IndexedLabel {
	
	private int index;
	private String label;
	
	public IndexedLabel (int index, String label) {
		super();
		this.index = index;
		this.label = label;
	}

	public int getIndex() {
		return index;
	}

	public String getLabel() {
		return label;
	}

}
