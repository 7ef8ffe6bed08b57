/*
 * Entry part holding one string, set at construction and never changed.
 */
package app.dict.model;

public class TextPart extends EntryPart {

  private String text;

  public TextPart(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
