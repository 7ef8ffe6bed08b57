/*
 * A list of entry parts whose insertPart places a new part just before the first CrossReference,
 * or appends it when there is none; the other two methods scan for the first LabelItem or any
 * Examples.
 */
package app.dict.model;

import java.util.ArrayList;

public class EntryPartList extends ArrayList<EntryPart> {

  public void insertPart(EntryPart part) {
    // The cut stays -1 when no CrossReference is found. For example, in [LabelItem,
    // CrossReference] a new part goes to position 1.
    int cut = -1;
    int i = 0;
    for (EntryPart item : this) {
      if (item instanceof CrossReference) {
        cut = i;
        break;
      }
      i++;
    }
    if (cut >= 0) {
      this.add(cut, part);
    } else {
      this.add(part);
    }
  }

  /**
   * Returns the first LabelItem in the list, or null if there is none.
   */
  public LabelItem getFirstDefinition() {
    LabelItem part = null;
    for (EntryPart item : this) {
      if (item instanceof LabelItem) {
        part = (LabelItem) item;
        break;
      }
    }
    return part;
  }

  public boolean hasExamples() {
    boolean retval = false;
    for (EntryPart item : this) {
      if (item instanceof Examples) {
        retval = true;
        break;
      }
    }
    return retval;
  }
}
