/*
 * Checks EntryLoader.searchEntries against the search_words table: how the exact and word-boundary
 * switches choose the query form, and how row locations order the results. loadSample runs the
 * splash activity with AsyncTask work made synchronous, so the sample lexicon and its search table
 * are loaded before each test.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import app.dict.model.SearchQuery;
import app.dict.model.Sense;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EntryLoaderSearchTest {
  private LexiconApplication app;

  @Before
  public void loadSample() {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Robolectric.buildActivity(SplashActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    app = (LexiconApplication) RuntimeEnvironment.getApplication();
  }

  @Test
  public void accentsAndWholeWordsChooseTheQueryForm() {
    // Without exact, case and accents are ignored, so kelo and KÉLO both find entries 4 and 5.
    // With exact on, only entry 4, which has the accent, matches.
    assertEquals("[4, 5]", ids("kelo", false, true));
    assertEquals("[4, 5]", ids("KÉLO", false, true));
    assertEquals("[4]", ids("kélo", true, true));
    // Part of a word matches only when whole words is off.
    assertEquals("[]", ids("elo", false, true));
    assertEquals("[4, 5]", ids("elo", false, false));
    // Even a partial search still needs the accent when exact is on.
    assertEquals("[4]", ids("él", true, false));
  }

  @Test
  public void locationsRankThenOrderById() {
    // Both rows match a partial qq, since qqz contains it. 8 has no bracketed number and comes
    // first. 3 follows at its lowest number, 2, then 1 and 6, tied at 7, in id order. Entry 3 is
    // listed once although both rows name it.
    words("qq", "3(2) 8 1(7)", "qqz", "3(9) 6(7)");
    assertEquals("[8, 3, 1, 6]", ids("qq", false, false));
    // With the non-numeric location in the row, even the well-formed 2 is not returned.
    words("qq", "2 x(3)");
    assertEquals("[]", ids("qq", false, false));
  }

  /**
   * Empties search_words, then inserts the given word and locations pairs, storing each word as
   * its own accent-free form.
   */
  private void words(String... wordsAndLocations) {
    SQLiteDatabase db = app.getDbHelper().getDatabase();
    db.delete("search_words", null, null);
    for (int i = 0; i < wordsAndLocations.length; i += 2) {
      ContentValues values = new ContentValues();
      values.put("word", wordsAndLocations[i]);
      values.put("word_no_accents", wordsAndLocations[i]);
      values.put("locations", wordsAndLocations[i + 1]);
      db.insert("search_words", null, values);
    }
  }

  /**
   * Searches with the term and the two switches and lists the index of each sense found, in result
   * order.
   */
  private String ids(String term, boolean accents, boolean wholeWords) {
    SearchQuery query = new SearchQuery(null);
    query.setTerm(term);
    query.setExact(accents);
    query.setWordBoundary(wholeWords);
    List<Integer> ids = new ArrayList<>();
    for (Sense sense : app.getLoader().searchEntries(query)) {
      ids.add(sense.getIndex());
    }
    return ids.toString();
  }
}
