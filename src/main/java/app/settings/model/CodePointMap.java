/*
 * Counts how often each code point occurs in a string, with one counter per distinct code point.
 * The first time a code point is seen it gets a counter starting at one, and each later sighting
 * increments that counter.
 */
package app.settings.model;

import app.util.StringUtil;
import java.util.HashMap;

/**
 * A set of counters for the code-points found in a text, keyed by code-point.
 */
public class CodePointMap extends HashMap<Integer, CodePointCounter> {

    public void addCodePoint (int codepoint, String context) {
        CodePointCounter c = get(codepoint);
        if (c != null)
            c.increment();
        else
            put (codepoint, new CodePointCounter(codepoint, context));
    }

    public void countCodePoints (String input) {

        if (StringUtil.hasText(input)) {

            int inputLen = input.length();

            int offset = 0;
            while (offset < inputLen) {

                int cp = input.codePointAt(offset);
                // Surrogate pairs take two chars, so stepping by charCount keeps the offset on
                // code point boundaries; for example, a supplementary character at offset 0 gives
                // next 2.
                int next = offset + Character.charCount(cp);

                String desc = input.substring(offset, next);

                addCodePoint(cp, desc);

                offset = next;
            }
        }

    }

}
