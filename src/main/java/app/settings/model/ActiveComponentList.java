/*
 * Holds entries along with a list-level active flag that starts true, and counts how many entries
 * report themselves active.
 */
package app.settings.model;

import app.lang.config.Entries;
import app.lang.config.Entry;

public class ActiveComponentList extends Entries {
	
	private boolean active;
	
	public ActiveComponentList () {
		active = true;
	}
	
	public int countActive() {
		int count = 0;
		for (Entry e : this)
			if (e.isActive())
				count++;
		return count;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive (boolean active) {
		this.active = active;
	}

}
