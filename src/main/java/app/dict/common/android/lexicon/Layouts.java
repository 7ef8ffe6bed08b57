package app.dict.common.android.lexicon;

import app.lexicon.ui.R;

/**
 * Layout of an entry page of the viewer.
 */
public class Layouts {
	/**
	 * Resource id from the generated R class of app.lexicon.ui.
	 */
	public static int fragmentEntry = R.layout.reader_entry;
}
