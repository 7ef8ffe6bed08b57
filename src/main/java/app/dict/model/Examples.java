/*
 * Groups example texts and their references, each kept per language in a GlossList, plus an
 * optional TextList of sub-entries.
 */
package app.dict.model;

import app.lang.config.Entry;

public class Examples extends EntryPart {

  private GlossList texts;
  private GlossList refs;
  private TextList subEntries;

  public Examples() {
    texts = new GlossList();
    refs = new GlossList();
    // subEntries is created on the first getSubEntries call. Until then, hasSubEntries reports
    // false without allocating a list.
    subEntries = null;
  }

  public TextList getSubEntries() {
    if (subEntries == null) {
      subEntries = new TextList();
    }
    return subEntries;
  }

  public GlossList getTexts() {
    return texts;
  }

  public GlossList getRefs() {
    return refs;
  }

  public boolean hasSubEntries() {
    return subEntries != null && !subEntries.isEmpty();
  }

  public void addRef(Entry language, String s) {
    this.refs.addEntryValue(language, s);
  }
}
