/*
 * Checks that collectTopEntries keeps only entries that have a non-empty name value and are not
 * marked valued, in entry order, and numbers them by their place in that list.
 */
package app.dict.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SummaryEntriesTest {
  @Test
  public void collectsNamedUnvaluedEntriesNumberedInOrder() {
    IndexBuilder lexicon = new IndexBuilder();
    Sense amba = named(lexicon, "amba");
    named(lexicon, "bolu").setValued(true);
    named(lexicon, "");
    // This entry gets no name value at all, so it is left out as well.
    lexicon.addEntry("3");
    Sense dana = named(lexicon, "dana");
    lexicon.collectTopEntries();
    assertEquals(2, lexicon.getSummaryEntries().size());
    assertSame(amba, lexicon.getSummaryEntry(0));
    assertSame(dana, lexicon.getSummaryEntry(1));
    // dana is the second summary entry, so its count is 1; numbering starts at 0.
    assertEquals(1, dana.getCount());
  }

  /**
   * Names each new entry by the current entry count, so the ids run 0, 1, 2 in the order the
   * entries are added, and stores the given name under qaa.
   */
  private static Sense named(IndexBuilder lexicon, String name) {
    Sense entry = lexicon.addEntry(Integer.toString(lexicon.getEntries().size()));
    entry.getExtras().addValue("qaa", name);
    return entry;
  }
}
