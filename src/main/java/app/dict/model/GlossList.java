/*
 * Keeps an ordered list of glosses that can be looked up by string key or by Entry. Each lookup
 * takes the first match in list order, so an earlier gloss wins over a later duplicate. Key
 * lookups see only glosses built with a key. Entry lookups compare references with ==, not equals.
 */
package app.dict.model;

import app.lang.config.Entry;
import app.util.StringUtil;

import java.util.ArrayList;

public class GlossList extends ArrayList<Gloss> {

  /**
   * Compares with equals on the stored key, so a null term never matches and the result is null.
   */
  private Gloss findByTerm(String term) {
    Gloss entry = null;

    for (Gloss value : this) {
      if (value.hasKey() && value.getKey().equals(term)) {
        entry = value;
        break;
      }
    }

    return entry;
  }

  public GlossList() {
    super();
  }

  public void addValue(String key, String value) {
    add(new Gloss(key, value));
  }

  public void addEntryValue(Entry entry, String value) {
    add(new Gloss(entry, value));
  }

  /**
   * Updates the first gloss with this key in place, or appends a new one when none matches, so
   * repeated puts of one key keep a single gloss.
   */
  public void putValue(String key, String value) {
    Gloss entry = findByTerm(key);
    
    if (entry != null)
      entry.setValue(value);
    else
      addValue(key, value);
  }

  /**
   * Returns the empty string, not null, when no gloss has this Entry; passing null matches the
   * first key-only gloss, whose Entry is null.
   */
  public String getValueFor(Entry entry) {
    String result = "";

    for (Gloss value : this) {
      if (value.getEntry() == entry) {
        result = value.getValue();
        break;
      }
    }

    return result;
  }

  /**
   * Skips glosses with empty values and returns the first non-empty one, or the empty string.
   */
  public String getFirstValue() {
    String result = "";

    for (Gloss value : this)
      if (StringUtil.isNotEmpty(value.getValue())) {
        result = value.getValue();
        break;
      }

    return result;
  }

  /**
   * True when some gloss belongs to an Entry whose isHidden is true; key-only glosses are skipped.
   */
  public boolean hasSenseEntry() {
    boolean found = false;

    for (Gloss value : this) {
      Entry entry = value.getEntry();

      if ((entry != null) && entry.isHidden()) {
        found = true;
        break;
      }
    }

    return found;
  }

  public boolean hasNonEmptyValue() {
    boolean found = false;

    for (Gloss value : this) {
      if (StringUtil.isNotEmpty(value.getValue())) {
        found = true;
        break;
      }
    }

    return found;
  }

  public boolean hasEntry(Entry entry) {
    boolean found = false;

    for (Gloss value : this) {
      if (value.getEntry() == entry) {
        found = true;
        break;
      }
    }

    return found;
  }

  public void setValueFor(Entry entry, String value) {
    for (Gloss gloss : this) {
      if (gloss.getEntry() == entry) {
        gloss.setValue(value);
        break;
      }
    }
  }
}
