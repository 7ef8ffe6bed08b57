/*
 * Kinds of search match, from none through name, gloss, example and notes to other.
 */
package app.dict.model;

public enum MatchType {
  MATCHED_NONE, MATCHED_LEXICAL_NAME, MATCHED_GLOSS, MATCHED_EXAMPLE,
  MATCHED_NOTES, MATCHED_OTHER
}
