/*
 * Drives the entry viewer from the word list. Tapping row 1 opens bolu, the prev button and swipes
 * page through the sample entries, and the prev and next buttons hide at either end. Helpers from
 * HomeScreen and ViewerScreens supply the activity, pager, page and title.
 */
package app.lexicon.ui;

import static app.lexicon.ui.HomeScreen.*;
import static app.lexicon.ui.ViewerScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import app.reader.audio.WordListFragment;
import app.reader.audio.EntryViewerFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntryViewerTest {
  @Test
  public void tappedWordShowsItsEntryAndPagesByButtonsAndSwipes() throws Exception {
    MainActivity main = openMain();
    tapRow(main, WordListFragment.class, 1);
    assertTrue(current(main) instanceof EntryViewerFragment);
    ViewPager pager = pager(main);
    View prev = current(main).getView().findViewById(R.id.search_view_lxical_entry_prev);
    View next = current(main).getView().findViewById(R.id.search_view_lxical_entry_next);
    assertEquals("bolu", title(main));
    String html = html(page(main));
    assertTrue(html, html.contains(">bolu<") && html.contains(">Noun<") && html.contains(">river<")
        && html.contains(">Also said of any small stream.<"));
    // bolu is not the first entry, so prev is shown.
    assertEquals(View.VISIBLE, prev.getVisibility());

    prev.performClick();
    idle();
    assertEquals("amba", title(main));
    html = html(page(main));
    assertTrue(html, html.contains(">a building where a family lives<") && html.contains("href='A-amba.wav'")
        && html.contains(">Amba lo ta sika.<") && html.contains(">The house is near the bird.<"));
    // amba is the first entry, so prev hides while next stays.
    assertEquals(View.GONE, prev.getVisibility());
    assertEquals(View.VISIBLE, next.getVisibility());

    // Jumps to item 8; one swipe toward the next page then reaches item 9, the last, so next
    // hides.
    pager.setCurrentItem(8, false);
    idle();
    swipe(pager, -1);
    assertEquals(9, pager.getCurrentItem());
    assertEquals("tamba", title(main));
    assertEquals(View.GONE, next.getVisibility());
    // Swiping the other way returns to item 8, sika.
    swipe(pager, 1);
    assertEquals("sika", title(main));
  }

  /**
   * Fakes a drag of the pager's full width in ten steps. As the asserts show, a negative direction
   * moves to the next page and a positive one to the previous.
   */
  private static void swipe(ViewPager pager, int direction) {
    pager.beginFakeDrag();
    for (int i = 0; i < 10; i++) {
      pager.fakeDragBy(direction * pager.getWidth() / 10f);
    }
    pager.endFakeDrag();
    idle();
  }
}
