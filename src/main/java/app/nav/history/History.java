/*
 * Records navigation history. One of three setters replaces the current item, and commitCurrent
 * appends it to the stored list unless it repeats the last stored item. Setting the current item
 * alone stores nothing, so commitCurrent must follow to make it part of the history.
 */
package app.nav.history;

import app.dict.model.EntryIndex;
import app.dict.model.SearchQuery;
import app.dict.model.Sense;

import java.util.ArrayList;
import java.util.List;

public class History {

    private HistoryItem current;
    private List<HistoryItem> items;

    public History() {
        this.items = new ArrayList<>();
    }

    public HistoryItem getCurrent() {
        return current;
    }

    /**
     * Returns null while no item has been stored.
     */
    public HistoryItem getLast() {
        HistoryItem lastItem = null;
        if(items.size() > 0)
            lastItem = items.get(items.size() - 1);
        return lastItem;
    }

    /**
     * A new item is dropped only when its index and view type both match the last stored item.
     * The entry index, entries and query are not compared.
     */
    public void addItem(HistoryItem historyItem) {
        HistoryItem lastItem = getLast();
        if(lastItem == null || lastItem.getIndex() != historyItem.getIndex() || lastItem.getViewType() != historyItem.getViewType())
            items.add(historyItem);
    }

    /**
     * Committing twice without a new current item stores it once, because the second call matches
     * the last stored item.
     */
    public void commitCurrent() {
        if(current != null)
            addItem(current);
    }

    public void setCurrentByIndex(ViewType viewType, int index) {
        current = new HistoryItem(viewType, index);
    }

    public void setCurrentByEntries(ViewType viewType, List<Sense> entries, SearchQuery query) {
        current = new HistoryItem(viewType, entries, query);
    }

    public void setCurrentByEntryIndex(ViewType viewType, EntryIndex entryIndex, int index) {
        current = new HistoryItem(viewType, entryIndex, index);
    }
}
