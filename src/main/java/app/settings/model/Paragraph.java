package app.settings.model;

import java.util.ArrayList;

/**
 * A named list of text spans.
 */
public class Paragraph extends ArrayList<TextSpan> {

	private String name;
	
	public Paragraph (String name) {
		this.name = name;
	}
	
	public TextSpan addSpan() {
		TextSpan span = new TextSpan();
		add(span);
		return span;
	}
	
	/**
	 * A span replaces the current pick when its start or its end is greater than the pick's. For
	 * example, (0,10) then (5,6) ends with (5,6). The result is null if no span passes (0,0).
	 */
	public TextSpan getLargestSpan() {
		TextSpan result = null;
		int start = 0;
		int end = 0;
		
		for (TextSpan s : this) {
			if ((s.getStart() > start) || (s.getEnd() > end)) {
				start = s.getStart();
				end = s.getEnd();
				result = s;
			}
		}
		return result;
	}
	
	public TextSpan findSpan (int start, int end) {
		for (TextSpan span : this)
			if ((span.getStart() == start) && (span.getEnd() == end))
				return span;
		return null;
	}

	public String getName() {
		return name;
	}
	
}
