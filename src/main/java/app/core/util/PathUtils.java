package app.core.util;

/**
 * Static helpers for paths.
 */
public class PathUtils {
    private PathUtils() {
    }

    /**
     * Trims the path and writes its separators as '/', e.g. "images\bg.png" gives
     * "images/bg.png". Text without a separator is only trimmed.
     */
    public static String normalize(String path) {
        // Trimming comes first, e.g. " a\b " gives "a/b". A null path throws.
        return path.trim().replace('\\', '/');
    }
}
