package app.dict.core.style.color;

import app.settings.model.display.DisplayGroup;
import app.settings.model.display.DisplayRule;

/**
 * The named colours of a config. They are kept as rules of the config's display group, so a colour
 * name used as a style value resolves to the same colour.
 */
public class ColorPalette {
    private final DisplayGroup group;

    public ColorPalette(DisplayGroup group) {
        this.group = group;
    }

    /**
     * Returns null when no colour has the name.
     */
    public NamedColor find(String name) {
        DisplayRule rule = group.findRule(name);
        // A rule of the same name that is not a NamedColor also gives null.
        return (rule instanceof NamedColor) ? (NamedColor) rule : null;
    }

    public NamedColor add(String name) {
        // There is no duplicate check; callers such as ThemeColors.setColor call find first.
        NamedColor color = new NamedColor(name);
        group.add(color);
        return color;
    }

    /**
     * Returns the value stored for the mode, which may be "#rrggbb" or the name of another colour;
     * "" when the palette has no such colour.
     */
    public String getColor(String name, String mode) {
        NamedColor color = find(name);
        return (color != null) ? color.resolveValue(mode) : "";
    }
}
