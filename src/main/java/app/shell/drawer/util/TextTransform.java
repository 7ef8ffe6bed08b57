package app.shell.drawer.util;

/**
 * Shifts each character of a text by the character at the same position of a key vector, which
 * repeats as often as the text needs; an empty vector leaves the text as it is.
 */
public class TextTransform {
    private final String vector;

    public TextTransform(String vector) {
        this.vector = (vector != null) ? vector : "";
    }

    public String transform(String text) {
        if (vector.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int x = 0; x < text.length(); x++) {
            // The cast keeps the low 16 bits, so large sums wrap around. For example, "abc" with a
            // one-character vector of code 1 gives "bcd".
            sb.append((char) (text.charAt(x) + vector.charAt(x % vector.length())));
        }
        return sb.toString();
    }
}
