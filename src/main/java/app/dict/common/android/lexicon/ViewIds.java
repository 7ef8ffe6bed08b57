package app.dict.common.android.lexicon;

import app.lexicon.ui.R;

/**
 * View ids of the entry page layout (Layouts.fragmentEntry).
 */
public class ViewIds {
	/**
	 * Id within Layouts.fragmentEntry, taken from the generated R class.
	 */
	public static int entryLayout = R.id.entry_layout;
}
