/*
 * Registers the built-in English user-interface strings. applyStrings walks a table of key/text
 * pairs, adds an entry for each key to the config's language selection, and stores the text under
 * language code "en". Keys are grouped by prefix: menu items, buttons, audio download, search,
 * settings and sharing. No other language is touched here, so other translations have to be
 * supplied elsewhere. DictionaryConfig.initDefaults calls this after the colours, settings and
 * font size are set.
 */
package app.dict.config;

public class UiStrings {
    /**
     * Despite its name, the table holds more than menu labels. Search_Number_Found holds a format
     * pattern: "%,d" takes an integer count with grouping separators, so formatting 1234 in an
     * English locale gives "Found: 1,234".
     */
    private static final String[][] menuStrings = {
        {"Menu_Home",               "Home"},
        {"Menu_Search",             "Search"},
        {"Menu_Settings",           "Settings"},
        {"Menu_About",              "About"},
        {"Menu_Share_App",          "Share App"},
        {"Menu_Text_Appearance",    "Text Appearance"},
        {"Menu_Edit",               "Edit"},
        {"Button_OK",               "OK"},
        {"Button_Yes",              "Yes"},
        {"Button_No",               "No"},
        {"Button_Close",            "Close"},
        {"Button_Cancel",           "Cancel"},
        {"Button_Submit",           "Submit"},

        {"Audio_Download_Title",                "Audio Download"},
        {"Audio_Download_Confirm",              "Download audio file?"},
        {"Audio_Download_Auto",                 "Download automatically from now on"},
        {"Audio_Download_Connect",              "To download audio files, please connect to the internet."},
        {"Audio_Download_Error",                "Download Error:"},
        {"Audio_Downloading",                   "Downloading audio..."},
        {"Audio_Check_Connection",              "Please check your internet connection."},
        {"Audio_File_Not_Found",                "Audio file not found"},

        {"Search_Title",                "Search"},
        {"Search_Button",               "Search"},
        {"Search_Text_Hint",            "Search"},
        {"Search_Results_Title",        "Search:"},
        {"Search_Match_Whole_Words",    "Match whole words"},
        {"Search_Match_Accents",        "Match accents and tones"},
        {"Search_Searching",            "Searching..."},
        {"Search_Number_Found",         "Found: %,d"},
        {"Search_No_Matches_Found",     "No matches found"},

        {"Settings_Title",                  "Settings"},
        {"Settings_Category_Interface",     "User Interface"},
        {"Settings_Interface_Language",     "Language"},
        {"Settings_Layout_Direction",       "Layout direction"},
        {"Settings_Layout_Direction_LTR",   "Left to Right"},
        {"Settings_Layout_Direction_RTL",   "Right to Left"},
        {"Settings_Layout_Direction_Interface_Language",   "Direction of interface language"},
        {"Settings_Layout_Direction_Text",  "Direction of current text"},
        {"Settings_Keep_Screen_On",         "Keep screen on"},
        {"Settings_Share_Usage_Data",       "Share usage data"},

        {"Share_Apk_File",                      "Share App Installer File"},
        {"Share_Apk_File_Via",                  "Share App via"},
        {"Share_App_Link",                      "Share Link to App on Google Play"},
        {"Share_App_Link_Recommend",            "I can recommend this app:"},
        {"Share_App_Link_Via",                  "Share Link via"},

    };

    public static void applyStrings(DictionaryConfig config) {
        for (String[] row: menuStrings) {
            // Each row becomes a language entry keyed by its first cell, with the second cell as
            // the English text.
            config.getLanguageSelection().addEntry(row[0]).setText("en", row[1]);
        }
    }

}
