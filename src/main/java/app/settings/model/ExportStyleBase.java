/*
 * Holds a fixed table of CSS rules for settings screens and message boxes, and writes them into
 * the application's style set. Each row is a selector, a display name and style text, and rows
 * with an empty selector are section headings. applyStyles walks the rows in table order. It
 * updates a rule that already exists or adds a new one, then gives each resulting rule the text
 * element type and app-level scope.
 */
package app.settings.model;

import app.core.AppBase;
import app.settings.model.style.StyleRule;
import app.util.StringUtil;
import java.util.EnumSet;

/*
 * A repository for style components.
 */
public class ExportStyleBase {

	// Selector, name, and style
	private static final String [][] STYLES = new String [][] {
	        
			{"", "Settings", ""}, 
			
			// Settings Classes
			
			{"body.settings", "Settings Body", "margin-top: 6px; margin-bottom: 6px; margin-left: 0; margin-right: 0; background-color: BackgroundColor; font-size: 16px;"},
			{"body.settings-list", "Settings List Body", "margin-top: 6px; margin-bottom: 6px; margin-left: 3px; margin-right: 3px; background-color: DialogBackgroundColor; font-size: 16px;"},

			{"div.settings-category", "Settings Category", "color: TitlesColor; font-weight:bold; margin-top:12px; margin-left: 6px; margin-right: 6px;"},
			{"div.settings-item", "Settings Item", "padding: 16px;"},
			{"div.settings-separator", "Settings Separator", "border-top: 1px solid SettingsSeparatorColor;"},
			{"div.settings-title", "Settings Item Title", "color: SettingsTitleColor;"},
			{"div.settings-summary", "Settings Item Summary", "color: SettingsSummaryColor; font-size: 90%; margin-top: 2px;"},
			{"div.settings-checkbox-right", "Settings Checkbox", "float:right; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},
			{"div.settings-checkbox-left", "Settings Checkbox", "float:left; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},

			{"div.settings-list-title", "Settings List Title", "color: TitlesColor; font-size: 20px; font-weight:bold; margin-top:12px; margin-bottom: 16px;"},
			
			{"div.settings-list-entry", "Settings List Entry", "margin-top: 16px; margin-bottom: 16px;"},
			{"div.settings-list-entry-name", "Settings List Entry Name", "color: SettingsTitleColor; overflow:hidden; font-size: 18px; margin-top: 6px;"},
			{"div.settings-radio-left", "Settings Radio Button", "float:left; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},
			{"div.settings-radio-right", "Settings Radio Button", "float:right; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},

			// Message Box Components

			{"", "Message Box", ""}, 

			{"body.message", "Message Box Body", "margin: 0; background-color: white; font-size: 16px;"},

			{"div.message-title", "Message Box Title", "padding-left:20px; padding-right:20px; padding-bottom:8px; color: rgba(0,0,0,0.9); font-weight:bold; font-size: 125%;"},
			{"div.message-text", "Message Box Text", "padding-left:20px; padding-right:20px; color: rgba(0,0,0,0.75); font-size: 100%;"},

			{"div.message-checkbox", "Message Box Checkbox Block", "padding-left:20px; padding-right:20px; padding-top:24px; padding-bottom:12px;"},

			{"div.message-checkbox-caption", "Message Box Checkbox Caption", "color: rgba(0,0,0,0.75); font-size: 100%; overflow: hidden;"},

			{"div.message-checkbox-left", "Message Box Checkbox", "float:left; overflow:hidden; width: 28px; margin-left: 1px; margin-right: 3px; margin-top: 0px;"},
			{"div.message-checkbox-right", "Message Box Checkbox", "float:right; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 1px; margin-top: 0px;"},

			{"div.message-footer", "Message Box Footer", "position: absolute; bottom: 0; margin: 0; min-height: 52px; width: 100%;"},

			{"button.message-button", "Message Box Button", "color: TitlesColor; background-color: transparent; font-weight: bold; letter-spacing: .08929em; text-transform: uppercase; height: 36px; min-width: 64px; vertical-align: middle; border: none; outline: none; padding: 0 16px;"},

	};

	/**
	 * Can be called again safely: a rule found by its selector is reused rather than a second one
	 * added, and its style is reset to the table's text.
	 */
	protected static void applyStyles (AppBase app) {
		for (String [] s : STYLES) {
			// A new set is built for each row, so no two rules are handed the same set object;
			// each set holds only APP_LEVEL.
			EnumSet<SettingsScreen.SettingsScope> scopes = EnumSet.noneOf(SettingsScreen.SettingsScope.class);
			scopes.add(SettingsScreen.SettingsScope.APP_LEVEL);
			String selector = s[0];
			String name = s[1];
			String style = s[2];
			StyleRule r;
			if (StringUtil.hasText(selector)) {
				// Overwrites whatever style text the found rule had, so any earlier change to one
				// of these selectors is replaced by the table's text.
				r = app.getCssStyles().findRule(selector);
				if (r != null) {
					r.setStyle(style);
				}
				else {
					// The element type passed here matches the one set again below for every row.
					r = app.getCssStyles().addRule(selector, name, style, "text");
				}
				// Applies to both found and added rules, so a rule that was disabled earlier is
				// switched back on.
				r.setEnabled(true);
			}
			else {
				// Heading rows with an empty selector are looked up by name and are neither
				// restyled nor enabled. A missing heading is added, since r is used below.
				r = app.getCssStyles().findRuleByName(name);
				if (r == null)
					r = app.getCssStyles().addComment(name);
			}
			// Also runs for heading rows, which is why r must be non-null on every path above.
			r.setElementType("text");
			r.setScopes(scopes);
		}
	}


}
