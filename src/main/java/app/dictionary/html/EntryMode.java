/*
 * Declares two constants, SINGLE_ENTRY and MULTIPLE_ENTRY, with no fields or behavior.
 */
package app.dictionary.html;

public enum EntryMode {
	SINGLE_ENTRY,
	MULTIPLE_ENTRY
}
