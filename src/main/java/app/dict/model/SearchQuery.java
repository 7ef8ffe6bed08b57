/*
 * Holds a search term and options and turns them into a regular-expression string. setTerm stores
 * the term in NFD form. buildPattern then either normalizes the term (exact) or removes accents,
 * quotes it literally, and, with word boundaries on, requires it to follow start, whitespace or
 * "(" and precede end, whitespace, ".", ",", "!", "?" or ")". Pattern flags are only stored for
 * callers.
 */
package app.dict.model;

import app.util.StringUtil;
import app.dict.config.ExportFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchQuery {

  private String term;
  private int patternFlags;
  private boolean exact;
  private boolean wordBoundary;

  /**
   * Defaults are word boundaries on and exact matching off.
   */
  public SearchQuery(ExportFormat exportFormat) {
    new ArrayList<String>();
    wordBoundary = true;
    exact = false;
  }

  public int getPatternFlags() {
    return patternFlags;
  }

  public String buildPattern() {
    // setTerm must have been called first, because term is null until then.
    String searchText = this.isExact() ? StringUtil.normalize(term) : StringUtil.removeAccents(term);
    String pattern = Pattern.quote(searchText);
    if (this.isWordBoundary()) {
      pattern =
          "(^|\\s|\\()" + Pattern.quote(searchText) + "($|\\s|\\.|,|!|\\?|\\))";
    }
    return pattern;
  }

  public String getTerm() {
    return term;
  }

  public boolean isExact() {
    return exact;
  }

  public boolean isWordBoundary() {
    return wordBoundary;
  }

  public void setExact(boolean exact) {
    this.exact = exact;
  }

  public void setWordBoundary(boolean wordBoundary) {
    this.wordBoundary = wordBoundary;
  }

  public void setPatternFlags(int patternFlags) {
    this.patternFlags = patternFlags;
  }

  public void setTerm(String term) {
    this.term = Normalizer.normalize(term, Normalizer.Form.NFD);
  }
}
