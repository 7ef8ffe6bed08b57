/*
 * A list of EntryIndex objects; findByEntry returns the first whose Entry is the same instance
 * (==), or null.
 */
package app.dict.model;

import app.lang.config.Entry;
import java.util.ArrayList;

public class IndexList extends ArrayList<EntryIndex> {

  public EntryIndex findByEntry(Entry entry) {
    EntryIndex index = null;
    for (EntryIndex e : this) {
      if (e.getEntry() == entry) {
        index = e;
        break;
      }
    }
    return index;
  }
}
