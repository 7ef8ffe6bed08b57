/*
 * Holds a link's raw target text and display text. The resolved entry or sense is stored later
 * through setValue, and hasValue tells whether that has happened.
 */
package app.dict.model;

/**
   * Link to another object (sense or entry).
   */
  public class Link extends EntryPart {
    private AttributeList metadata = null;
    private String target;
    private String display;
    private Object value = null;

    public Link(String target, String display) {
      this.target = target;
      this.display = display;
    }

    public Object getValue() {
      return value;
    }

    public String getTarget() {
      return target;
    }

    /**
     * Created on first read when null, so this never returns null.
     */
    public AttributeList getMetadata() {
      if (metadata == null)
        metadata = new AttributeList();
      return metadata;
    }

    public String getDisplay() {
      return display;
    }

    public boolean hasValue() {
      return value != null;
    }

    public void setValue(Object value) {
      this.value = value;
    }
    
    public void setMetadata(AttributeList value) {
      this.metadata = value;
    }

    public void setDisplay(String value) {
      this.display = value;
    }
  }
