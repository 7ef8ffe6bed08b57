package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for strings: emptiness tests, Unicode normalization, splitting, numbers in text,
 * file names and link encoding.
 */
public class StringUtil {
    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final Pattern SIMPLE_NAME = Pattern.compile("[A-Za-z0-9._-]*");

    private StringUtil() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return (s == null) || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for null, "" or text of whitespace only.
     */
    public static boolean isBlank(String s) {
        return (s == null) || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * True when the text holds something other than whitespace, the same as isNotBlank.
     */
    public static boolean hasText(String s) {
        return isNotBlank(s);
    }

    /**
     * The composed (NFC) form, so that "e" plus a combining accent equals the single accented
     * letter. Null stays null.
     */
    public static String normalize(String s) {
        return (s != null) ? Normalizer.normalize(s, Normalizer.Form.NFC) : null;
    }

    /**
     * Strips the diacritics, e.g. "été" gives "ete". Null stays null.
     */
    public static String removeAccents(String s) {
        if (s == null)
            return null;
        String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
        return Normalizer.normalize(decomposed.replaceAll("\\p{M}+", ""), Normalizer.Form.NFC);
    }

    /**
     * Turns each run of whitespace into one space, so the text can be split on single spaces.
     */
    public static String normalizeWhitespace(String s) {
        return s.replaceAll("\\s+", " ");
    }

    /**
     * Splits on every occurrence of the separator, e.g. "pt-BR" on '-' gives [pt, BR]. Empty parts
     * at the end are dropped, as String.split does.
     */
    public static List<String> split(String s, char separator) {
        // The separator is quoted, so regex characters such as '.' or '|' split literally.
        return new ArrayList<>(Arrays.asList(s.split(Pattern.quote(String.valueOf(separator)))));
    }

    /**
     * The first n characters, or the whole text when it is shorter.
     */
    public static String left(String s, int n) {
        // A negative n gives "".
        return s.substring(0, Math.max(0, Math.min(n, s.length())));
    }

    /**
     * The last n characters, or the whole text when it is shorter.
     */
    public static String right(String s, int n) {
        // For example, "abcdef" with 2 gives "ef"; a negative n gives "".
        return s.substring(s.length() - Math.max(0, Math.min(n, s.length())));
    }

    /**
     * The text cut to at most n characters.
     */
    public static String truncate(String s, int n) {
        return left(s, n);
    }

    /**
     * The number the text holds, or 0 when it is not a whole number.
     */
    public static int toInt(String s) {
        // Surrounding spaces are allowed. A value outside the int range, such as "3000000000", is
        // not an integer and gives 0.
        return isInteger(s) ? Integer.parseInt(s.trim()) : 0;
    }

    /**
     * A position read from the text, or -1 when it is not a whole number.
     */
    public static int toIndex(String s) {
        return isInteger(s) ? Integer.parseInt(s.trim()) : -1;
    }

    /**
     * True when the text parses as an int, e.g. "42" or "-3".
     */
    public static boolean isInteger(String s) {
        if (isBlank(s))
            return false;
        try {
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * True when the text is one or more digits and nothing else.
     */
    public static boolean isNumeric(String s) {
        // \d matches ASCII digits only here, so a sign, a space or "" gives false.
        return isNotEmpty(s) && DIGITS.matcher(s).matches();
    }

    /**
     * The first run of digits in the text, e.g. 12 for "E12", or -1 when there is none.
     */
    public static int extractNumber(String s) {
        // Null is read as "" and so gives -1.
        Matcher matcher = DIGITS.matcher((s != null) ? s : "");
        return matcher.find() ? Integer.parseInt(matcher.group()) : -1;
    }

    /**
     * "true" or "false" in any case gives that value; anything else gives the default.
     */
    public static boolean parseBooleanOr(String s, boolean defaultValue) {
        if ("true".equalsIgnoreCase(s))
            return true;
        if ("false".equalsIgnoreCase(s))
            return false;
        return defaultValue;
    }

    /**
     * The last component of a path or href, e.g. "audio/a b.mp3" gives "a b.mp3".
     */
    public static String getFileName(String path) {
        // Both '/' and '\' count. With neither, lastIndexOf gives -1 and the whole path is
        // returned.
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    public static String fileNameOf(String path) {
        return getFileName(path);
    }

    /**
     * URL-encodes the text for a link target; spaces become "%20".
     */
    public static String encodeForUrl(String s) {
        try {
            // URLEncoder writes a space as '+', and a '+' in the input is already "%2B", so only
            // spaces become "%20".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            return s;
        }
    }

    /**
     * Decodes an encoded link target. Text that cannot be decoded is returned as it is.
     */
    public static String decodeLink(String s) {
        try {
            // A '+' decodes to a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, and the input comes back unchanged.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            return s;
        }
    }

    /**
     * The text after the last dot of the file name, without the dot, or "" when there is none.
     * For example "dict-2.1.apk" gives "apk".
     */
    public static String getExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // A dot only counts after the last '/', so "v1.2/readme" gives "". ".hidden" gives
        // "hidden".
        return (dot > fileName.lastIndexOf('/')) ? fileName.substring(dot + 1) : "";
    }

    /**
     * The file name without its extension and dot, e.g. "dict.apk" gives "dict".
     */
    public static String stripExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return (dot > fileName.lastIndexOf('/')) ? fileName.substring(0, dot) : fileName;
    }

    /**
     * Replaces every character that does not belong in a file name with '_'.
     */
    public static String toFileName(String s) {
        // \p{L} and \p{N} keep letters and digits of any script, e.g. "été 1/2" gives "été_1_2".
        return s.replaceAll("[^\\p{L}\\p{N}._-]", "_");
    }

    /**
     * True when the name holds only ASCII letters, digits, '.', '_' and '-' (an empty name
     * included).
     */
    public static boolean isSimpleName(String s) {
        // Null counts as simple.
        return (s == null) || SIMPLE_NAME.matcher(s).matches();
    }

    /**
     * Writes line breaks as the escaped form "\n" (a backslash followed by 'n') that the text
     * already uses between rows, so both forms split the same way.
     */
    public static String replaceEscapedNewlines(String s) {
        // "\r\n" is replaced first, so it becomes one escaped break instead of a carriage return
        // followed by one.
        return s.replace("\r\n", "\\n").replace("\n", "\\n");
    }

    public static String booleanToString(boolean value) {
        return value ? "true" : "false";
    }

    /**
     * Keeps the first and last n characters with "..." between them, e.g. "a1b2c3d4" with 2 gives
     * "a1...d4". Text no longer than that is returned as it is.
     */
    public static String shorten(String s, int n) {
        // Shortening must save characters: at 2n+3 or fewer the result would be no shorter. For
        // example, "a1b2c3d4" (8 characters) with 3 is kept.
        if (s.length() <= (2 * n) + 3)
            return s;
        return left(s, n) + "..." + right(s, n);
    }

    /**
     * Repeats the text until it is at least n characters long, e.g. "123" with 7 gives
     * "123123123". An empty text is filled with '0'.
     */
    public static String extendToLength(String s, int n) {
        String unit = isEmpty(s) ? "0" : s;
        StringBuilder sb = new StringBuilder(unit);
        // Text already n long or longer comes back unchanged. Otherwise the result can pass n by
        // up to one unit length less one.
        while (sb.length() < n)
            sb.append(unit);
        return sb.toString();
    }
}
