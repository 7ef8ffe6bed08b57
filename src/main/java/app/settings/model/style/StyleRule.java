package app.settings.model.style;

import app.core.AppBase;
import app.dict.core.lib.common.style.css.LineMode;
import app.dict.core.lib.common.style.render.RenderSettings;
import app.settings.model.SettingsScreen;
import java.util.EnumSet;
import java.util.Map;

/**
 * A CSS rule: a selector with its properties. A rule with an empty selector is a comment, a
 * heading that names a group of rules. The display role ("ui" or "text") tells whether the rule
 * styles the app's views or the entry text.
 */
public class StyleRule extends StyleDeclaration {

	/**
	 * Never null, because the constructor turns null into "".
	 */
	private final String selector;
	private String comment = "";
	private String displayRole = "";
	private boolean enabled = true;
	/**
	 * Starts with no scopes.
	 */
	private EnumSet<SettingsScreen.SettingsScope> scopes = EnumSet.noneOf(SettingsScreen.SettingsScope.class);
	/** The config whose colour names the values use; set by the StyleSheet that made the rule. */
	AppBase config;

	public StyleRule (String selector) {
		// A null selector becomes "", which makes the rule a comment.
		this.selector = (selector != null) ? selector : "";
	}

	/**
	 * A copy with its own properties and scopes.
	 */
	public StyleRule (StyleRule rule) {
		this(rule.selector);
		// Copied entry by entry, so changing the copy's properties leaves the original alone.
		properties.putAll(rule.properties);
		comment = rule.comment;
		displayRole = rule.displayRole;
		enabled = rule.enabled;
		// A new set, so scope changes stay in the copy. EnumSet.copyOf of an EnumSet works even
		// when it is empty.
		scopes = EnumSet.copyOf(rule.scopes);
		// The config is shared, not copied.
		config = rule.config;
		setPredefined(rule.isPredefined());
	}

	public String getSelector() {
		return selector;
	}

	public boolean isComment() {
		return selector.isEmpty();
	}

	/**
	 * Replaces the properties with those of the CSS text, e.g. "color:TextColor; font-size:20px;".
	 * Parts without a colon, such as a stray "}", are skipped.
	 */
	public void setStyle (String css) {
		// Cleared first, so properties missing from the new text are dropped, not kept.
		properties.clear();
		// Trailing empty parts are dropped by split, so "a:1;b:2;" gives two declarations.
		for (String declaration : css.split(";")) {
			int colon = declaration.indexOf(':');
			// "colon > 0" also skips parts that start with a colon and so have no name. Only the
			// first colon splits, so later colons stay in the value.
			if (colon > 0)
				put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
		}
	}

	public String getComment() {
		return comment;
	}

	/**
	 * The rule's name; for a comment rule, its heading.
	 */
	public void setComment (String comment) {
		this.comment = comment;
	}

	public String getDisplayRole() {
		return displayRole;
	}

	public void setDisplayRole (String role) {
		displayRole = role;
	}

	public void setElementType (String role) {
		setDisplayRole(role);
	}

	public void setEnabled (boolean enabled) {
		this.enabled = enabled;
	}

	public void setScopes (EnumSet<SettingsScreen.SettingsScope> scopes) {
		// Keeps the set given, not a copy.
		this.scopes = scopes;
	}

	/**
	 * The rule as CSS text, e.g. "body { color: #000000; font-size: 20px; }" on one line, or one
	 * property per line in MULTI_LINE mode. With resolveValues each value is resolved in the theme
	 * through the config, so colour names become "#..." values. A disabled or comment rule gives
	 * "".
	 */
	public String render (RenderSettings settings, String theme, LineMode mode, boolean resolveValues) {
		if (!enabled || isComment())
			return "";
		// In MULTI_LINE mode each property starts a new line indented by four spaces.
		String separator = (mode == LineMode.MULTI_LINE) ? "\n    " : " ";
		StringBuilder css = new StringBuilder(selector).append(" {");
		for (Map.Entry<String, String> property : properties.entrySet()) {
			String value = property.getValue();
			// Without a config, or without resolveValues, the stored text is written as is, e.g. a
			// colour name.
			if (resolveValues && (config != null))
				value = config.resolveReference(value, theme);
			// Every property ends with ';', the last one included, e.g. "p { color: red; }" in
			// one-line mode.
			css.append(separator).append(property.getKey()).append(": ").append(value).append(';');
		}
		css.append((mode == LineMode.MULTI_LINE) ? "\n}" : " }");
		return css.toString();
	}

}
