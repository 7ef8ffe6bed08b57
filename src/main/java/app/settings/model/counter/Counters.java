package app.settings.model.counter;

/**
 * The app's counters.
 */
public class Counters {

}
