/*
 * A list of TextValue items; addText wraps a string, appends it and returns the new item.
 */
package app.dict.model;

import java.util.ArrayList;

public class TextList extends ArrayList<TextValue> {
  
  public TextList() {
    super();
  }

  public TextValue addText(String text) {
    TextValue value = new TextValue();
    value.setText(text);
    add(value);
    
    return value;
  }
  
}
