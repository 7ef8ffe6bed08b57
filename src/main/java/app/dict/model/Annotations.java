/*
 * Holds a list of notes, kept per language Entry in a GlossList, and an AttributeList of links;
 * both start empty, so neither getter returns null.
 */
package app.dict.model;

import app.lang.config.Entry;

public class Annotations extends EntryPart {

  private GlossList notes;
  private AttributeList links;

  public Annotations() {
    notes = new GlossList();
    links = new AttributeList();
  }

  public GlossList getNotes() {
    return notes;
  }

  public AttributeList getLinks() {
    return links;
  }

  public void addNote(Entry language, String text) {
    notes.addEntryValue(language, text);
  }
}
