/*
 * Holds a headword's text, fixed at construction, and a per-language GlossList of details that
 * starts empty.
 */
package app.dict.model;

public class Headword extends EntryPart {

  private String text;
  private GlossList details;

  public Headword(String text) {
    this.text = text;
    details = new GlossList();
  }

  public GlossList getDetails() {
    return details;
  }

  public String getText() {
    return text;
  }
}
