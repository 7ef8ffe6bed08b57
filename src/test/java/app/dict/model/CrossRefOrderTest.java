package app.dict.model;

import static org.junit.Assert.*;

import app.lang.config.Entry;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossRefOrderTest {
  @Test
  public void indexValuesPickSensesOrEntriesInTheGivenOrderOnce() {
    IndexBuilder lexicon = new IndexBuilder();
    Sense one = lexicon.addEntry("one");
    Article oneA = sense(lexicon, one);
    Sense two = lexicon.addEntry("two");
    sense(lexicon, two);
    Article twoB = sense(lexicon, two);
    EntryIndex index = new EntryIndex(new Entry("en"), 0);

    Section senses = index.addSection("x", "2 0 3");
    lexicon.resolveCrossRefs(index, senses);
    lexicon.resolveCrossRefs(index, senses);
    assertEquals(Arrays.asList(twoB, oneA), senses.getSubsenses());
    assertFalse(senses.hasSenses());
    assertSame(two, senses.getSubsenses().get(0).getOwner());

    index.setType(IndexType.ENTRY_INDEX);
    Section entries = index.addSection("y", "1 2 0");
    lexicon.resolveCrossRefs(index, entries);
    assertEquals(Arrays.asList(two, one), entries.getSenses());
    assertFalse(entries.hasSubsenses());
  }

  private static Article sense(IndexBuilder lexicon, Sense entry) {
    Article sense = entry.addSubsense();
    lexicon.getSenses().add(sense);
    return sense;
  }
}
