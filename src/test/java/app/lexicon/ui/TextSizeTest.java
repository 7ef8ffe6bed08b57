/*
 * Checks that a two-finger pinch on the reader page changes the config's font size by one step and
 * pushes the new size to the page and both neighbours through JavaScript. pinch builds the gesture
 * from synthetic MotionEvents made by event, and assertFontSize reads the last JavaScript each
 * page's WebView evaluated. The size stays put at 60 and at 10, the ends the test checks.
 */
package app.lexicon.ui;

import static app.lexicon.ui.HomeScreen.*;
import static app.lexicon.ui.ViewerScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import app.dict.config.DictionaryConfig;
import app.reader.audio.AudioReaderFragment;
import app.reader.audio.WordListFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSizeTest {
  @Test
  public void pinchStepsTheFontSizeOfThePageAndItsNeighbours() throws Exception {
    MainActivity main = openMain();
    tapRow(main, WordListFragment.class, 4);
    DictionaryConfig config = ((LexiconApplication) main.getApplication()).getLexicon().getConfig();
    assertEquals(18, config.getFontSize());

    // Spreading from 300 to 500 pixels raises 18 to 19; the current page at position 4 and its
    // neighbours 3 and 5 must all get the new size.
    pinch(readerView(page(main)), 300, 500);
    assertEquals(19, config.getFontSize());
    assertFontSize(main, 19, 3, 4, 5);

    pinch(readerView(page(main)), 500, 300);
    assertEquals(18, config.getFontSize());
    assertFontSize(main, 18, 3, 4, 5);

    // At 60 spreading changes nothing, and at 10 pinching changes nothing.
    config.setFontSize(60);
    pinch(readerView(page(main)), 300, 500);
    assertEquals(60, config.getFontSize());
    config.setFontSize(10);
    pinch(readerView(page(main)), 500, 300);
    assertEquals(10, config.getFontSize());
  }

  private static void assertFontSize(MainActivity main, int size, int... positions) {
    ViewPager pager = pager(main);
    for (int position : positions) {
      // instantiateItem returns the pager's fragment for that position, so each page's WebView can
      // be inspected.
      AudioReaderFragment page = (AudioReaderFragment) pager.getAdapter().instantiateItem(pager, position);
      String js = shadowOf(readerView(page)).getLastEvaluatedJavascript();
      assertTrue(position + ": " + js, js.contains("el.style.fontSize = '" + size + "px'"));
    }
  }

  /** Two fingers down {@code from} pixels apart, then spread or pinched to {@code to}. */
  private static void pinch(View view, float from, float to) throws InterruptedException {
    Thread.sleep(150);
    long down = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 0f));
    // The pointer index 1 is packed into the action bits, marking the second finger going down.
    view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from));
    // A first move a quarter of the way: from 300 to 500 that is 300 + 200 / 4 = 350.
    view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, from + (to - from) / 4));
    Thread.sleep(150);
    view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, to));
    view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to));
    view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 0f));
    idle();
  }

  private static MotionEvent event(long down, int action, float span) {
    // Down and up events carry one pointer, every other event two.
    int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
    MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
    MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
    for (int i = 0; i < count; i++) {
      props[i] = new MotionEvent.PointerProperties();
      props[i].id = i;
      props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
      coords[i] = new MotionEvent.PointerCoords();
      // Pointer 0 sits at x 10 and pointer 1 at 10 + span, so the distance between the fingers
      // equals span.
      coords[i].x = 10 + i * span;
      coords[i].y = 100;
    }
    // Meta state, buttons, device, edge flags, source and flags are all 0, with precision 1 on
    // both axes.
    return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }
}
