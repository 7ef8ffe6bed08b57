/*
 * Holds the app's display, style, language, font and settings state on top of AppOptions, with
 * subclasses supplying the font-size bounds. initDefaults builds the collections and sets the
 * starting values, so most getters return null until it has run. Bookmarks, text styles and cached
 * preferences are instead created on first request. Style lookups go from the style sheet to a
 * rule, and resolveReference then follows names through the display group's rules until it reaches
 * a "#" value or a name that maps to itself. Values written through setSettingValue,
 * setInputButtons or setAudioDownloadMode all land in the settings map, which initDefaults also
 * passes to the search configuration.
 */
package app.core;

import app.core.util.PathUtils;
import app.util.StringUtil;
import app.lang.config.Entry;
import app.lang.config.Purpose;
import app.settings.model.AccessPolicy;
import app.settings.model.ActiveComponentList;
import app.settings.model.AppOptions;
import app.settings.model.AudioDownloadMode;
import app.settings.model.LayoutDirection;
import app.settings.model.ListPreferences;
import app.settings.model.LocalizedTextList;
import app.settings.model.ParagraphList;
import app.settings.model.PlacedSpanList;
import app.settings.model.ProjectFiles;
import app.settings.model.PropertyMap;
import app.settings.model.SearchConfig;
import app.settings.model.SettingValue;
import app.settings.model.SettingsMap;
import app.settings.model.SourceList;
import app.settings.model.SplitValueSet;
import app.settings.model.SplitValueSetList;
import app.settings.model.StringCatalog;
import app.settings.model.ThemeSettings;
import app.settings.model.TrialPeriod;
import app.settings.model.color.ColorScheme;
import app.settings.model.counter.Counters;
import app.settings.model.display.DisplayGroup;
import app.settings.model.display.DisplayItem;
import app.settings.model.display.DisplayItemList;
import app.settings.model.display.DisplayRule;
import app.settings.model.font.FontList;
import app.settings.model.font.FontSettings;
import app.settings.model.style.StyleDeclaration;
import app.settings.model.style.StyleRule;
import app.settings.model.style.StyleSheet;
import app.settings.model.view.ScreenOptions;

public abstract class AppBase extends AppOptions {
    /**
     * These are the bounds reported by getMinPageWidth and getMaxPageWidth; pageWidth itself is
     * not checked against them in this class.
     */
    private static final int MIN_PAGE_WIDTH = 100;
    private static final int MAX_PAGE_WIDTH = 250;

    /**
     * Starts as DisplayItem.DEFAULT_THEME. isDarkTheme compares it with "Dark", and resolveStyle
     * passes it to display rules to pick a theme-specific value.
     */
    private String themeName;
    private long timestamp;

    private DisplayGroup displayGroup;
    private DisplayItemList displayItems;

    private StyleSheet cssStyles;
    private StringCatalog languageSelection;

    private LocalizedTextList bookmarks;
    private PlacedSpanList textStyles;

    private int pageWidth;
    private int fontSize;
    /**
     * This is the key-value store for string settings. initDefaults creates it and passes it to
     * the SearchConfig constructor, so it must exist before searchConfig is built.
     */
    private PropertyMap settings;
    private ListPreferences listPreferences;
    private ActiveComponentList languages;
    /**
     * This is the parsed form of the "input-buttons" setting, and setInputButtons rebuilds it from
     * scratch.
     */
    private SplitValueSetList inputButtons;
    private Counters counters;
    private ScreenOptions screenOptions;
    private String versionName;
    private FontList fontList;
    private FontSettings fontSettings;
    private ParagraphList imageSet;
    private AccessPolicy layoutSettings;
    private TrialPeriod viewPrefs;
    private SettingsMap preferences;
    /**
     * Created on first use by getCachedPreferences, so it stays separate from preferences, which
     * initDefaults creates.
     */
    private SettingsMap cachedPreferences;
    private String projectId;
    private SourceList audioSources;
    private ProjectFiles projectFiles;
    private ThemeSettings themeSettings;
    private SearchConfig searchConfig;
    private ColorScheme colorScheme;

    public AppBase() {
        this.themeName = DisplayItem.DEFAULT_THEME;
        this.timestamp = 0;
    }

    public ListPreferences getListPreferences() { return listPreferences; }

    public int getFontSize() {
        return fontSize;
    }

    public ScreenOptions getScreenOptions() { return screenOptions; }

