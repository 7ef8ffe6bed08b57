/*
 * Drives the home screen's first word-list tab through HomeScreen helpers under Robolectric: one
 * test reads rows and jumps by a letter button, the other checks that each tab's scroll position
 * survives the activity being destroyed and built again.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WordListTest {
  @Test
  public void listsEntriesAndJumpsToLetter() throws Exception {
    MainActivity main = HomeScreen.openMain();
    ListView list = HomeScreen.tabList(main, 0);
    assertEquals("amba", HomeScreen.rowText(list, 0, R.id.list_item_title));
    assertEquals("house", HomeScreen.rowText(list, 0, R.id.list_item_subtitle));
    // Row 8 has two meanings, and the subtitle shows them joined by a semicolon and a space.
    assertEquals("bird; airplane", HomeScreen.rowText(list, 8, R.id.list_item_subtitle));
    assertEquals(View.SCROLLBAR_POSITION_RIGHT, list.getVerticalScrollbarPosition());

    LinearLayout buttons = ((View) list.getParent()).findViewById(R.id.entry_container);
    assertEquals(17, buttons.getChildCount());
    TextView k = (TextView) buttons.getChildAt(7);
    assertEquals("k", k.getText().toString());
    // Clicking "k" scrolls the list so its first visible row is position 4, the first row the
    // adapter puts under section "k"; position 3 still belongs to "f", the section just before it.
    k.performClick();
    HomeScreen.idle();
    assertEquals(4, list.getFirstVisiblePosition());
    SectionIndexer sections = (SectionIndexer) list.getAdapter();
    assertEquals("k", sections.getSections()[sections.getSectionForPosition(4)]);
    assertEquals("f", sections.getSections()[sections.getSectionForPosition(3)]);
  }

  @Test
  public void listPositionKeptAcrossRestart() throws Exception {
    ActivityController<MainActivity> controller = HomeScreen.mainController();
    HomeScreen.tabList(controller.get(), 0).setSelection(5);
    HomeScreen.idle();
    controller.pause().saveInstanceState(new Bundle()).stop().destroy();
    // The new activity is built from the same intent with no saved Bundle, so the restored
    // position cannot come from the instance state that was just saved.
    MainActivity restarted = Robolectric.buildActivity(MainActivity.class, controller.getIntent()).setup().get();
    HomeScreen.idle();
    assertEquals(5, HomeScreen.tabList(restarted, 0).getFirstVisiblePosition());
    // The second tab stays at 0, so each tab keeps its own position rather than sharing one.
    assertEquals(0, HomeScreen.tabList(restarted, 1).getFirstVisiblePosition());
  }
}
