/*
 * Checks IndexedLabelList, which pairs section labels with the list index where each section
 * starts, here starts 1, 2 and 5 labelled "a", "b" and "d".
 */
package app.settings.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IndexedLabelListTest {
  private static IndexedLabelList sections() {
    IndexedLabelList list = new IndexedLabelList();
    list.addLabel(1, "a");
    list.addLabel(2, "b");
    list.addLabel(5, "d");
    return list;
  }

  @Test
  public void findsSectionStartByLabel() {
    IndexedLabelList list = sections();
    assertEquals(5, list.getIndexForLabel("d"));
    // Lookup is exact and case-sensitive: a missing label, or one that differs only in case, gives
    // -1.
    assertEquals(-1, list.getIndexForLabel("c"));
    assertEquals(-1, list.getIndexForLabel("D"));
    assertArrayEquals(new Object[] {"a", "b", "d"}, list.getLabels());
  }

  @Test
  public void positionForSectionReadsLastPastTheEnd() {
    assertEquals(2, sections().getIndexAt(1));
    // A section number past the end gives the last start, and an empty list gives 0.
    assertEquals(5, sections().getIndexAt(7));
    assertEquals(0, new IndexedLabelList().getIndexAt(3));
  }

  @Test
  public void sectionForPositionCountsOnlyStartsStrictlyBelow() {
    IndexedLabelList list = sections();
    // Trace: below 3 lie starts 1 and 2, so section 1; at 5 the start 5 is not strictly below, so
    // still 1; at 6 it is, so 2; with no start below, 0.
    assertEquals(1, list.findLastIndexBelow(3));
    assertEquals(1, list.findLastIndexBelow(5));
    assertEquals(2, list.findLastIndexBelow(6));
    assertEquals(0, list.findLastIndexBelow(2));
    assertEquals(0, list.findLastIndexBelow(0));
    assertEquals(0, new IndexedLabelList().findLastIndexBelow(4));
  }
}
