/*
 * Opens an index heading from the index tab and checks that the viewer shows only the senses that
 * heading points to, then pages back to the previous heading.
 */
package app.lexicon.ui;

import static app.lexicon.ui.HomeScreen.*;
import static app.lexicon.ui.ViewerScreens.*;
import static org.junit.Assert.*;

import app.reader.audio.IndexFragment;
import app.reader.audio.SubentryFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexItemViewerTest {
  @Test
  public void tappedHeadingShowsTheSensesItPointsTo() throws Exception {
    MainActivity main = openMain();
    // Row 3 of the index list is drum.
    tapRow(main, IndexFragment.class, 3);
    assertEquals("drum", title(main));
    // The pager holds one page per index heading, eleven in the sample.
    assertEquals(11, pager(main).getAdapter().getCount());
    assertTrue(page(main) instanceof SubentryFragment);
    String html = html(page(main));
    // The senses follow the order the heading lists them, and text from other entries stays out.
    assertTrue(html, html.indexOf("<a href='E-7'>ŋoma</a>") < html.indexOf("<a href='E-9'>tamba</a>")
        && html.contains(">drum<") && html.contains(">big drum<") && !html.contains("sika"));

    // The previous heading is bird, shown with its one entry, sika.
    current(main).getView().findViewById(R.id.search_view_lxical_entry_prev).performClick();
    idle();
    assertEquals("bird", title(main));
    html = html(page(main));
    assertTrue(html, html.contains("'entry-name-qaa'>sika<") && html.contains(">bird<") && !html.contains("drum"));
  }
}
