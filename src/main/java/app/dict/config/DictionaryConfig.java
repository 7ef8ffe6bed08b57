package app.dict.config;

import app.dict.core.AppConfig;
import app.settings.model.style.StyleSheet;

import java.util.HashSet;
import java.util.Set;

public class DictionaryConfig extends AppConfig {
    private ItemLabelList theme;

    private Set<String> seenWords;

    private StyleSheet display;

    private int defaultSize = 18;

    /**
     * Calling initialize() from the constructor runs before field initializers in subclasses, and
     * here it relies on defaultSize already being 18.
     */
    public DictionaryConfig() {
        initialize();
    }

    @Override
    public int getMaxTextSize() {
        return 60;
    }

    @Override
    public int getMinTextSize() {
        return 10;
    }

    /**
     * Order matters: colors and settings are applied before the text size and strings, and the
     * theme, seen-word set and style sheet are replaced on every call.
     */
    @Override
    protected void initialize() {
        super.initialize();

        setProductCode("DAB");

        StyleBuilder.applyRules(this, ExportFormat.LIFT);

        // ColorTheme reads the color modes and scheme name from this config, so the style rules
        // are applied first.
        ColorTheme.applyColors(this);
        SettingsDefaults.applySettings(this);

        setTextSize(defaultSize);

        UiStrings.applyStrings(this);

        theme = new ItemLabelList();
        seenWords = new HashSet<>();
        display = new StyleSheet();
    }

    public String getTextColor() {
        return this.resolveColor(this.getPalette().getColor("TextColor", this.getColorMode()), this.getColorMode());
    }

    public ItemLabelList getTheme() {
        return theme;
    }

    public StyleSheet getDisplay() {
        return display;
    }

    public Set<String> getSeenWords() {
        return seenWords;
    }

    public String getBackgroundColor() {
        return getStyleValue("ui.background", "background-color");
    }

    public boolean isAudioFilePrepared() {
        return getPreferences().getBoolean("audio-file-prepared", false);
    }

    public void setAudioFilePrepared(boolean value) {
        getPreferences().setBoolean("audio-file-prepared", value);
    }
}