    public ParagraphList getImageSet() {
        return imageSet;
    }

    public ActiveComponentList getLanguages() {
        return languages;
    }

    public FontList getFontList() {
        return fontList;
    }

    public FontSettings getFontSettings() {
        return fontSettings;
    }

    public int getPageWidth() {
        return pageWidth;
    }

    /**
     * Upper bound used by increaseFontSize and setFontSize.
     */
    public abstract int getMaxFontSize();

    public int getMaxPageWidth() {
        return MAX_PAGE_WIDTH;
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    /**
     * Lower bound used by decreaseFontSize and setFontSize.
     */
    public abstract int getMinFontSize();

    public int getMinPageWidth() {
        return MIN_PAGE_WIDTH;
    }

    public SettingsMap getPreferences() {
        return preferences;
    }

    public AccessPolicy getLayoutSettings() {
        return layoutSettings;
    }

    public String resolveStyle(String selector, String key) {
        return resolveStyleWith(selector, key, getThemeName());
    }

    /**
     * Returns "" when the selector has no rule. Otherwise it takes the rule's value for the key
     * and passes it through resolveReference with the given theme. getCssStyles is null until
     * initDefaults has run.
     */
    public String resolveStyleWith(String selector, String key, String theme) {
        String value = "";
        StyleRule rule = getCssStyles().findRule(selector);
        if(rule != null)
            value = resolveStyleValue(rule, key, theme);
        return value;
    }

    public String resolveStyleInTheme(StyleRule rule, String key) {
        return resolveStyleValue(rule, key, getThemeName());
    }

    /**
     * A null rule gives "" instead of a failure, so callers can pass the result of a lookup that
     * found no rule.
     */
    public String resolveStyleValue(StyleRule rule, String key, String theme) {
        String value;
        if(rule != null) {
            String rawValue = rule.getValue(key);
            value = resolveReference(rawValue, theme);
        }
        else
            value = "";
        return value;
    }

    /**
     * Unlike resolveStyleWith, this returns the rule's raw value without following display-group
     * references or normalizing it.
     */
    public String lookupStyleValue(String selector, String key) {
        String value = "";
        StyleDeclaration rule = getCssStyles().findRule(selector);
        if(rule != null)
            value = rule.getValue(key);
        return value;
    }

    public StyleSheet getCssStyles() {
        return cssStyles;
    }

    public SettingsMap getCachedPreferences() {
        if(cachedPreferences == null)
            cachedPreferences = new SettingsMap();
        return cachedPreferences;
    }

    public StringCatalog getLanguageSelection() {
        return languageSelection;
    }

    public boolean isExpiryShown() {
        return getPreferences().getBoolean("expiry-shown", false);
    }

    /**
     * settings is created by initDefaults, so this needs that call first.
     */
    public boolean hasSetting(String key) {
        return settings.hasKey(key);
    }

    public boolean hasFonts() {
        return !fontList.isEmpty();
    }

    // Add a new disabled item
    public void addItem(String itemText) {
         addItemEnabled(itemText, false);
    }

    /**
     * Steps up by one only while below the subclass maximum, so repeated calls stop at that
     * maximum.
     */
    public void increaseFontSize() {
        if(fontSize < getMaxFontSize())
            ++fontSize;
    }

    // Add a new item with the given enabled state
    public void addItemEnabled(String itemText, boolean enabled) {
        DisplayItem menuItem = new DisplayItem(itemText);
        menuItem.setEnabled(enabled);
        displayItems.add(menuItem);
    }

    /**
     * The constructor does not call this method, so the fields built here stay null until a
     * subclass or caller invokes it.
     */
    protected void initDefaults() {
        displayGroup = new DisplayGroup("main");
        displayItems = new DisplayItemList();
        versionName = "";
        layoutSettings = new AccessPolicy();
        counters = new Counters();
        viewPrefs = new TrialPeriod();
        screenOptions = new ScreenOptions();

        // These values are not checked against getMinFontSize or getMaxFontSize here. A page width
        // of 120 lies inside the 100 to 250 range.
        fontSize = 17;
        pageWidth = 120;
        fontList = new FontList();
        fontSettings = new FontSettings();
        colorScheme = new ColorScheme();

        settings = new PropertyMap();
        listPreferences = new ListPreferences();

        // The image list starts with eight named entries, in this order.
        imageSet = new ParagraphList();
        imageSet.addParagraph("launcher");
        imageSet.addParagraph("notification");
        imageSet.addParagraph("splash");
        imageSet.addParagraph("ios-launcher");
        imageSet.addParagraph("ios-splash");
        imageSet.addParagraph("illustration");
        imageSet.addParagraph("border");
        imageSet.addParagraph("drawer");

        // textStyles is left null so that getTextStyles creates it on first use; bookmarks below
        // follows the same pattern.
        textStyles = null;

        themeSettings = new ThemeSettings();
        inputButtons = new SplitValueSetList();
        projectFiles = new ProjectFiles();
        // The settings map created just above is passed in, so its construction must come first.
        searchConfig = new SearchConfig(settings);
        audioSources = new SourceList();

        bookmarks = null;
        cssStyles = new StyleSheet(this);
        languages = new ActiveComponentList();
        languageSelection = new StringCatalog();
        preferences = new SettingsMap();
    }

    public void onDisplayGroup(DisplayGroup displayGroup) {

    }

    /**
     * Only the exact, case-sensitive name "Dark" counts; a null or empty theme name is not dark.
     */
    public boolean isDarkTheme() {
        String theme = getThemeName();
        return StringUtil.hasText(theme) && theme.equals("Dark");
    }

    /**
     * Registers the code twice: as an interface-purpose entry in the language list, and as a
     * "Language_<code>" string in the catalog. For example, "fr" adds "Language_fr".
     * addLanguageSetting builds the same "Language_" keys for each active language.
     */
    public Entry addLanguage(String languageCode) {
        Entry language = new Entry(languageCode);
        language.setPurpose(Purpose.INTERFACE);
        getLanguages().add(language);
        getLanguageSelection().addEntry("Language_" + languageCode);
        return language;
    }

    public boolean isGrandroidLoaded() {
        return getPreferences().getBoolean("grandroid-loaded", false);
    }

    /**
     * "input-buttons" is also parsed into inputButtons, and "interface-language" switches the
     * language of the interface strings. The text itself is always stored in settings.
     */
    public SettingValue setSettingValue(String id, String value) {
        if(id.equals("input-buttons"))
            setInputButtons(value);
        else if(id.equals("interface-language"))
            getLanguageSelection().setLanguage(value);
        return settings.put(id, value);
    }

    /**
     * A null or empty value is returned unchanged, and a value starting with "#" is kept as it is.
     * Any other value is looked up as a rule name in the display group. The rule's value for the
     * theme is followed recursively until it starts with "#" or equals the name just looked up.
     * For example, "accent" leads to "primary", which leads to "#3366FF", and the result is
     * "#3366FF". If no rule is named "accent", the result is PathUtils.normalize("accent").
     */
    public String resolveReference(String value, String theme) {
        if(StringUtil.hasText(value)) {
            if(!value.startsWith("#")) {
                DisplayRule rule = getDisplayGroup().findRule(value);
                if(rule != null) {
                    String ruleValue = rule.resolveValue(theme);
                    // The equality check keeps a rule whose value names the rule itself from
                    // recursing on the same name again.
                    if(!ruleValue.startsWith("#") && !ruleValue.equals(value))
                        value = resolveReference(ruleValue, theme);
                    else
                        value = ruleValue;
                }
            }
            if(!value.startsWith("#"))
                value = PathUtils.normalize(value);
        }
        return value;
    }

    /**
     * Steps down by one only while above the subclass minimum.
     */
    public void decreaseFontSize() {
        if(fontSize > getMinFontSize())
            --fontSize;
    }

    public void setProjectId(String value) { projectId = value; }

    public ThemeSettings getThemeSettings() { return themeSettings; }

    public void setVersionName(String value) {
        versionName = value;
    }

    public ProjectFiles getProjectFiles() { return projectFiles; }

    public void setThemeName(String value) {
        themeName = value;
    }

    /**
     * Reads the "app-layout-direction" string from settings, the same key that
     * addLayoutDirectionSetting offers on the settings screen.
     */
    public LayoutDirection getLayoutDirection() {
        return LayoutDirection.fromValue(getSettings().getValue("app-layout-direction"));
    }

    public void setTimestamp(long value) {
        timestamp = value;
    }

    public String getProjectId() { return projectId; }

    /**
     * The mode is stored as its string value under "audio-download-mode", and getAudioDownloadMode
     * reads it back through fromValue.
     */
    public void setAudioDownloadMode(AudioDownloadMode mode) {
        getSettings().putValue("audio-download-mode", mode.getValue());
    }

    public SearchConfig getSearchConfig() { return searchConfig; }

    /**
     * The search options, which tell whether the search's word index is built.
     */
    public SearchConfig getIndexing() { return searchConfig; }

    public void setExpiryShown(boolean value) {
        getPreferences().putBoolean("expiry-shown", value);
    }

    public SourceList getAudioSources() { return audioSources; }

    // Set font size
    public void setFontSize(int size) {
        fontSize = size;
        // Clamps the size to the subclass range. With a minimum of 12 and a maximum of 30,
        // setFontSize(40) gives 30 and setFontSize(5) gives 12. The minimum check runs second, so
        // it wins if the two bounds cross.
        if(fontSize > getMaxFontSize())
            fontSize = getMaxFontSize();
        if(fontSize < getMinFontSize())
            fontSize = getMinFontSize();
    }

    /**
     * Builds a new list on each call, holding the same item objects as displayItems.
     */
    public DisplayItemList getEnabledDisplayItems() {
        DisplayItemList enabledItems = new DisplayItemList();
        for(DisplayItem displayItem : displayItems) {
            if(displayItem.isEnabled())
                enabledItems.add(displayItem);
        }
        return enabledItems;
    }

    /**
     * The raw text is stored in settings first, then re-parsed. Rows are split where the text,
     * after trimming and replaceEscapedNewlines, contains a backslash followed by "n". Each
     * non-blank row becomes one set, and its entries are split on single spaces. Consecutive
     * spaces give empty entries, which are added as empty strings.
     */
    public void setInputButtons(String buttonText) {
        getSettings().putValue("input-buttons", buttonText);
        // Clearing here means a repeated call replaces the earlier rows instead of appending to
        // them.
        inputButtons.clear();
        // Rows are separated by a literal backslash followed by 'n'
        final String tempSeparator = "\\\\n";

        buttonText = StringUtil.replaceEscapedNewlines(buttonText.trim());

        String[] values = buttonText.split(tempSeparator);
        for(String entrySet : values) {
            entrySet = entrySet.trim();
            if(entrySet.length() > 0) {
                SplitValueSet splitValueSet = inputButtons.addEntrySet();
                String[] entries = entrySet.split(" ");
                for (String entry : entries) {
                    entry = entry.trim();
                    splitValueSet.addEntry(entry);
                }
            }
        }
    }

    /**
     * Created on first request; initDefaults resets it to null.
     */
    public PlacedSpanList getTextStyles() {
        if(textStyles == null)
            textStyles = new PlacedSpanList();
        return textStyles;
    }

    /**
     * Created on first request; initDefaults resets it to null.
     */
    public LocalizedTextList getBookmarks() {
        if(bookmarks == null)
            bookmarks = new LocalizedTextList();
        return bookmarks;
    }

    public DisplayGroup getDisplayGroup() {
        return displayGroup;
    }

    public String getVersionName() {
        return versionName;
    }

    public DisplayItemList getDisplayItems() {
        return displayItems;
    }

    /**
     * Starts from the selector's existing rule when there is one, otherwise from a new rule for
     * the selector. It then always sets "font-family" to the current language's font, or to
     * "system" when getCurrentLanguage returns null.
     */
    public StyleRule createStyleSet(String selector) {
        StyleRule rule = getCssStyles().findRule(selector);
        StyleRule styleSet;
        if(rule == null)
            styleSet = new StyleRule(selector);
        else
            styleSet = new StyleRule(rule);

        Entry language = getCurrentLanguage();
        String fontFamily = (language != null) ? language.getFont() : "system";
        styleSet.put("font-family", fontFamily);

        return styleSet;
    }

    public String getThemeName() {
        return themeName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Looks up the code selected in the language catalog among the registered languages;
     * createStyleSet treats a null result as no language.
     */
    public Entry getCurrentLanguage() {
        String code = getLanguageSelection().getLanguage();
        return getLanguages().getByCode(code);
    }

    public Counters getCounters() {
        return counters;
    }

    public AudioDownloadMode getAudioDownloadMode() {
        return AudioDownloadMode.fromValue(getSettings().getValue("audio-download-mode"));
    }

    public TrialPeriod getViewPrefs() {
        return viewPrefs;
    }

    public PropertyMap getSettings() {
        return settings;
    }
}
