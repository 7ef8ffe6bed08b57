/*
 * Builds the colour palette for every colour mode. applyColors first initialises ThemeColors from
 * the config, then copies the built-in table into the config's palette, one value per mode. If the
 * configured colour scheme is found, it then overwrites several Normal-mode colours, and the Dark
 * link colour, with shades of the scheme's base colour. The table must be written before the
 * scheme overrides, because the table pass sets every mode of each listed colour.
 */
package app.dict.config;

import app.dict.core.style.color.ColorMode;
import app.dict.core.style.color.ColorPalette;
import app.dict.core.style.color.ColorScheme;
import app.dict.core.style.color.NamedColor;
import app.dict.core.style.color.ThemeColors;
import app.dict.core.util.ColorUtil;
import app.util.StringUtil;

public class ColorTheme extends ThemeColors {
    /**
     * Each row holds a colour name followed by its Normal, Sepia and Dark values, in that order,
     * and modeIndex picks the column. A cell is either a literal colour or the name of another
     * row, such as "PrimaryColor". Such names are stored unchanged; DictionaryConfig.getTextColor
     * later resolves them with resolveReference. Every row needs four cells, or reading the Dark
     * column fails.
     */
    private static final String[][] colorTable = new String[][]{
        //base                      normal      sepia       dark
        {"PrimaryColor",            "#3F51B5",  "#4E342E",  "#181818"},
        {"PrimaryDarkColor",        "#303F9F",  "#3E2723",  "#121212"},
        {"AccentColor",             "#000000",  "#3E2723",  "#121212"},
        {"ActionBarColor",          "PrimaryColor",        "PrimaryColor",        "PrimaryColor"},
        {"StatusBarColor",          "PrimaryDarkColor",    "PrimaryDarkColor",    "PrimaryDarkColor"},

        {"TextColor",               "#000000",  "#5a4129",  "#e0e0e0"},
        {"BackgroundColor",         "#f0f0f0",  "#e9d8ba",  "#000000"},

        {"TitleBackgroundColor",    "#c5cae9",  "#e9d8ba",  "#303030"},
        {"TabBackgroundColor",      "#c5cae9",  "#e9d8ba",  "#303030"},
        {"TabTextColor",            "#000000",  "#5a4129",  "#e0e0e0"},

        {"DialogBackgroundColor",   "#f0f0f0",  "#e9d8ba",  "#202020"},
        {"PopupBackgroundColor",    "#e6e6e6",  "#e9d8ba",  "#101010"},

        {"DialogButtonColor",       "PrimaryColor",        "PrimaryColor",        "#e0e0e0"},
        {"TextHighlightColor",      "#d9d9d9",  "",         "#404040"},

        {"LinkColor",               "#000080",  "#513a24",  "cyan"},

        {"ShareButtonColor",        "PrimaryColor",        "PrimaryColor",        "PrimaryColor"},
        {"ShareButtonTextColor",    "#ffffff",  "#ffffff",  "#ffffff"},

        {"DrawerBackgroundColor",   "#FFFFFF",  "#e9d8ba",  "#101010"},
        {"DrawerItemTextColor",     "#212121",  "#212121",  "#D0D0D0"},
        {"DrawerItemIconColor",     "#757575",  "#757575",  "#C0C0C0"},

        {"TextColor1",             "#000080",  "#000080",  "#00FFFF"}, //darkBlue              cyan
        {"TextColor2",             "#800000",  "#800000",  "#800000"}, //darkRred              darkRred
        {"TextColor3",             "#008000",  "#008000",  "#008000"}, //darkGreen             darkGreen
        {"TextColor4",             "#800080",  "#800080",  "#800080"}, //darkMagenta           darkMagenta
        {"TextColor5",             "#0000FF",  "#0000FF",  "#FFFFFF"}, //blue                  white
        {"TextColor6",             "#FF0000",  "#FF0000",  "#FFFFFF"}, //red                   white
        {"TextColor7",             "#0000FF",  "#0000FF",  "#FFFFFF"},
        {"TextColor8",             "#0000FF",  "#0000FF",  "#FFFFFF"},

        {"SearchTextColor",             "#000000",  "#000000",  "#e0e0e0"},
        {"SearchButtonColor",           "#505050",  "#505050",  "#505050"},
        {"SearchButtonTextColor",       "#FFFFFF",  "#FFFFFF",  "#FFFFFF"},
        {"SearchProgressButtonColor",   "#a0a0a0",  "#a0a0a0",  "#a0a0a0"},
        {"SearchProgressButtonTextColor", "#FFFFFF",  "#FFFFFF",  "#FFFFFF"},

        {"SettingsTitleColor",      "#000000",  "#000000",  "#e0e0e0"},
        {"SettingsSummaryColor",    "#606060",  "#606060",  "#b0b0b0"},
        {"SettingsSeparatorColor",  "#e0e0e0",  "#c9c2c0",  "#404040"}

    };

