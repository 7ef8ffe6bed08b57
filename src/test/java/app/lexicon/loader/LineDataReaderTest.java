/*
 * Checks that LineDataReader turns tab-separated text into index sections. The text before the
 * first tab becomes the heading and the rest becomes the label.
 */
package app.lexicon.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dict.model.EntryIndex;
import app.dict.model.IndexBuilder;
import app.lang.config.Entry;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineDataReaderTest {
  @Test
  public void readsKeyValueLinesSkippingCommentsAndTablessLines() {
    EntryIndex index = new EntryIndex(new Entry("en"), 0);
    // Of the six lines, the one starting with #, the one without a tab and the empty one are
    // skipped, which leaves bird, drum and café.
    String text = "# heading\tpositions\nbird\t8\nno tab here\ndrum\t7 10\tx\n\ncafé\t3\n";
    new LineDataReader(new IndexBuilder()).load(index, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    assertEquals(3, index.getSectionCount());
    assertEquals("bird", index.getSection(0).getHeading());
    assertEquals("8", index.getSection(0).getLabel());
    assertEquals("drum", index.getSection(1).getHeading());
    // Only the first tab splits the line; later tabs stay inside the label.
    assertEquals("7 10\tx", index.getSection(1).getLabel());
    assertEquals("café", index.getSection(2).getHeading());
    // Loading also leaves the index flagged.
    assertTrue(index.isFlagged());
  }
}
