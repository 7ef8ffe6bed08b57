package app.settings.model;

/** A run of text with its start and end positions. */
public class TextSpan {

	private String text;
	private int start;
	private int end;

	public TextSpan() {
		// An empty span at position 0 with "" as its text.
		this("", 0, 0);
	}

	public TextSpan (String text, int start, int end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

}
