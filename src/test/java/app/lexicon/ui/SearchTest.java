/*
 * Tests the search screen, reached through the navigation drawer once the splash screen has handed
 * over to MainActivity. openSearch runs before each test: AsyncTasks run inline, the splash's next
 * intent starts MainActivity, menu item 2 is selected and the shown fragment's view is kept in
 * search for the helpers and tests. current reads whichever fragment fills the content frame, so
 * after a search it returns the results viewer.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.reader.audio.EntryViewerFragment;
import app.reader.audio.SearchFragment;
import com.google.android.material.navigation.NavigationView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
  private MainActivity main;
  private View search;

  @Before
  public void openSearch() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    idle();
    Intent next = shadowOf(splash).getNextStartedActivity();
    main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    idle();
    // Menu item id 2 opens the search screen.
    main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(2));
    idle();
    search = current().getView();
  }

  @Test
  public void searchShowsHighlightedResults() {
    assertEquals("Search", text(R.id.search_view_title));
    assertEquals("Search", text(R.id.button_search));
    EditText field = search.findViewById(R.id.search_text);
    assertEquals("Search", field.getHint().toString());
    assertEquals("Match whole words", text(R.id.checkbox_whole_words));
    assertEquals("Match accents and tones", text(R.id.checkbox_with_accents));
    LinearLayout buttons = search.findViewById(R.id.alphabet);
    assertEquals(3, buttons.getChildCount());

    // Selects the "x" in "drxm" (indices 2 to 3); the second alphabet button replaces the
    // selection, giving "drŋm".
    field.setText("drxm");
    field.setSelection(2, 3);
    buttons.getChildAt(1).performClick();
    assertEquals("drŋm", field.getText().toString());
    field.setText("drum");
    // Clears earlier dialogs so getLatestDialog reports only what the search shows, which must be
    // closed again once results appear.
    ShadowDialog.reset();
    search.findViewById(R.id.button_search).performClick();
    idle();
    assertFalse(ShadowDialog.getLatestDialog().isShowing());

    Fragment viewer = current();
    assertTrue(viewer instanceof EntryViewerFragment);
    assertEquals("Search: drum", ((TextView) viewer.getView().findViewById(R.id.search_view_title)).getText().toString());
    String html = html(viewer.getView());
    assertTrue(html, html.indexOf("ŋoma") >= 0 && html.indexOf("tamba") > html.indexOf("ŋoma"));
    // The limit -1 keeps trailing empty pieces, so the piece count minus one equals the number of
    // highlighted "drum" spans, here 2.
    assertEquals(2, html.split("<span class='highlight'>drum</span>", -1).length - 1);
  }

  @Test
  public void blankTermStartsNoSearchAndUnknownTermFindsNothing() {
    EditText field = search.findViewById(R.id.search_text);
    // A term of spaces only starts nothing: no dialog is shown and the search screen stays in
    // place.
    field.setText("   ");
    ShadowDialog.reset();
    field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    idle();
    assertNull(ShadowDialog.getLatestDialog());
    assertTrue(current() instanceof SearchFragment);

    field.setText("zebra");
    field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    idle();
    assertTrue(html(current().getView()).contains("No matches found"));
  }

  private Fragment current() {
    return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  private String text(int id) {
    return ((TextView) search.findViewById(id)).getText().toString();
  }

  /**
   * Searches depth first and returns the data last loaded into the first WebView found, or null
   * when there is none.
   */
  private static String html(View view) {
    if (view instanceof WebView) {
      return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        String html = html(((ViewGroup) view).getChildAt(i));
        if (html != null) {
          return html;
        }
      }
    }
    return null;
  }

  private static void idle() {
    // Runs only the main-looper tasks that are due now, without advancing the clock.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
