package app.dict.model;

import app.lang.config.Entry;

/**
 * Entry part with example glosses and a lazily built text list.
 */
public class Examples extends EntryPart {

  private GlossList subEntries;
  private GlossList texts;
  private TextList refs;

  public Examples() {
    subEntries = new GlossList();
    texts = new GlossList();
    refs = null;
  }

  /**
   * These getters return different fields from the ones their names suggest: this one returns
   * refs, getTexts returns subEntries, getRefs returns texts.
   */
  public TextList getSubEntries() {
    if (refs == null) {
      refs = new TextList();
    }
    return refs;
  }

  public GlossList getTexts() {
    return subEntries;
  }

  public GlossList getRefs() {
    return texts;
  }

  public boolean hasSubEntries() {
    return refs != null && !refs.isEmpty();
  }

  /**
   * Writes to the same list that getRefs returns.
   */
  public void addRef(Entry language, String s) {
    this.texts.addEntryValue(language, s);
  }
}
