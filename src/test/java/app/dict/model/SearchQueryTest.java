/*
 * Checks the regex that SearchQuery builds for highlighting. With exact on, an accented term does
 * not match its plain form, and with it off it does; with word boundary on, a term does not match
 * inside a longer word.
 */
package app.dict.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;
import org.junit.Test;

public class SearchQueryTest {
  @Test
  public void highlightPatternFollowsAccentsAndWholeWords() {
    assertTrue(finds("kélo", true, true, "a kélo."));
    assertFalse(finds("kélo", true, true, "a kelo."));
    assertTrue(finds("kélo", false, true, "a kelo."));
    assertFalse(finds("drum", false, true, "drums"));
    assertTrue(finds("drum", false, false, "drums"));
  }

  /**
   * Builds a query from the term and the two switches, compiles its pattern with the flags stored
   * on it, and reports whether the text contains a match anywhere.
   */
  private static boolean finds(String term, boolean accents, boolean wholeWords, String text) {
    SearchQuery query = new SearchQuery(null);
    query.setTerm(term);
    query.setExact(accents);
    query.setWordBoundary(wholeWords);
    query.setPatternFlags(66);
    return Pattern.compile(query.buildPattern(), query.getPatternFlags()).matcher(text).find();
  }
}
