/*
 * Checks how IndexBuilder ties index sections to the senses or entries their label numbers name,
 * and how it resolves extras links and reorders items by item-label move rules. Each test builds a
 * small lexicon in memory with addEntry and addSubsense, calls the resolving or reordering method,
 * and compares the resulting lists.
 */
package app.dict.model;

import static org.junit.Assert.*;

import app.dict.config.LexicalType;
import app.dict.config.MoveTarget;
import app.dict.config.SenseOrder;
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

    // Three senses are registered: oneA at 0, two's first sense at 1 and twoB at 2. So 2 picks
    // twoB and 0 picks oneA, and 3 is past the end and adds nothing.
    Section senses = index.addSection("x", "2 0 3");
    lexicon.resolveCrossRefs(index, senses);
    // A second resolve of the same section must not add the picks again; the list stays at two.
    lexicon.resolveCrossRefs(index, senses);
    assertEquals(Arrays.asList(twoB, oneA), senses.getSubsenses());
    assertFalse(senses.hasSenses());
    assertSame(two, senses.getSubsenses().get(0).getOwner());

    // With ENTRY_INDEX the numbers pick entries instead. 1 is two and 0 is one, while 2 is past
    // the two entries and is skipped.
    index.setType(IndexType.ENTRY_INDEX);
    Section entries = index.addSection("y", "1 2 0");
    lexicon.resolveCrossRefs(index, entries);
    assertEquals(Arrays.asList(two, one), entries.getSenses());
    assertFalse(entries.hasSubsenses());
  }

  @Test
  public void extrasLinksResolveAndItemLabelRuleMovesItemAfterExamples() {
    IndexBuilder lexicon = new IndexBuilder();
    Sense one = lexicon.addEntry("one");
    Article oneA = one.addSubsense();
    Link link = new Link("E0", "synonym");
    oneA.getExtras().add(link);
    // The link text names entry 0, so after resolving, its value must be that very entry object.
    lexicon.resolveEntryLinks(one);
    assertSame(one, link.getValue());

    // A move rule for note items labelled usage, applied within senses, sends them after examples.
    // The note is added before the example yet ends up after it.
    lexicon.getConfig().getItemLabels().getOrCreate(LexicalType.NOTE, "usage").getMoveRules()
        .setMove(SenseOrder.IN_SENSES, MoveTarget.MOVE_AFTER_EXAMPLES);
    NoteItem note = new NoteItem("usage");
    oneA.getItems().add(note);
    Examples example = oneA.addItem();
    lexicon.reorderAll();
    assertEquals(Arrays.asList(example, note), oneA.getItems());
  }

  /**
   * Adds a subsense to the entry and also appends it to the lexicon's flat sense list; its
   * position there is the number that index labels use to pick it.
   */
  private static Article sense(IndexBuilder lexicon, Sense entry) {
    Article sense = entry.addSubsense();
    lexicon.getSenses().add(sense);
    return sense;
  }
}
