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
	 * A span replaces the current pick when it is longer than the pick. For example, (0,10) then
	 * (5,6) ends with (0,10). The result is null if no span is longer than (0,0).
	 */
	public TextSpan getLargestSpan() {
		TextSpan result = null;
		int start = 0;
		int end = 0;
		
		for (TextSpan s : this) {
			if ((s.getEnd() - s.getStart()) > (end - start)) {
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
