package app.settings.model.screen;

import java.util.ArrayList;

/**
 * The items of the settings screen, in display order.
 */
public class SettingsScreen extends ArrayList<SettingItem> {

	/**
	 * Appends at the end, so items show in the order they were added.
	 */
	public SettingItem addItem (SettingsItemType type) {
		SettingItem item = new SettingItem(type);
		add(item);
		return item;
	}

}
