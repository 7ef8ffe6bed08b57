package app.lexicon.core.shared.common.util;

import java.util.logging.Logger;

/**
 * Process-wide log of the diagnostics reported while a lexicon loads.
 */
public class Registry
{
    public static final Registry INSTANCE = new Registry();

    /**
     * Records go through java.util.logging under the name "Lexicon", at INFO level.
     */
    private final Logger logger = Logger.getLogger("Lexicon");


    /**
     * Writes a diagnostic record to the log
     * @param value The record; its text form is logged, and null or empty text is skipped
     */
    public void log(Object value)
    {
        String text = (value != null) ? value.toString() : "";

        if (!text.isEmpty())
            logger.info(text);
    }
}
