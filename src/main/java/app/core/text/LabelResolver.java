package app.core.text;

import app.core.AppBase;
import app.settings.model.ResourceEntry;
import app.settings.model.StringCatalog;
import app.util.StringUtil;

/**
 * Looks up the interface strings of the loaded config (its language selection, filled by
 * UiStrings) in the interface language, falling back to English.
 */
public class LabelResolver {
    public static final LabelResolver INSTANCE = new LabelResolver();

    private static final String FALLBACK_LANGUAGE = "en";

    /**
     * Null until bind is called; getLabel then returns null for every key.
     */
    private AppBase config;

    private LabelResolver() {
    }

    /**
     * Uses the strings of this config from now on; called when a lexicon is attached.
     */
    public void bind(AppBase config) {
        this.config = config;
    }

    /**
     * The text of the key in the interface language, else in English. Null when no config is
     * bound or the key has no text.
     */
    public String getLabel(String key) {
        String text = null;
        if(config != null) {
            StringCatalog strings = config.getLanguageSelection();
            // A config without a language selection behaves like a missing key.
            ResourceEntry entry = (strings != null) ? strings.findEntry(key) : null;
            if(entry != null) {
                // The order is the config's interface language, then English, then the table's
                // fallback for English. A blank text counts as missing.
                text = entry.getText(strings.getLanguage());
                if(!StringUtil.hasText(text))
                    text = entry.getText(FALLBACK_LANGUAGE);
                if(!StringUtil.hasText(text))
                    text = entry.getTranslations().getValueOrDefault(FALLBACK_LANGUAGE);
            }
        }
        return text;
    }
}
