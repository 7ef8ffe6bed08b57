/*
 * Holds the default application settings as path/value string pairs and writes them into the
 * config's settings. DictionaryConfig.initDefaults calls applySettings after the colours are
 * applied. Every value is kept as a string, including flags such as "true" and numbers such as
 * "30" or "800", and nothing here parses or checks them.
 */
package app.dict.config;

public class SettingsDefaults {
    /**
     * The first cell is the setting path and the second its value. The omit-characters entry is a
     * single string with the characters separated by spaces, including an escaped double quote.
     */
    private static final String[][] defaultSettings = new String[][]{
        //path                                      value
        {"app-layout-direction",                    "ltr"},
        {"search",                                  "true"},
        {"replace-underscore-space",                "true"},

        {"omit-index-items-starting-with",          "true"},
        {"omit-index-items-starting-with-chars",    "? ( ) [ ] \" , ; * @ # | { }"},
        {"omit-index-items-starting-with-digit",    "true"},
        {"omit-index-items-longer-than",            "true"},
        {"omit-index-items-longer-than-number",     "30"},

        {"modify-single-entry-styles",              "true"},
        {"summary-gloss-part-of-speech",            "true"},

        {"audio-search-all",            "true"},
        {"text-font-size-slider",       "true"},
        {"text-line-height-slider",     "false"},

        {"splash-screen",                   "false"},
        {"splash-screen-duration",          "800"},
        {"splash-screen-ios",               "false"},
        {"splash-screen-duration-ios",      "800"},


        {"show-illustrations",              "false"},
        {"resize-illustrations",            "true"},
        {"resize-illustrations-width",      "480"},

        {"share-app-link",              "false"},
        {"share-apk-file",              "true"},

        {"settings-interface-language", "true"},
        {"settings-audio-download-mode", "true"},
        {"settings-keep-screen-on", "true"},


        {"settings-share-usage-data", "true"},
    };

    public static void applySettings(DictionaryConfig config) {
        for (String[] row: defaultSettings) {
            // Rows are written in table order with setValue, so if a path were listed twice, the
            // later row would be the one applied last.
            config.getSettings().setValue(row[0], row[1]);
        }
    }
}
