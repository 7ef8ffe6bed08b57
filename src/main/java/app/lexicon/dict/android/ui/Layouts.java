package app.lexicon.dict.android.ui;

import app.lexicon.ui.R;

/**
 * Layout of a row of the word and index lists.
 */
public class Layouts {
	/**
	 * Generated resource id, copied when this class first loads.
	 */
	public static int listItem = R.layout.reader_list_item;
}
