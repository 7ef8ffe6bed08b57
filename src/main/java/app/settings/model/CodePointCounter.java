package app.settings.model;

/**
 * A single code-point, and the count for the number of times it is
 * encountered.
 */
public class CodePointCounter {
	
	private int count;
	
	/**
	 * A counter starts at 1 because it is created on the first occurrence.
	 */
	public CodePointCounter (int c, String context) {
		super();
		count = 1;
		Character.getDirectionality(c);
	}
	
	public void increment() {
		count++;
	}

}
