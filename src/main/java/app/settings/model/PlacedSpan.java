package app.settings.model;

/** A text span with a placement. */
public class PlacedSpan extends TextSpan {
	
	/**
	 * Builds an empty span running from 0 to 0.
	 */
	public PlacedSpan(Position p, Orientation o) {
		super("", 0, 0);
	}

}
