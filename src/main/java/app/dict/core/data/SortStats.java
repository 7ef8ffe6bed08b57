package app.dict.core.data;

/**
 * Statistics of a sort run. A lexicon creates one when it is built; no figures are kept yet.
 */
public class SortStats {
}
