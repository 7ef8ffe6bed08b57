package app.settings.model;

import java.util.ArrayList;

public class IndexedLabelList extends ArrayList<IndexedLabel> {
	
	public void addLabel (int index, String label) {
		add (new IndexedLabel(index, label));
	}
	
	/**
	 * Positions past the end read the last item; for example, 7 in a 3-item list reads position 2.
	 * An empty list gives 0, and a negative position throws from get.
	 */
	public int getIndexAt(int index) {
		if (isEmpty()) {
			return 0;
		}
		else {
			int len = size();
			int actual = (index < len) ? index : (len - 1);
			IndexedLabel e = get(actual);
			return e.getIndex();
		}
	}
	
	public int getIndexForLabel (String label) {
		for (IndexedLabel el : this)
			if (el.getLabel().equals(label))
				return el.getIndex();
		// Returns -1 when no label matches exactly.
		return -1;
	}
	
	/**
	 * Finds the position of the last item, in a leading run of items, whose
	 * index is below a given value.
	 * 
	 * @param index  the index to compare with
	 * @return  the position found, or 0 if none found
	 */
	public int findLastIndexBelow (int index) {
		// The post-increment stores the current position before advancing. For indices [1,2,5] and
		// a limit of 3, the result is 1. The result is 0 both when only the first item is below
		// the limit and when none is.
		int last = 0;
		if (! isEmpty()) {
			int position = 0;
			for (IndexedLabel e : this)
				if (e.getIndex() < index)
					last = position++;
				else
					break;
		}
		return last;
	}

	public Object[] getLabels() {
		Object[] list = new Object[size()];
		int i = 0;
		for (IndexedLabel el : this) {
			list[i] = el.getLabel();
			i++;
		}
		return list;
	}

}
