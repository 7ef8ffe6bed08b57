package app.dict.core.style.color;

import app.dict.config.DictionaryConfig;
import app.dict.core.util.ColorUtil;

import java.util.ArrayList;

/**
 * Shared colour helpers for the config's colour theme, and the built-in colour schemes: one per
 * base colour of ColorUtil, at shade 500 with links at shade 900. The "Indigo" scheme gives the
 * Normal colours of the built-in colour table.
 */
public class ThemeColors {
    private static final SchemeList colorSchemes = new SchemeList();

    /**
     * A list of colour schemes, found by name without regard to case.
     */
    public static class SchemeList extends ArrayList<ColorScheme> {
        /**
         * Returns null for a null name or when no scheme has the name.
         */
        public ColorScheme find(String name) {
            for (ColorScheme scheme : this) {
                // A null name matches no scheme, as equalsIgnoreCase(null) is false.
                if (scheme.getName().equalsIgnoreCase(name))
                    return scheme;
            }
            return null;
        }
    }

    /**
     * Builds the built-in schemes on first use; the config's colours are not changed here.
     */
    public static void initialize(DictionaryConfig config) {
        // Runs only while the list is empty, so repeated calls do not add the schemes twice.
        if (colorSchemes.isEmpty()) {
            for (String base : ColorUtil.getBaseColors()) {
                // E.g. base "Indigo" gives a scheme named "Indigo" with primary #3F51B5 and links
                // #1A237E.
                colorSchemes.add(new ColorScheme(base, base, "500", "900", "#000000"));
            }
        }
    }

    public static SchemeList getColorSchemes() {
        return colorSchemes;
    }

    /**
     * Returns the shade of the base colour, or the default when the base or shade is unknown.
     */
    public static String getColor(String base, String shade, String defaultColor) {
        String color = ColorUtil.getColor(base, shade);
        // E.g. ("Indigo", "950", "#000000") gives "#000000", as 950 is not a shade.
        return (color != null) ? color : defaultColor;
    }

    /**
     * Sets the colour's value for one mode, adding the colour to the palette when it is missing.
     */
    public static void setColor(ColorPalette palette, String name, String mode, String value) {
        NamedColor color = palette.find(name);

        if (color == null) {
            color = palette.add(name);
        }

        color.setValue(mode, value);
    }
}
