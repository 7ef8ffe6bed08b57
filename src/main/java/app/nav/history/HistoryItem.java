/*
 * Describes one navigation step: a view type plus either a position, a position within an entry
 * index, or a list of senses with its search query. List-based items always carry index -1, so two
 * of them with the same view type count as repeats in History.addItem.
 */
package app.nav.history;

import app.dict.model.EntryIndex;
import app.dict.model.SearchQuery;
import app.dict.model.Sense;

import java.util.List;

public class HistoryItem {

    private ViewType viewType;
    private int index;
    private EntryIndex entryIndex;
    private SearchQuery query;
    private List<Sense> entries;

    /**
     * Here entryIndex, query and entries stay null.
     */
    public HistoryItem(ViewType viewType, int index) {
        this.viewType = viewType;
        this.index = index;
    }

    public HistoryItem(ViewType viewType, EntryIndex entryIndex, int index) {
        this.viewType = viewType;
        this.index = index;
        this.entryIndex = entryIndex;
    }

    public HistoryItem(ViewType viewType, List<Sense> entries, SearchQuery query) {
        this.viewType = viewType;
        // The index is fixed at -1 here because this kind of item is identified by its entries and
        // query, not by a position.
        this.index = -1;
        this.entryIndex = null;
        this.query = query;
        this.entries = entries;
    }

    public List<Sense> getEntries() {
        return entries;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public EntryIndex getEntryIndex() {
        return entryIndex;
    }

    public int getIndex() {
        return index;
    }

    public SearchQuery getQuery() { return query; }
}
