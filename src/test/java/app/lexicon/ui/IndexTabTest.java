/*
 * Checks the index tab, which lists the sample's headings with the entries each one points to, and
 * its letter buttons. It also covers what a tab shows when a writing system is marked indexed
 * without an index file, or loses its index while the screen is stopped.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndexTabTest {
  @Test
  public void indexTabListsHeadingsAndJumpsToLetter() throws Exception {
    MainActivity main = HomeScreen.openMain();
    ListView list = HomeScreen.tabList(main, 1);
    // Eleven headings. Each row takes the heading as its title and the entries it points to,
    // joined with a comma, as its subtitle.
    assertEquals(11, list.getAdapter().getCount());
    assertEquals("airplane", HomeScreen.rowText(list, 0, R.id.list_item_title));
    assertEquals("sika", HomeScreen.rowText(list, 0, R.id.list_item_subtitle));
    assertEquals("drum", HomeScreen.rowText(list, 3, R.id.list_item_title));
    assertEquals("ŋoma, tamba", HomeScreen.rowText(list, 3, R.id.list_item_subtitle));

    // The letter buttons sit next to the list in its parent: 26 of them, the fifth being e.
    LinearLayout buttons = ((View) list.getParent()).findViewById(R.id.entry_container);
    assertEquals(26, buttons.getChildCount());
    TextView e = (TextView) buttons.getChildAt(4);
    assertEquals("e", e.getText().toString());
    // Pressing e scrolls the list so that heading 4, the first under e, is at the top. The
    // adapter's section indexer agrees that position 4 falls in section e.
    e.performClick();
    HomeScreen.idle();
    assertEquals(4, list.getFirstVisiblePosition());
    SectionIndexer sections = (SectionIndexer) list.getAdapter();
    assertEquals("e", sections.getSections()[sections.getSectionForPosition(4)]);
  }

  @Test
  public void writingSystemWithoutIndexFileShowsEmptyList() throws Exception {
    // Marking the primary writing system as indexed before MainActivity is built adds a tab for
    // it.
    Activity splash = HomeScreen.launch();
    ((LexiconApplication) splash.getApplication()).getLexicon().getPrimaryEntry().getOptions().setBoolean("indexed", true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    HomeScreen.idle();
    TabLayout tabs = main.findViewById(R.id.btn_tabs);
    // Three tabs; the new one is second, labelled with the writing system's name and its code.
    assertEquals(3, tabs.getTabCount());
    assertEquals("Sample [qaa]", tabs.getTabAt(1).getText().toString());
    // Without an index file the new tab lists nothing, while the following tab still lists all
    // eleven headings.
    assertEquals(0, HomeScreen.tabList(main, 1).getAdapter().getCount());
    assertEquals(11, HomeScreen.tabList(main, 2).getAdapter().getCount());
  }

  @Test
  public void indexTabWhoseIndexIsGoneRestarts() throws Exception {
    // Keeps the controller so the activity can be driven through its lifecycle below.
    ActivityController<MainActivity> controller = HomeScreen.mainController();
    ListView list = HomeScreen.tabList(controller.get(), 1);
    ((LexiconApplication) controller.get().getApplication()).getLexicon().findEntry("en").getOptions().setBoolean("indexed", false);
    controller.pause().stop().start().resume();
    HomeScreen.idle();
    // The list obtained before the restart still shows eleven rows afterwards.
    assertEquals(11, list.getAdapter().getCount());
  }
}
