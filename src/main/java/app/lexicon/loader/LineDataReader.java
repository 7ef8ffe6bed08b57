/*
 * Reads the stream line by line, splits each line that does not start with # at its first tab into
 * a key and value, adds each pair to the section, and marks the section flagged once input ends.
 */
package app.lexicon.loader;

import app.util.StringUtil;
import app.dict.model.EntryIndex;
import app.dict.model.IndexBuilder;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Loads tab-separated key-value lines into an {@link EntryIndex} section.
 */
public class LineDataReader {
	public LineDataReader(IndexBuilder dictionary) {
	}
	public void load(EntryIndex section, InputStream inputStream) {
		Scanner scanner = new Scanner(inputStream);
		while(scanner.hasNextLine()) {
			String line = scanner.nextLine();
			if(!line.startsWith("#")) { // skip comment lines
				int index = line.indexOf("\t"); // line format -> key-value
				if(index >= 0) {
					String key = StringUtil.left(line, index);
					// The count length-index-1 is the number of characters after the tab: for
					// "ab\tcd", 5-2-1 = 2.
					String value = StringUtil.right(line, (line.length()-index)-1);
					section.addSection(key, value);
				}
			}
		}
		scanner.close();
		section.setFlagged(true);
	}
}
