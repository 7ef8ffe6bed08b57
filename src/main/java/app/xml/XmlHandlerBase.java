package app.xml;

import app.core.model.AuthorizedDevice;
import app.core.model.menu.MenuEntry;
import app.dict.model.IndexBuilder;
import app.lang.config.Entry;
import app.lang.config.Purpose;
import app.settings.model.AccessMode;
import app.settings.model.AccessPolicy;
import app.settings.model.MenuIcon;
import app.settings.model.ResourceEntry;
import app.settings.model.Source;
import app.settings.model.SourceType;
import app.settings.model.TextDirection;
import app.settings.model.Translation;
import app.settings.model.TranslationTable;
import app.settings.model.TrialPeriod;
import app.settings.model.style.StyleRule;
import app.settings.model.style.StyleSheet;
import app.util.StringUtil;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * The generic part of the config parser: the writing systems, their features, translations,
 * style rules, settings and audio sources. Subclasses add their own elements by overriding
 * onStartElement and onEndElement (calling super first). The elements read here:
 * <ul>
 * <li>{@code <writing-system code="xx" purpose="main" name="Xx" font="font-xx" direction="rtl"
 * hidden="true">} opens a writing system as {@link #currentEntry} until its end tag.
 * {@code purpose} lists {@link Purpose} values ({@code main}, {@code gloss}, {@code interface})
 * separated by spaces; {@code interface} makes it an interface language of the app
 * ({@link #embedded}), the others a writing system of the lexicon. {@code name} is its display
 * name, {@code direction} is {@code ltr} or {@code rtl}.</li>
 * <li>{@code <feature name="indexed" value="true"/>} inside a writing system goes to
 * {@link #handleAttributeValue}, which stores it in the writing system's options.</li>
 * <li>{@code <translation lang="en">text</translation>}: the text goes to {@link #translation},
 * which the subclass opens at the start tag.</li>
 * <li>{@code <styles name="main">} selects the style sheet ({@link #resolveStyle}) of the
 * {@code <style selector="ui.tabs" role="ui">color:#FFFFFF; background-color:#3F51B5;</style>}
 * elements inside it; each sets its properties in the rule of that selector, adding the rule when
 * there is none. The role defaults to "ui" for "ui." selectors and to "text" otherwise.</li>
 * <li>{@code <setting name="keep-screen-on" value="true"/>} sets a config setting.</li>
 * <li>{@code <audio-source key="a1" type="assets" name="Audio" download-path="audio"
 * primary="true"/>} adds an audio source; {@code type} is a {@link SourceType} label or code.</li>
 * <li>{@code <access mode="code-required" calculator-code="1234" code-length="6" vector="..."
 * device-permission="true"/>} sets the {@link AccessPolicy}; {@code mode} names an
 * {@link AccessMode} in lower case with hyphens ({@code any-device}, {@code restricted-devices},
 * {@code code-required}, {@code register}, {@code calculator}). Without it any device has access.
 * {@code <authorized-device id="..." name="..."/>} lists a device,
 * {@code <access-property name="access-code-algorithm" value="A"/>} sets a parameter, and
 * {@code <access-message key="Access_Permission_Denied" lang="en">text</access-message>} gives a
 * message text ({@code %device-id%} stands for the short device id).</li>
 * <li>{@code <trial days="30" exit="true">expiry message</trial>} sets a trial period of that
 * many days; {@code exit} closes the app once it has expired. Without it there is no trial.</li>
 * <li>{@code <menu-item type="link">} adds an item to the drawer menu (the config's color scheme)
 * until its end tag; {@code type} is {@code link} (the default), {@code app-rating} or
 * {@code facebook}. Inside it, {@code <title lang="en">Website</title>},
 * {@code <link lang="en">www.example.org</link>} and {@code <facebook-id lang="en">id</facebook-id>}
 * give its texts per language ({@code lang} defaults to "default"), and
 * {@code <image file="menu/web.png" width="24" height="24"/>} an icon from the assets.</li>
 * </ul>
 */
public abstract class XmlHandlerBase extends XmlTextHandler {
	protected Entry currentEntry = null;
	protected Translation translation = null;
	protected boolean embedded = false;

	private IndexBuilder lexicon;
	private StyleSheet currentStyles = null;
	private String styleSelector = null;
	private String styleRole = null;
	private final Set<String> seenElements = new HashSet<>();
	private String messageKey = null;
	private String messageLanguage = null;
	private MenuEntry currentMenuEntry = null;

	/**
	 * Binds the lexicon whose config and writing systems the parsed elements fill.
	 */
	public void bindLexicon(IndexBuilder lexicon) {
		this.lexicon = lexicon;
	}

	/**
	 * The names of all elements read so far.
	 */
	public Collection<String> getSeenElements() {
		// The live set, not a copy; it keeps growing as parsing goes on.
		return seenElements;
	}

	/**
	 * Gets or adds the interface language of the app with the given code.
	 */
	public Entry embeddedEntry(String code) {
		// Looked up first, so a code that is already a language reuses that entry.
		Entry entry = lexicon.getConfig().getLanguages().getByCode(code);
		if (entry == null)
			entry = lexicon.getConfig().addLanguage(code);
		return entry;
	}

	/**
	 * Opens the writing system of a {@code <writing-system>} element.
	 * @param code the code of the writing system
	 * @param purposes its purposes
	 * @return the writing system of the lexicon with the code, created when missing
	 */
	protected Entry getOrCreateWritingSystem(String code, EnumSet<Purpose> purposes) {
		return lexicon.getOrCreateEntry(code, purposes);
	}

	/**
	 * The style sheet that a {@code <styles name>} element selects: the config's sheet.
	 */
	protected StyleSheet resolveStyle(String name) {
		return lexicon.getConfig().getCssStyles();
	}

	/**
	 * Stores a feature of the current writing system in its options.
	 */
	protected void handleAttributeValue(String name, String value) {
		// Features outside a writing system are ignored.
		if (currentEntry != null)
			currentEntry.getOptions().putValue(name, value);
	}

	private EnumSet<Purpose> parsePurposes(String text) {
		EnumSet<Purpose> purposes = EnumSet.noneOf(Purpose.class);
		if (text != null) {
			// Purposes may be separated by any whitespace. A word that matches no Purpose value is
			// skipped, and a missing attribute gives an empty set.
			for (String value : text.trim().split("\\s+")) {
				for (Purpose purpose : Purpose.values()) {
					if (purpose.getValue().equals(value))
						purposes.add(purpose);
				}
			}
		}
		return purposes;
	}

	private void openWritingSystem(Attributes attributes) {
		EnumSet<Purpose> purposes = parsePurposes(attributes.getValue("purpose"));
		// Holds only until the writing system's end tag, where it is reset.
		embedded = purposes.contains(Purpose.INTERFACE);
		currentEntry = getOrCreateWritingSystem(attributes.getValue("code"), purposes);
		String name = attributes.getValue("name");
		if (StringUtil.hasText(name)) {
			currentEntry.getDictionary().putValue(TranslationTable.defaultLanguage, name);
			// an interface language's name is the text of its option in the language setting
			ResourceEntry label = lexicon.getConfig().getLanguageSelection().findEntry("Language_" + currentEntry.getCode());
			if (embedded && label != null)
				label.setText(TranslationTable.defaultLanguage, name);
		}
		String font = attributes.getValue("font");
		if (StringUtil.hasText(font))
			currentEntry.setFont(font);
		String direction = attributes.getValue("direction");
		// Any value other than "rtl" means left to right.
		if (StringUtil.hasText(direction))
			currentEntry.setDirection(direction.equals("rtl") ? TextDirection.RIGHT_TO_LEFT : TextDirection.LEFT_TO_RIGHT);
		String hidden = attributes.getValue("hidden");
		if (StringUtil.hasText(hidden))
			currentEntry.setHidden(Boolean.parseBoolean(hidden));
	}

	/**
	 * Sets the properties of a CSS text, e.g. "color:#FFFFFF; font-size:16sp", in the rule of the
	 * selector.
	 */
	private void applyStyle(String selector, String role, String css) {
		// A style outside a styles element goes to the sheet that resolveStyle(null) gives.
		StyleSheet sheet = (currentStyles != null) ? currentStyles : resolveStyle(null);
		StyleRule rule = sheet.findRule(selector);
		// The role only matters when the rule is added; an existing rule keeps its role.
		if (rule == null) {
			if (role == null)
				role = selector.startsWith("ui.") ? "ui" : "text";
			rule = sheet.addRule(selector, selector, "", role);
		}
		for (String declaration : css.split(";")) {
			// Split at the first colon, so "background:url(a:b)" gives the property "background"
			// with the value "url(a:b)". Parts with no colon, or starting with one, are skipped.
			int colon = declaration.indexOf(':');
			if (colon > 0)
				rule.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
		}
	}

	private void addAudioSource(Attributes attributes) {
		SourceType type = SourceType.fromKey(attributes.getValue("type"));
		// A type that fromKey does not recognise falls back to assets.
		if (type == null)
			type = SourceType.ASSETS;
		String key = attributes.getValue("key");
		Source source;
		if (StringUtil.hasText(key)) {
			source = lexicon.getConfig().getAudioSources().addSource(key);
			source.setType(type);
		} else
			source = lexicon.getConfig().getAudioSources().addSourceOfType(type);
		String name = attributes.getValue("name");
		if (name != null)
			source.setName(name);
		String path = attributes.getValue("download-path");
		if (path != null)
			source.setDownloadPath(path);
		// A missing primary attribute parses as false, so a source without it is not primary.
		source.setPrimary(Boolean.parseBoolean(attributes.getValue("primary")));
	}

	private void openMenuEntry(Attributes attributes) {
		String type = attributes.getValue("type");
		MenuEntry.MenuType menuType = MenuEntry.MenuType.LINK;
		if ("app-rating".equals(type))
			menuType = MenuEntry.MenuType.APP_RATING;
		else if ("facebook".equals(type))
			menuType = MenuEntry.MenuType.FACEBOOK;
		currentMenuEntry = new MenuEntry(menuType);
		// Added to the scheme at the start tag; its texts and images are filled in until the end
		// tag.
		lexicon.getConfig().getColorScheme().add(currentMenuEntry);
	}

	/**
	 * The texts of the current menu item that the element gives, or null when it gives none.
	 */
	private TranslationTable getMenuTexts(String tagName) {
		// Title, link and facebook-id only count inside a menu item, so the same names elsewhere
		// are not taken as menu texts.
		if (currentMenuEntry == null)
			return null;
		else if (tagName.equals("title"))
			return currentMenuEntry.getTitles();
		else if (tagName.equals("link"))
			return currentMenuEntry.getLinks();
		else if (tagName.equals("facebook-id"))
			return currentMenuEntry.getFacebookIds();
		return null;
	}

	private void readAccessPolicy(Attributes attributes) {
		AccessPolicy policy = lexicon.getConfig().getLayoutSettings();
		String mode = attributes.getValue("mode");
		if (StringUtil.hasText(mode))
			policy.setAccessMode(AccessMode.valueOf(mode.trim().toUpperCase(Locale.ROOT).replace('-', '_')));
		String code = attributes.getValue("calculator-code");
		if (code != null)
			policy.setCalculatorCode(code);
		String length = attributes.getValue("code-length");
		if (StringUtil.hasText(length))
			policy.setCodeLength(Integer.parseInt(length.trim()));
		String vector = attributes.getValue("vector");
		if (StringUtil.hasText(vector))
			policy.setVector(vector);
		// Without the attribute this sets false, so each access element resets device permission.
		policy.setDevicePermissionRequired(Boolean.parseBoolean(attributes.getValue("device-permission")));
	}

	/**
	 * Order matters: the fixed element names are tested before the menu texts, and an image only
	 * counts inside a menu item. Any other element is ignored here.
	 */
	protected void onStartElement(String tagName, Attributes attributes) {
		if (tagName.equals("writing-system"))
			openWritingSystem(attributes);
		else if (tagName.equals("feature")) {
			String name = attributes.getValue("name");
			String value = attributes.getValue("value");
			if (name != null && value != null)
				handleAttributeValue(name, value);
		} else if (tagName.equals("styles"))
			currentStyles = resolveStyle(attributes.getValue("name"));
		else if (tagName.equals("style")) {
			// The selector and role are read here; the CSS text comes at the end tag.
			styleSelector = attributes.getValue("selector");
			styleRole = attributes.getValue("role");
		} else if (tagName.equals("setting")) {
			String name = attributes.getValue("name");
			String value = attributes.getValue("value");
			if (name != null && value != null)
				lexicon.getConfig().setSettingValue(name, value);
		} else if (tagName.equals("audio-source"))
			addAudioSource(attributes);
		else if (tagName.equals("access"))
			readAccessPolicy(attributes);
		else if (tagName.equals("authorized-device"))
			lexicon.getConfig().getLayoutSettings().getAuthorizedDevices().add(
					new AuthorizedDevice(attributes.getValue("id"), attributes.getValue("name")));
		else if (tagName.equals("access-property"))
			lexicon.getConfig().getLayoutSettings().getProperties().put(
					attributes.getValue("name"), attributes.getValue("value"));
		else if (tagName.equals("access-message")) {
			messageKey = attributes.getValue("key");
			messageLanguage = attributes.getValue("lang");
		} else if (tagName.equals("trial")) {
			TrialPeriod trial = lexicon.getConfig().getViewPrefs();
			trial.setEnabled(true);
			// days must be present and a whole number; otherwise parsing throws.
			trial.setDays(Integer.parseInt(attributes.getValue("days").trim()));
			trial.setExitOnExpiry(Boolean.parseBoolean(attributes.getValue("exit")));
		} else if (tagName.equals("menu-item"))
			openMenuEntry(attributes);
		else if (getMenuTexts(tagName) != null) {
			String lang = attributes.getValue("lang");
			// Creates an empty text for the language now; the end tag fills it through
			// translation.
			translation = getMenuTexts(tagName).putValue(
					StringUtil.hasText(lang) ? lang : TranslationTable.defaultLanguage, "");
		} else if (currentMenuEntry != null && tagName.equals("image"))
			currentMenuEntry.getImages().add(new MenuIcon(attributes.getValue("file"),
					Integer.parseInt(attributes.getValue("width")), Integer.parseInt(attributes.getValue("height"))));
	}

	protected void onEndElement(String tagName, String text) {
		if (tagName.equals("writing-system")) {
			// Cleared so that later features and the embedded flag no longer apply to this writing
			// system.
			currentEntry = null;
			embedded = false;
		} else if (tagName.equals("translation") || getMenuTexts(tagName) != null) {
			// Null when no start tag opened a translation; the text is then dropped.
			if (translation != null) {
				translation.setValue(text);
				translation = null;
			}
		} else if (tagName.equals("styles"))
			currentStyles = null;
		else if (tagName.equals("menu-item"))
			currentMenuEntry = null;
		else if (tagName.equals("style")) {
			// A style without a selector is dropped together with its CSS.
			if (StringUtil.hasText(styleSelector))
				applyStyle(styleSelector, styleRole, text);
			styleSelector = null;
		} else if (tagName.equals("access-message")) {
			// Uses the key and language read at the start tag.
			lexicon.getConfig().getLayoutSettings().getTranslations().getOrAddEntry(messageKey)
					.setText(messageLanguage, text);
		} else if (tagName.equals("trial"))
			lexicon.getConfig().getViewPrefs().setExpiryMessage(text);
	}

	@Override
	protected void handleElementStart(String qName, Attributes attributes) {
		// Recorded before dispatch, so elements that no handler reads are listed too.
		seenElements.add(qName);
		onStartElement(qName, attributes);
	}

	@Override
	protected void handleElementEnd(String qName, String text) {
		onEndElement(qName, text);
	}
}
