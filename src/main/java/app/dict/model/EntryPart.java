/*
 * Abstract base with no members, shared by every part an EntryPartList holds.
 */
package app.dict.model;

public abstract class EntryPart {

}
