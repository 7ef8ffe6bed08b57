/*
 * Pairs a gloss value with either a string key or a language Entry, and each constructor sets the
 * other one to null.
 */
package app.dict.model;

import app.lang.config.Entry;
import app.util.StringUtil;

public class Gloss {
  private String key;
  private String value;

  private Entry entry;

  /**
   * Entry-keyed gloss: the key stays null, so hasKey is false and GlossList term lookups skip it.
   */
  public Gloss(Entry entry, String value) {
    this.entry = entry;
    this.key = null;
    this.value = value;
  }

  public Gloss(String key, String value) {
    this.key = key;
    this.value = value;
    this.entry = null;
  }

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }

  public Entry getEntry() {
    return entry;
  }

  public boolean hasKey() {
    return StringUtil.isNotEmpty(key);
  }

  public void setValue(String value) {
    this.value = value;
  }
}
