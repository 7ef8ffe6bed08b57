/*
 * Checks that DbHelper.buildIndex fills the search_words table from the sample lexicon when the
 * table is empty, and adds no rows on a second call.
 */
package app.lexicon.core.android.base;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.lexicon.ui.LexiconApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
  @Test
  public void buildIndexFillsEmptySearchWordsOnce() {
    LexiconApplication app = (LexiconApplication) RuntimeEnvironment.getApplication();
    DbHelper helper = new DbHelper(app);
    SQLiteDatabase db = helper.getDatabase();
    // A new helper's table starts empty, which is the state in which the build fills it.
    assertEquals("0", query(db, "SELECT COUNT(*) FROM search_words"));

    helper.buildIndex(null, app);
    // Each row holds the word, its accent-free form and a locations string. The locations are
    // entry numbers separated by spaces, some followed by a number in brackets, as in 0(5) 8 for
    // sika.
    assertEquals("kelo 4", query(db, "SELECT word_no_accents, locations FROM search_words WHERE word = 'kélo'"));
    assertEquals("0(5) 8", query(db, "SELECT locations FROM search_words WHERE word = 'sika'"));
    assertEquals("7(5) 9(5)", query(db, "SELECT locations FROM search_words WHERE word = 'drum'"));
    // Keeps the row count after the first build so the second call can be shown to add nothing.
    String count = query(db, "SELECT COUNT(*) FROM search_words");
    helper.buildIndex(null, app);
    assertEquals(count, query(db, "SELECT COUNT(*) FROM search_words"));
  }

  /**
   * Returns the first row of the query with its columns joined by single spaces; the query must
   * yield at least one row.
   */
  private static String query(SQLiteDatabase db, String sql) {
    try (Cursor cursor = db.rawQuery(sql, null)) {
      cursor.moveToFirst();
      StringBuilder row = new StringBuilder(cursor.getString(0));
      for (int i = 1; i < cursor.getColumnCount(); i++) {
        row.append(' ').append(cursor.getString(i));
      }
      return row.toString();
    }
  }
}
