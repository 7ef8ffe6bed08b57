package app.dict.base.android.lexicon;

import app.lexicon.ui.R;

/**
 * View ids of the word list layout (ViewConstants.ENTRY_LIST_LAYOUT).
 */
public class ViewIds {
	/**
	 * Ids from the generated R class; they must exist in that layout.
	 */
	public static int WORD_LIST = R.id.word_list;
	public static int ENTRY_CONTAINER = R.id.entry_container;
	public static int SCROLL_VIEW = R.id.scroll_view;
	public static int SEARCH_TEXT = R.id.lookup_text;
}
