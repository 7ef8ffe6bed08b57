package app.dict.core.style.color;

/**
 * A colour scheme from which the Normal mode colours are derived: a base colour of the palette in
 * ColorUtil, the shades used for the primary and link colours, and an accent colour.
 */
public class ColorScheme {
    private final String name;
    private final String baseColor;
    /**
     * Shades are ColorUtil shade names such as "500", which must match exactly to resolve.
     */
    private final String shade;
    private final String linkShade;
    private final String accentColor;

    /**
     * Values are stored unchecked. The built-in schemes pass a ColorUtil base name, shades "500"
     * and "900", and "#000000".
     */
    public ColorScheme(String name, String baseColor, String shade, String linkShade, String accentColor) {
        this.name = name;
        this.baseColor = baseColor;
        this.shade = shade;
        this.linkShade = linkShade;
        this.accentColor = accentColor;
    }

    public String getName() {
        return name;
    }

    public String getBaseColor() {
        return baseColor;
    }

    public String getShade() {
        return shade;
    }

    public String getLinkShade() {
        return linkShade;
    }

    public String getAccentColor() {
        return accentColor;
    }
}