    public static void applyColors(DictionaryConfig config) {
        // ThemeColors is initialised from the config before any of the scheme and shade lookups
        // below.
        ThemeColors.initialize(config);

        // DictionaryConfig builds each palette over the same display group, so this instance sees
        // the colours that applyColorTable adds through its own getPalette calls.
        ColorPalette palette = config.getPalette();

        // Running the table first matters: it rewrites all modes of each row, so it would wipe out
        // any scheme colour set before it.
        applyColorTable(config, colorTable);

        // When find yields null, the block below is skipped and only the table values remain.
        ColorScheme colorInfo = ThemeColors.getColorSchemes().find(config.getColorSchemeName());

        // Derive the Normal mode colors from the selected color scheme
        if (colorInfo != null) {
            String base = colorInfo.getBaseColor();

            // The primary colour comes from ColorUtil with no default. The other shades below go
            // through ThemeColors.getColor with a default colour string as the third argument.
            String primary = ColorUtil.getColor(base, colorInfo.getShade());

            // The dark shade is one step darker than the scheme shade: below 1000 add 200, e.g.
            // 500 becomes 700; from 1000 upward add 100.
            int level = StringUtil.toInt(colorInfo.getShade());

            if (level < 1000)
                level += 200;
            else
                level += 100;

            String link = ThemeColors.getColor(base, colorInfo.getLinkShade(), "#000000");
            // The computed level is turned back into a shade name, so shade "500" asks for shade
            // "700".
            String primaryDark = ThemeColors.getColor(base, Integer.toString(level), "#000000");
            String lightShade = ThemeColors.getColor(base, "100", "#e0e0e0");

            // Only the Normal column is replaced here; Sepia and Dark keep their table values,
            // apart from LinkColor below.
            ThemeColors.setColor(palette, "PrimaryColor", "Normal", primary);

            ThemeColors.setColor(palette, "PrimaryDarkColor", "Normal", primaryDark);
            ThemeColors.setColor(palette, "AccentColor", "Normal", colorInfo.getAccentColor());

            // The same "100" shade backs both the title and tab backgrounds, and it also serves as
            // the Dark link colour.
            ThemeColors.setColor(palette, "TitleBackgroundColor", "Normal", lightShade);
            ThemeColors.setColor(palette, "TabBackgroundColor", "Normal", lightShade);

            // LinkColor takes the link-shade color in Normal mode and the light "100" shade in
            // Dark mode.
            ThemeColors.setColor(palette, "LinkColor", "Normal", link);
            ThemeColors.setColor(palette, "LinkColor", "Dark", lightShade);
        }
    }

    /**
     * For each row, the named colour is reused if the palette already has it and added otherwise.
     * It then gets one value per colour mode and is flagged as built-in.
     */
    private static void applyColorTable(DictionaryConfig config, String[][] table) {
        for (String[] data : table) {
            String key = data[0];

            NamedColor color = config.getPalette().find(key);

            if (color == null) {
                color = config.getPalette().add(key);
            }

            for (ColorMode mode : config.getColorModes()) {
                // A mode named anything other than Normal, Sepia or Dark reads column 1. For
                // example, "Sepia" maps to column 2, so PrimaryColor gets "#4E342E".
                int column = modeIndex(mode.getName());

                String value = data[column];

                color.setValue(mode.getName(), value);
            }

            // The flag is set on every table colour, including ones that were already present
            // before this pass.
            color.setBuiltIn(true);
        }
    }

    // Column of the color table for a color mode; unknown modes use the Normal column
    private static int modeIndex(String mode) {
        int index = 1;

        // A null mode name throws a NullPointerException here.
        if (mode.equals("Normal")) {
            index = 1;
        } else if (mode.equals("Sepia")) {
            index = 2;
        } else if (mode.equals("Dark")) {
            index = 3;
        }

        return index;
    }
}
