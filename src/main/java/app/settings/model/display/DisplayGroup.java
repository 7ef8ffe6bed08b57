package app.settings.model.display;

import java.util.ArrayList;

/**
 * A named group of display rules, found by rule name. The config's colour palette writes its
 * colours here, so colour names in style values resolve through it.
 */
public class DisplayGroup extends ArrayList<DisplayRule> {

	/**
	 * Only set at construction. findRule does not use it.
	 */
	private String name;

	public DisplayGroup (String name) {
		this.name = name;
	}

	/**
	 * The name must match exactly; returns null when no rule has it.
	 */
	public DisplayRule findRule (String name) {
		for (DisplayRule rule : this) {
			// The name must match exactly, including case, and the first rule in list order wins.
			if (rule.getName().equals(name))
				return rule;
		}
		return null;
	}

}
