package app.lexicon.dict.android.ui;

import app.lexicon.ui.R;

/**
 * View ids of a list row (Layouts.listItem).
 */
public class Ids {
	/**
	 * Generated resource ids, copied into static fields when this class first loads.
	 */
	public static int listItemTitle = R.id.list_item_title;
	public static int listItemSubtitle = R.id.list_item_subtitle;
}
