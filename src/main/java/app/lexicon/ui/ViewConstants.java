package app.lexicon.ui;

/**
 * Layouts of the reader screens, and the item limit of the content view.
 */
public class ViewConstants
{
    /**
     * Generated layout ids, copied when this class first loads.
     */
    public static int TABS = R.layout.reader_tabs;
    public static int SEARCH = R.layout.reader_search;
    public static int VIEWER = R.layout.reader_viewer;
    public static int RESULTS = R.layout.reader_results;
    public static int ENTRY_LIST_LAYOUT = R.layout.reader_entry_list;
    /**
     * A plain count, not a resource id like the fields above.
     */
    public static int itemLimit = 1;
}
