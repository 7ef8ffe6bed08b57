/*
 * Holds the build and output configuration of an app package: names, version, attributes, project
 * entries and a settings screen built on first use. Subclasses supply the AppBase, the contents of
 * the settings screen and the output writer. Text can contain %name% placeholders, which
 * resolvePlaceholder fills from the attributes, the version name, the AppBase project id and the
 * program type; the header and footer writers rely on this. buildPackageId and buildApkName derive
 * package file names from the output name or default attribute, the version and the ABI. Project
 * entries are found by name or alias, compared case-insensitively after normalization, and each
 * hit is cached in entryIndex.
 */
package app.core;

import app.core.log.EventLog;
import app.dict.core.data.output.OutputBuffer;
import app.util.StringUtil;
import app.lang.config.Entry;
import app.settings.model.AppOptions;
import app.settings.model.AudioRef;
import app.settings.model.PropertyMap;
import app.settings.model.SearchHistory;
import app.settings.model.Sidebar;
import app.settings.model.Source;
import app.settings.model.StorageMode;
import app.settings.model.TableOfContents;
import app.settings.model.TranslationTable;
import app.settings.model.LayoutDirection;
import app.settings.model.screen.SettingItem;
import app.settings.model.screen.SettingsItemType;
import app.settings.model.screen.SettingsScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AppConfig {
    private String programType;
    private String versionName;
    /**
     * Empty by default, so buildApkName falls back to buildPackageId.
     */
    private String outputName = "";
    private String packageName = "";
    private String appName = "";
    private Sidebar sidebar;
    /**
     * The "default" key supplies both the app-name placeholder and the base package file name.
     */
    private TranslationTable attributes = new TranslationTable();
    private final AppOptions options = new AppOptions();
    private final SearchHistory searchHistory = new SearchHistory();
    private final TableOfContents tableOfContents = new TableOfContents();
    private final List<AudioRef> projectEntries = new ArrayList<>();
    /**
     * Caches findProjectEntry hits, keyed by the looked-up name after "%20" is replaced. Only hits
     * are cached, so a miss scans the full list again on every call.
     */
    private final Map<String, AudioRef> entryIndex = new HashMap<>();
    private final EventLog eventLog = new EventLog();

    /**
     * True by default; while it is true, buildApkName inserts the version name into the file name.
     */
    private boolean splitScreen = true;
    private boolean legacyLayout = false;
    private SettingsScreen settingsScreen;
    private boolean showToc = true;
    private List<String> tags;

    public AppConfig() {
        // The version name starts as "1.0" until setVersionName is called again.
        setVersionName("1.0");
        setSubtitle("1.0");
        splitScreen = true;
        setMinWidth(14);
    }

    /**
     * Maps the two listed Android ABI names to short forms; any other name, such as "x86_64", is
     * returned unchanged.
     */
    private String normalizeAbi(String abi) {
        if(abi.equals("armeabi-v7a"))
            abi = "arm";
        else if(abi.equals("arm64-v8a"))
            abi = "arm64";
        return abi;
    }

    public abstract AppBase getAppBase();

    // Expand placeholders
    public String expandPlaceholders(String lineText) {
        // The lazy match means "%a% and %b%" yields two names, "a" and "b", not one match spanning
        // both. Unknown names become "". quoteReplacement keeps any "$" or "\" in a value literal.
        // For example, with default attribute "Dictionary" and version "1.0", "%app-name%
        // %version-name%" becomes "Dictionary 1.0".
        Pattern pat = Pattern.compile("%(.+?)%");
        Matcher mat = pat.matcher(lineText);
        StringBuffer textBuff = new StringBuffer(lineText.length());
        while (mat.find()) {
            String placeholderName = mat.group(1);
            String placeholderValue = resolvePlaceholder(placeholderName);
            mat.appendReplacement(textBuff, Matcher.quoteReplacement(placeholderValue));
        }
        mat.appendTail(textBuff);
        return textBuff.toString();
    }

    /**
     * getOptionsText expands through this method, so overriding it changes how the options text is
     * expanded.
     */
    protected String expandText(String text) {
        return expandPlaceholders(text);
    }

    public EventLog getEventLog() { return eventLog; }

    public void setSubtitle(String value) {}

    public void setSplitScreen(boolean value) {
        splitScreen = value;
    }

    public boolean isSplitScreen() {
        return splitScreen;
    }

    public void setFontLevel(int value) {

    }

    public void setProgramType(String value) {
        programType = value;
    }

    public boolean isShowToc() {
        return showToc;
    }

    public void setOutputName(String value) {
        outputName = value;
    }

    public void setAppName(String value) {
        appName = value;
    }

    public String getAppName() {
        return appName;
    }

    public boolean hasAppName() {
        return StringUtil.hasText(appName);
    }

    public boolean hasProjectEntry(String entryName) {
        AudioRef projectEntry = findProjectEntry(entryName);
        return (projectEntry != null);
    }

    public void setPackageName(String value) {
        packageName = value;
    }

    public boolean isLegacyLayout() {
        return legacyLayout;
    }

    public void setStorageMode(StorageMode storageMode) {
    }

    public void setAutoUpdate(boolean value) {

    }

    /**
     * Calling this builds the settings screen if it has not been built yet.
     */
    public boolean hasSettings() {
        return !getSettingsScreen().isEmpty();
    }

    public void setShowToc(boolean value) {
        showToc = value;
    }

    public void setIconSize(int intVal) {

    }

    public AppOptions getOptions() {
        return options;
    }

    public String getOptionsText() {
        return expandText(getOptions().getText());
    }

    public void setVersionName(String value) {
        versionName = value;
    }

    public void setMinWidth(int minWidth) {
        if(minWidth < 14)
            minWidth = 14;
    }

    public void setAnimated(boolean value) { }

    public void setFooter(String footerText) {

    }

    public void setDescription(String text) {

    }

    public String getOutputName() {
        return outputName;
    }

    /**
     * Returns "" when the attribute table is empty, otherwise the value stored under "default".
     */
    public String getDefaultAttribute() {
        return attributes.isEmpty() ? "" : attributes.getValue("default");
    }

    public TranslationTable getAttributes() {
        return attributes;
    }

    /**
     * The entry is only appended to the list; it reaches entryIndex the first time
     * findProjectEntry finds it.
     */
    public AudioRef addProjectEntry(String name) {
        AudioRef projectEntry = new AudioRef();
        projectEntry.setName(name);
        projectEntries.add(projectEntry);
        return projectEntry;
    }

    /**
     * Replaces "%20" with a space and checks the cache first. It then scans the entries, comparing
     * the normalized name and then the normalized alias, ignoring case. The first match wins and
     * is cached under the decoded name; with no match it returns null. For example, "My%20Song"
     * can match an entry whose alias is "my song". Blank names and aliases never match.
     */
    public AudioRef findProjectEntry(String entryName) {
        entryName = entryName.replace("%20", " ");
        AudioRef entry = entryIndex.get(entryName);
        if(entry == null) {
            String normalizedName = StringUtil.normalize(entryName);
            for(AudioRef projectEntry : getProjectEntries()) {
                String projectEntryName = StringUtil.normalize(projectEntry.getName());
                if(!StringUtil.hasText(projectEntryName) || !projectEntryName.equalsIgnoreCase(normalizedName)) {
                    String projectEntryAlias = StringUtil.normalize(projectEntry.getAlias());
                    if(!StringUtil.hasText(projectEntryAlias) || !projectEntryAlias.equalsIgnoreCase(normalizedName))
                        continue;
                }
                entry = projectEntry;
                break;
            }
            if(entry != null)
                entryIndex.put(entryName, entry);
        }
        return entry;
    }

    public List<AudioRef> getProjectEntries() {
        return projectEntries;
    }

    public String getVersionName() {
        return versionName;
    }

    // Value for a %placeholder% name
    protected String resolvePlaceholder(String placeholderName) {
        // The parameter variable is reused to hold the result. "program-version" yields the
        // AppBase project id rather than the version name, and any other unlisted name yields "".
        switch(placeholderName) {
            case "app-name":
                placeholderName = getDefaultAttribute();
                break;
            case "version-name":
                placeholderName = getVersionName();
                break;
            case "program-version":
                placeholderName = getAppBase().getProjectId();
                break;
            case "program-type":
                placeholderName = getProgramType();
                break;
            default:
                placeholderName = "";
                break;
        }
        return placeholderName;
    }

    /**
     * Returns null for a null entry. Otherwise it returns what the audio sources give for the
     * entry's id.
     */
    public Source findDocument(AudioRef entry) {
        Source doc = null;
        if(entry != null)
            doc = getAppBase().getAudioSources().findByKey(entry.getId());
        return doc;
    }

    public String getPackageName() { return packageName; }

    /**
     * A default attribute that is not a simple name has its spaces turned into underscores and
     * "_-_" collapsed to "_" before toFileName runs. For example, "My Dictionary - English"
     * becomes "My_Dictionary_-_English" and then "My_Dictionary_English". The blank fallbacks to
     * the app name, or else "app", are reached only when isSimpleName accepts the blank value. The
     * extension is appended unless it is already there, ignoring case, so "app" becomes "app.apk".
     */
    public String buildPackageId(String extension) {
        String defaultName = getDefaultAttribute();
        if(!StringUtil.isSimpleName(defaultName)) {
            String packageId = defaultName.replace(" ", "_").replace("_-_", "_");
            packageId = StringUtil.toFileName(packageId);
            defaultName = packageId;
        }
        else if(StringUtil.isBlank(defaultName) && hasAppName())
            defaultName = getAppName();
        else if(StringUtil.isBlank(defaultName))
            defaultName = "app";
        String fileExt = StringUtil.getExtension(defaultName);
        if(!fileExt.equalsIgnoreCase(extension))
            defaultName = defaultName + "." + extension;
        return defaultName;
    }

    /**
     * The authority is the package name plus ".file.provider"; for example, "com.example.app"
     * gives "com.example.app.file.provider".
     */
    public String getFileProviderAuthority(String packageName) {
        return packageName + ".file.provider";
    }

    public List<String> getTags() {
        if(tags == null)
            tags = new ArrayList<>();
        return tags;
    }

    public String getProgramType() {
        return programType;
    }

    public Sidebar getSidebar() {
        if(sidebar == null)
            sidebar = new Sidebar();
        return sidebar;
    }

    public TableOfContents getTableOfContents() {
        return tableOfContents;
    }

    public SearchHistory getSearchHistory() {
        return searchHistory;
    }

    public String getDefaultApkName() {
        return buildApkName("");
    }

    /**
     * Example: output name "Lexicon.apk", version "2.1", split screen on and ABI "arm64-v8a". The
     * split-screen step gives "Lexicon-2.1.apk", and the ABI step gives "Lexicon-2.1-arm64.apk".
     * With an empty ABI and split screen off, the output name is returned as it is.
     */
    public String buildApkName(String abi) {
        String fileName = getOutputName();
        if(StringUtil.isBlank(fileName))
            fileName = buildPackageId("apk");

        if(isSplitScreen())
            fileName = StringUtil.stripExtension(fileName) + "-" + getVersionName() + ".apk";

        if(StringUtil.hasText(abi)) {
            abi = normalizeAbi(abi);
            fileName = StringUtil.stripExtension(fileName) + "-" + abi + ".apk";
        }

        String fileExt = StringUtil.getExtension(fileName);
        // This final check guarantees the ".apk" ending even when the output name was set without
        // it.
        if(!fileExt.equalsIgnoreCase("apk"))
            fileName = fileName + ".apk";
        return fileName;
    }

    /**
     * Built only once: buildSettingsScreen runs on the first call, and later calls return the same
     * instance.
     */
    public SettingsScreen getSettingsScreen() {
        if(settingsScreen == null) {
            settingsScreen = new SettingsScreen();
            buildSettingsScreen(settingsScreen);
        }
        return settingsScreen;
    }

    protected abstract void buildSettingsScreen(SettingsScreen settingsScreen);

    /**
     * Writes the lexicon into the buffer: its header, body and footer.
     */
    protected abstract void writeOutput(OutputBuffer out);

    /**
     * One line with the app's name and version, e.g. "Dictionary 1.0".
     */
    protected void writeHeader(OutputBuffer out, PropertyMap params) {
        // trim removes the space left over when one of the two placeholders expands to "", so an
        // empty version gives just the app name.
        out.add(expandPlaceholders("%app-name% %version-name%").trim());
    }

    /**
     * One "key=value" line per parameter, in parameter order.
     */
    protected void writeBody(OutputBuffer out, PropertyMap params) {
        // Lines come out in the order of params.keySet().
        for(String key : params.keySet())
            out.add(key + "=" + params.getValue(key));
    }

    /**
     * The options text with its placeholders expanded.
     */
    protected void writeFooter(OutputBuffer out, PropertyMap params) {
        out.add(getOptionsText());
    }

    /**
     * The item is added only when "settings-interface-language" is present and more than one
     * language is active. Both arrays are sized by countActive and filled only from active
     * entries, so options and values line up index by index, for example "Language_fr" with "fr".
     * Its key "interface-language" is the one AppBase.setSettingValue routes to the language
     * catalog.
     */
    protected void addLanguageSetting(SettingsScreen settingsScreen, PropertyMap settings) {
        int languageCount = getAppBase().getLanguages().countActive();
        // Add a list to choose the desired interface language
        if(settings.hasKey("settings-interface-language") && (languageCount > 1)) {
            SettingItem settingItem = settingsScreen.addItem(SettingsItemType.LIST);
            settingItem.setCategory("Settings_Category_Interface");
            settingItem.setTitle("Settings_Interface_Language");
            settingItem.setKey("interface-language");
            settingItem.setValue(getAppBase().getLanguageSelection().getLanguage());

            // Show the active app languages in this list
            String[] options = new String[languageCount];
            String[] values = new String[options.length];
            int index = 0;
            for(Entry language : getAppBase().getLanguages()) {
                if(language.isActive()) {
                    options[index] = "Language_" + language.getCode();
                    values[index] = language.getCode();
                    ++index;
                }
            }
            settingItem.setOptions(options);
            settingItem.setOptionValues(values);
        }
    }

    /**
     * Four option labels are paired in the same order with four LayoutDirection values. The
     * current value comes from "app-layout-direction", the key getLayoutDirection reads.
     */
    protected void addLayoutDirectionSetting(SettingsScreen settingsScreen, PropertyMap settings) {
        // Add a list for the picking the layout direction.
        if(settings.hasKey("settings-app-layout-direction")) {
            SettingItem settingItem = settingsScreen.addItem(SettingsItemType.LIST);
            settingItem.setCategory("Settings_Category_Interface");
            settingItem.setTitle("Settings_Layout_Direction");
            settingItem.setKey("app-layout-direction");
            settingItem.setValue(settings.getValue("app-layout-direction"));
            settingItem.setOptions(new String[] {"Settings_Layout_Direction_LTR",
                    "Settings_Layout_Direction_RTL",
                    "Settings_Layout_Direction_Interface_Language",
                    "Settings_Layout_Direction_Text"});
            settingItem.setOptionValues(new String[] {LayoutDirection.LEFT_TO_RIGHT.getValue(),
                    LayoutDirection.RIGHT_TO_LEFT.getValue(),
                    LayoutDirection.FROM_INTERFACE_LANGUAGE.getValue(),
                    LayoutDirection.FROM_TEXT.getValue()});
        }
    }

    protected void addKeepScreenOnSetting(SettingsScreen settingsScreen, PropertyMap settings) {
        if(settings.hasKey("settings-keep-screen-on")) {
            SettingItem settingItem = settingsScreen.addItem(SettingsItemType.CHECKBOX);
            settingItem.setCategory("Settings_Category_Interface");
            settingItem.setTitle("Settings_Keep_Screen_On");
            settingItem.setKey("keep-screen-on");
            // The checkbox starts unchecked whatever value "keep-screen-on" may hold in settings.
            settingItem.setChecked(false);
        }
    }

    public void setHeader(String value) {

    }

    public void setLogo(String value) {

    }

}
