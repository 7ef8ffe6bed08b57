package app.dict.core.style.color;

import app.settings.model.display.DisplayRule;

/**
 * A palette colour: a display rule holding the colour's value for each mode.
 */
public class NamedColor extends DisplayRule {
    private boolean builtIn;

    public NamedColor(String name) {
        // The name becomes the rule name, which ColorPalette.find looks up in the display group.
        super(name);
    }

    /**
     * Marks a colour that comes from the built-in colour table rather than from the config.
     */
    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }
}
