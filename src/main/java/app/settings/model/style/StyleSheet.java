package app.settings.model.style;

import app.core.AppBase;
import app.dict.core.lib.common.style.font.FontFace;
import app.util.StringUtil;
import java.util.ArrayList;

/**
 * An ordered list of style rules and comment headings. A sheet made for a config hands that
 * config to its new rules, so they can resolve colour names when rendered.
 */
public class StyleSheet extends ArrayList<StyleRule> {

	private final AppBase config;

	public StyleSheet() {
		// No config, so rules made by this sheet render their values unresolved.
		this(null);
	}

	public StyleSheet (AppBase config) {
		this.config = config;
	}

	/**
	 * The first rule with the selector, or null. Comments are never matched.
	 */
	public StyleRule findRule (String selector) {
		// An empty selector would match comment rules, so it is refused here.
		if (StringUtil.hasText(selector)) {
			for (StyleRule r : this) {
				if (r.getSelector().equals(selector))
					return r;
			}
		}
		return null;
	}

	public StyleRule findBySelector (String selector) {
		return findRule(selector);
	}

	/**
	 * Appends a rule with the selector, name, CSS text and display role.
	 */
	public StyleRule addRule (String selector, String name, String css, String role) {
		StyleRule r = new StyleRule(selector);
		// Set before the rule is added, so the rule resolves colour names through this sheet's
		// config.
		r.config = config;
		r.setComment(name);
		// Replaces all properties with those parsed from the CSS text.
		r.setStyle(css);
		r.setDisplayRole(role);
		add(r);
		return r;
	}

	public StyleRule addStyle (String selector, String comment, String css, String role) {
		return addRule(selector, comment, css, role);
	}

	/**
	 * Inserts the rule at the position, e.g. one taken out with remove.
	 */
	public void add (int index, StyleDeclaration rule) {
		// The cast makes this resolve to ArrayList.add(int, StyleRule) and not to this method
		// again. A declaration that is not a StyleRule throws ClassCastException.
		add(index, (StyleRule) rule);
	}

	/**
	 * The comment heading with the name, or null. Rules with a selector are not matched.
	 */
	public StyleRule findRuleByName (String name) {
		for (StyleRule r : this) {
			if (r.isComment() && r.getComment().equals(name))
				return r;
		}
		return null;
	}

	public StyleRule findByComment (String name) {
		return findRuleByName(name);
	}

	/**
	 * Appends a comment heading.
	 */
	public StyleRule addComment (String name) {
		StyleRule r = createComment(name);
		add(r);
		return r;
	}

	public StyleRule insertComment (int index, String name) {
		StyleRule r = createComment(name);
		// The index must lie between 0 and size, or ArrayList throws IndexOutOfBoundsException.
		add(index, r);
		return r;
	}

	private StyleRule createComment (String name) {
		StyleRule r = new StyleRule("");
		// Comments get the config too, so copies made from them carry it.
		r.config = config;
		r.setComment(name);
		return r;
	}

	public boolean containsComment (String role, String name) {
		for (StyleRule r : this) {
			// createComment leaves the display role "", so comments made by this sheet match only
			// when role is "".
			if (r.isComment() && r.getDisplayRole().equals(role) && r.getComment().equals(name))
				return true;
		}
		return false;
	}

	/**
	 * True when a rule of the role has a selector ending with the suffix, e.g. "-en".
	 */
	public boolean containsRule (String role, String suffix) {
		return findFirstRule(role, suffix) != null;
	}

	public StyleRule findFirstRule (String role, String suffix) {
		// Returns the first match in list order.
		for (StyleRule r : this) {
			if (matches(r, role, suffix))
				return r;
		}
		return null;
	}

	public StyleRule findLastRule (String role, String suffix) {
		StyleRule last = null;
		// Scans the whole list, so the match nearest the end wins.
		for (StyleRule r : this) {
			if (matches(r, role, suffix))
				last = r;
		}
		return last;
	}

	private static boolean matches (StyleRule r, String role, String suffix) {
		// endsWith("") is true, so an empty suffix matches every non-comment rule of the role.
		return !r.isComment() && r.getDisplayRole().equals(role) && r.getSelector().endsWith(suffix);
	}

	/**
	 * A copy of the base rule with the version's properties set over it.
	 */
	public static StyleRule merge (StyleRule base, StyleRule version) {
		// The copy keeps base's selector, name, role, scopes and config. Neither input is changed.
		StyleRule merged = new StyleRule(base);
		// Keys both rules have take version's value and keep base's position. Keys only version
		// has are appended after base's keys.
		merged.properties.putAll(version.properties);
		return merged;
	}

	/**
	 * The "@font-face" rule of the family, matching the style and weight when they are given,
	 * or null. Its "direction" property tells whether the font is for a right-to-left script.
	 */
	public FontFace findFont (String family, String style, String weight) {
		for (StyleRule r : this) {
			// Quotes are stripped before the comparison, so "'Serif'" and "Serif" both match the
			// family Serif. The match is case-sensitive.
			if (r.getSelector().equals("@font-face")
					&& r.getValue("font-family").replace("'", "").replace("\"", "").equals(family)
					&& (!StringUtil.hasText(style) || r.getValue("font-style").equals(style))
					&& (!StringUtil.hasText(weight) || r.getValue("font-weight").equals(weight)))
				return new FontFace(r.getValue("direction").equals("rtl"));
		}
		return null;
	}

}
