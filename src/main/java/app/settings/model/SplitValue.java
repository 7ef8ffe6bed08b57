/*
 * Breaks a pipe-separated value into its first two parts, trimmed.
 */
package app.settings.model;

import app.util.StringUtil;
import java.util.List;

/**
 * A pipe-separated value, split into its parts.
 */
public class SplitValue {

    private String training;
    private String points;

    public SplitValue (String value) {
        // A value without a pipe, or one starting with a pipe, leaves both parts null; "a | b"
        // gives "a" and "b".
        if (value.contains("|") && ! value.startsWith("|")) {
            List<String> parts = StringUtil.split(value, '|');
            training = parts.get(0).trim();
            points = (parts.size() > 1) ? parts.get(1).trim() : "";
        }
    }

}
