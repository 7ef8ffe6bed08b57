package app.core.log;

/**
 * The log of events of a lexicon.
 */
public class EventLog {
}
