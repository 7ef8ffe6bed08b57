/*
 * A heading with an optional label and two lists, senses and subsense Articles, each created on
 * first access.
 */
package app.dict.model;

import app.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class Section {
  private String heading;
  private String label;
  private List<Sense> senses;
  private List<Article> subsenses;

  /**
   * Used when a section carries a subsense instead of a label.
   */
  public Section(String heading) {
    this.heading = heading;
    this.label = null;
  }

  public Section(String heading, String label) {
    this.heading = heading;
    this.label = label;
  }

  /** Removes the label. */
  public void clearLabel() {
    label = null;
  }

  public List<Sense> getSenses() {
    if (senses == null) {
      senses = new ArrayList<Sense>();
    }
    return senses;
  }

  public String getHeading() {
    return heading;
  }

  public List<Article> getSubsenses() {
    if (subsenses == null) {
      subsenses = new ArrayList<Article>();
    }
    return subsenses;
  }

  public String getLabel() {
    return label;
  }

  /**
   * These checks read the fields directly, so a list never requested reports false without being
   * created.
   */
  public boolean hasSenses() {
    return senses != null && !senses.isEmpty();
  }

  public boolean hasSubsenses() {
    return subsenses != null && !subsenses.isEmpty();
  }

  /**
   * A blank label counts the same as none, even though getLabel still returns it.
   */
  public boolean hasLabel() {
    return StringUtil.isNotBlank(label);
  }
}
