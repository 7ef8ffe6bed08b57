package app.dict.core.style.color;

/**
 * The modes a palette colour has a value for. The names are the config's theme names.
 */
public enum ColorMode {
    NORMAL("Normal"),
    SEPIA("Sepia"),
    DARK("Dark");

    private final String value;

    ColorMode(String value) {
        this.value = value;
    }

    /**
     * Returns the config's spelling, e.g. "Dark", unlike name(), which gives "DARK".
     */
    public String getName() {
        return value;
    }
}
