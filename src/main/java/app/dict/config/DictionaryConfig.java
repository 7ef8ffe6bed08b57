package app.dict.config;

import app.core.AppBase;
import app.dict.core.lib.common.style.render.RenderSettings;
import app.dict.core.style.color.ColorMode;
import app.dict.core.style.color.ColorPalette;
import app.settings.model.style.StyleSheet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DictionaryConfig extends AppBase {
    private ItemLabelList itemLabels;

    private Set<String> seenWords;

    private StyleSheet singleEntryStyle;

    private int defaultSize = 18;

    private final List<String> usedStyles = new ArrayList<>();

    private final RenderSettings renderSettings = new RenderSettings();

    private long downloadId;

    /**
     * Calling initDefaults() from the constructor runs before field initializers in subclasses, and
     * here it relies on defaultSize already being 18.
     */
    public DictionaryConfig() {
        initDefaults();
    }

    @Override
    public int getMaxFontSize() {
        return 60;
    }

    @Override
    public int getMinFontSize() {
        return 10;
    }

    /**
     * Order matters: colors and settings are applied before the text size and strings, and the
     * item labels, seen-word set and style sheet are replaced on every call.
     */
    @Override
    protected void initDefaults() {
        super.initDefaults();

        setProjectId("DAB");

        StyleBuilder.applyRules(this, ExportFormat.LIFT);

        // ColorTheme reads the color modes and scheme name from this config, so the style rules
        // are applied first.
        ColorTheme.applyColors(this);
        SettingsDefaults.applySettings(this);

        setFontSize(defaultSize);

        UiStrings.applyStrings(this);

        itemLabels = new ItemLabelList();
        seenWords = new HashSet<>();
        singleEntryStyle = new StyleSheet();
    }

    public String getTextColor() {
        return this.resolveReference(this.getPalette().getColor("TextColor", this.getThemeName()), this.getThemeName());
    }

    public ItemLabelList getItemLabels() {
        return itemLabels;
    }

    public StyleSheet getSingleEntryStyle() {
        return singleEntryStyle;
    }

    public Set<String> getSeenWords() {
        return seenWords;
    }

    public String getBackgroundColor() {
        return resolveStyle("ui.background", "background-color");
    }

    public boolean isAudioFilePrepared() {
        return getPreferences().getBoolean("audio-file-prepared", false);
    }

    public void setAudioFilePrepared(boolean value) {
        getPreferences().putBoolean("audio-file-prepared", value);
    }

    /**
     * The palette is a view of the display group, so the colours ColorTheme writes to it are the
     * ones resolveReference finds for colour names in style values.
     */
    public ColorPalette getPalette() {
        return new ColorPalette(getDisplayGroup());
    }

    public ColorMode[] getColorModes() {
        return ColorMode.values();
    }

    /**
     * The "color-scheme" setting; with no scheme set, ColorTheme keeps its table colours.
     */
    public String getColorSchemeName() {
        return getSettings().getValue("color-scheme");
    }

    /**
     * Names of the styles the config lists as used, in the order read.
     */
    public List<String> getUsedStyles() {
        return usedStyles;
    }

    /**
     * The style block is written with the same settings as the style rules.
     */
    public RenderSettings getDisplayOptions() {
        return getRenderSettings();
    }

    public RenderSettings getRenderSettings() {
        return renderSettings;
    }

    /**
     * The DownloadManager id of the latest audio download.
     */
    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long value) {
        downloadId = value;
    }

    /**
     * A one-line summary of the loaded config for the start-up log.
     */
    public String getDiagnostics() {
        return "theme=" + getThemeName() + " font-size=" + getFontSize() + " styles=" + getCssStyles().size();
    }
}
