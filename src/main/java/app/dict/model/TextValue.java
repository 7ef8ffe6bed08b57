/*
 * Holds one text string, read and set through getText and setText, and starts null.
 */
package app.dict.model;

public class TextValue {
  
  private String text;
  
  public TextValue() {
    super();
    new GlossList();
  }

  public String getText() {
    return text;
  }

  
  public void setText(String text) {
    this.text = text;
  }
  
}
