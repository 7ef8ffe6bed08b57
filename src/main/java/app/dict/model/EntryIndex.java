/*
 * Collects an ordered list of Section objects for one language Entry. Each section is added with a
 * heading and either a label value or one subsense Article. The position passed at construction
 * becomes the index. The type starts as SENSE_INDEX and the flag starts false; both can be changed
 * later.
 */
package app.dict.model;

import app.lang.config.Entry;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EntryIndex {

  private List<Section> sections;
  private Entry entry;
  private int index;
  private IndexType type;
  private boolean flagged = false;

  public EntryIndex(Entry entry, int index) {
    this.entry = entry;
    this.type = IndexType.SENSE_INDEX;
    this.sections = new ArrayList<Section>();
    this.index = index;
  }

  public Section addSection(String heading, String value) {
    Section section = new Section(heading, value);
    sections.add(section);
    return section;
  }

  public void addSectionWithSubsense(String heading, Article subsense) {
    Section section = new Section(heading);
    section.getSubsenses().add(subsense);
    sections.add(section);
  }

  /**
   * Fails with IndexOutOfBoundsException when n is outside 0 to getSectionCount() - 1.
   */
  public Section getSection(int n) {
    return this.sections.get(n);
  }

  /**
   * Only the first character of each non-blank heading counts, and only if it is a letter. For
   * headings "Apple", "avocado", " bee" and "2nd" the result is just "a", because " bee" starts
   * with a space. The HashSet gives no fixed order, and Arrays.asList returns a fixed-size list.
   */
  public List<String> getHeadLetters() {
    Set<String> alphaSet = new HashSet<String>();
    for (Section section : getSections()) {
      String heading = section.getHeading();
      if (StringUtil.isNotBlank(heading)) {
        String alpha = heading.substring(0, 1);
        if (StringUtil.isNotBlank(alpha) && Character.isLetter(alpha.charAt(0))) {
          alphaSet.add(alpha.toLowerCase());
        }
      }
    }
    return Arrays.asList(alphaSet.toArray(new String[alphaSet.size()]));
  }

  public int getIndex() {
    return index;
  }

  public IndexType getType() {
    return type;
  }

  public List<Section> getSections() {
    return sections;
  }

  public Entry getEntry() {
    return entry;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setType(IndexType type) {
    this.type = type;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public int getSectionCount() {
    return sections.size();
  }
}
