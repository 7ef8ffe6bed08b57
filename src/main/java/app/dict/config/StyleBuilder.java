/*
 * Builds the stylesheet's predefined CSS rules from fixed tables, each row holding format flags, a
 * display role ("ui" or "text"), a selector, a comment and declaration text. applyStyles first
 * removes the rows of rules whose flags exclude the chosen export format, then applyRules adds the
 * matching rows. applyEntries separately adds per-entry rules whose selectors end with the entry
 * code. Rows with an empty selector become heading comments instead of styles, and per-entry rules
 * already present are found by selector and only get their comment refreshed, so running the
 * builders again does not duplicate them.
 */
package app.dict.config;

import app.core.AppBase;
import app.settings.model.ExportStyleBase;
import app.settings.model.style.StyleDeclaration;
import app.settings.model.style.StyleRule;
import app.settings.model.style.StyleSheet;
import app.lang.config.Entry;
import app.util.StringUtil;
import app.dict.model.IndexBuilder;

import java.util.ArrayList;

public class StyleBuilder extends ExportStyleBase
{
	// These arrays define the pre-defined styles for each UI element and the format that each is intended for.
	private static final String[][] rules =
	{
		{"LX", "ui", "ui.background",    "Main Background Color",       "background-color:BackgroundColor;"},
		{"LX", "ui", "ui.bar.action",    "Action Bar",                  "background-color:ActionBarColor;"},
		{"LX", "ui", "ui.bar.action.title","Action Bar Title",          "font-size:18sp; font-weight:bold; color:white;"},
		{"LX", "ui", "ui.bar.status",    "Status Bar",                  "background-color: StatusBarColor;"},
		{"LX", "ui", "ui.dialog",        "Dialog Box",                  "background-color: DialogBackgroundColor;"},
		{"LX", "ui", "ui.dialog.button", "Dialog Box Button",           "color: DialogButtonColor;"},
		{"LX", "ui", "ui.menu",          "Menu",                        "font-family:font1;"},
		{"LX", "ui", "ui.tabs",          "Tabs",                        "font-family:font1; color:TabTextColor; background-color:TabBackgroundColor;"},
		{"LX", "ui", "ui.search-title",  "Search Title",                "font-family:font1; font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;"},
		{"LX", "ui", "ui.share.button",  "Share Button",                "color: ShareButtonTextColor; background-color: ShareButtonColor; text-transform: uppercase;"},
		{"LX", "ui", "",                 "Drawer",                      ""},
		{"LX", "ui", "ui.drawer",        "Drawer",                      "background-color: DrawerBackgroundColor;"},
		{"LX", "ui", "ui.drawer.item.text",   "Drawer Item Text",       "color: DrawerItemTextColor;"},
		{"LX", "ui", "ui.drawer.item.icon",   "Drawer Item Icon",       "color: DrawerItemIconColor;"},
		{"LX", "text", "body",           "Body",                        "font-family:font1; direction:ltr; font-size:20px; font-weight:normal; color:TextColor; background-color:BackgroundColor; margin-top:15px; margin-left:4%; margin-right:4%;"},
		{"LX", "text", "body.about",     "About Box",                   "margin-left:4%; margin-right:4%; color:TextColor; background-color:BackgroundColor;"},

		// Block styles
		{"L-", "text", "",                    "Paragraph Styles",           ""},
		{"LX", "text", "div.entry-block-multiple",      "Entry Block Multiple",    "border-bottom:thin solid #BBB; padding-bottom:15px; margin-bottom:15px;"},
		{"LX", "text", "div.entry-block-single",        "Entry Block Single",      ""},
		{"L-", "text", "div.entry-name-line-main",      "Entry Name Line",         "padding-bottom:3px;"},
		{"L-", "text", "div.entry-name-line-alt",       "Entry Name Line",         "padding-bottom:3px; padding-left:10px;"},
		{"L-", "text", "div.sense-block-multiple",      "Sense Block Multiple",    "padding-top:5px;"},
		{"L-", "text", "div.gloss-block",               "Gloss Block",             "padding-top:10px; padding-left:5px;"},
		{"L-", "text", "div.gloss-block-indent",        "Gloss Block Indent",      "padding-left:10px;"},
		{"L-", "text", "div.gloss-block-indent-more",   "Gloss Block Indent More", "padding-left:23px;"},
		{"L-", "text", "div.fields-block",              "Fields Block",            "padding-left:15px; }"},
		{"L-", "text", "div.fields-block-indent",       "Fields Block Indent",     "padding-left:28px;"},
		{"L-", "text", "div.example-block",             "Example Block",           "padding-top:10px;"},
		{"L-", "text", "div.example-translation-block", "Example Trans Block",     "padding-left:5px;"},
		{"L-", "text", "div.image-block",               "Image Block",             "padding-top:10px; padding-left:10px;"},
		{"L-", "text", "div.relation-block",            "Relation Block",          "padding-top:10px;"},
	    {"L-", "text", "div.relation-line",             "Relation Line",           "padding-left:1em; text-indent:-1em;"},
		{"L-", "text", "div.note-block",                "Note Block",              "padding-top:10px;"},
		{"L-", "text", "div.note-line",                 "Note Line",               "padding-left:1em; text-indent:-1em;"},
		{"L-", "text", "div.field-block",               "Custom Field Block",      "padding-top:10px;"},
		{"L-", "text", "div.field-line",                "Custom Field Line",       "padding-left:1em; text-indent:-1em;"},
		{"L-", "text", "div.subentry-block",            "Subentry Block",          "padding-top:20px;"},
		{"L-", "text", "div.pronunciation-block",       "Pronunciation Block",     "padding-top:4px; padding-bottom:8px;"},
		{"L-", "text", "div.top-padding",               "Top Padding",             "padding-top:10px;"},
		{"L-", "text", "div.bottom-padding",            "Bottom Padding",          "padding-bottom:6px;"},
		// Character styles
		{"L-", "text", "",                        "Character Styles",       ""},
		{"L-", "text", "span.highlight",          "Highlighting",           "background-color:#9EF6F9;"},
		{"L-", "text", "span.part-of-speech",     "Part of Speech",         "font-style:italic; color:TextColor5;"},
		{"L-", "text", "span.sense-number",       "Sense Number",           "font-weight:bold;"},
		{"L-", "text", "span.bullet",             "Bullet",                 "font-weight:bold;"},
		{"L-", "text", "span.label",              "Label",                  "font-style:italic;"},
		{"L-", "text", "span.prononciation",      "Pronunciation",          "color:TextColor1;"},
		{"L-", "text", "span.entry-homonym-index","Homonymn Index",         "font-size:70%; font-weight:bold;"},
		{"L-", "text", "span.scientific-name",    "Scientific Name",        "font-style:italic; text-decoration:underline;"},
		{"L-", "text", "span.underline",          "Underline",              "text-decoration:underline;"},
		{"L-", "text", "span.bold",               "Bold",                   "font-weight:bold;"},
		{"L-", "text", "span.italic",             "Italic",                 "font-style:italic;"},
		{"L-", "text", "span.bold-underline",     "Bold Underline",         "font-weight:bold; text-decoration:underline;"},
		{"L-", "text", "span.italic-underline",   "Italic Underline",       "font-style:italic; text-decoration:underline;"},
		// Images
		{"LX", "text", "img.audio",               "Audio Icon",            "height:1.4em; width:1.4em; vertical-align:middle; padding-left:3px;"},
		// Links
		{"LX", "text", "a.web-link",              "Web Link",              "text-decoration:underline;"},
		{"LX", "text", "a.email-link",            "Email Link",            "text-decoration:underline;"},
		{"LX", "text", "a.tel-link",              "Telephone Number Link", "text-decoration:underline;"},
	};

	/**
	 * Rows below use the five-column layout of rules: format flags, display role, selector prefix,
	 * comment and declarations. The prefix ends in a hyphen and the entry code is appended, so
	 * "ui.viewer-title-" becomes "ui.viewer-title-en" for an entry with code "en", and the comment
	 * gets the entry's display name in parentheses.
	 */
	private static final String[][] viewerTitleRules =
	{
			{"LX", "ui", "ui.viewer-title-",        "Viewer Title",         "font-size:16sp; font-weight:bold; background-color:TitleBackgroundColor;"},
			{"LX", "ui", "ui.alphabet-button-",     "Alphabet Button",      "font-size:15sp; font-weight:bold;"},
			{"LX", "ui", "ui.list-item-title-",     "List Item Title",      "font-size:18sp; font-weight:bold;"},
			{"LX", "ui", "ui.list-item-subtitle-",  "List Item Subtitle",   "font-size:16sp;"},
	};

	/**
	 * Used instead of viewerTitleRules for entries that are neither primary nor indexed, so those
	 * entries get only a subtitle rule.
	 */
	private static final String[][] listSubtitleRules =
	{
			{"LX", "ui", "ui.list-item-subtitle-",  "List Item Subtitle",   "font-size:16sp;"},
	};

	/**
	 * Name styles for primary vernacular entries. entryRulesBrief, used for other vernacular
	 * entries, has smaller name sizes (100% instead of 130% and 110%) and no custom field row.
	 */
	private static final String[][] entryRulesFull =
	{
			{"L-", "text", "span.entry-name-",       "Entry Name",        "font-size:130%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.entry-name- a:link","Entry Name Link",   "font-size:100%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.subentry-name-",    "Sub Entry Name",    "font-size:110%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.example-text-",     "Example Text",      "font-size:95%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.relation-text-",    "Relation Text",     "font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.variant-",          "Variant",           "font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.field-",            "Custom Field",      "font-weight:bold; font-size:95%; color:TextColor;"},
	};

	private static final String[][] entryRulesBrief =
	{
			{"L-", "text", "span.entry-name-",       "Entry Name",        "font-size:100%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.entry-name- a:link","Entry Name Link",   "font-size:100%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.subentry-name-",    "Sub Entry Name",    "font-size:100%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.example-text-",     "Example Text",      "font-size:95%; font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.relation-text-",    "Relation Text",     "font-weight:bold; color:TextColor; }"},
			{"L-", "text", "span.variant-",          "Variant",           "font-weight:bold; color:TextColor; }"},
	};

	/**
	 * Styles for gloss entries; addSenseLabels rewrites each "TextColor" in these declarations to
	 * a numbered color such as "TextColor2", so each gloss entry gets its own color.
	 */
	private static final String[][] senseLabelRules =
	{
			{"L-", "text", "span.gloss-",                   "Gloss",             "color:TextColor;"},
			{"L-", "text", "span.example-translation-",     "Example Translation","font-size:95%; color:TextColor;"},
			{"L-", "text", "span.note-",                    "Note",              "font-size:90%; color:TextColor;"},
			{"L-", "text", "span.field-",                   "Custom Field",      "font-size:95%; color:TextColor;"},
	};

	/**
	 * Adds row i of rules to the stylesheet; the caller has already checked the row's format
	 * flags.
	 */
	private static void applyRule(StyleSheet stylesheet, int i)
	{
		// A rule without a selector is a section heading comment
		if (StringUtil.isEmpty(rules[i][2]))
			{
			// For a heading row, the comment column supplies the heading text, such as "Paragraph
			// Styles" with the role "text".
			String targetClass = rules[i][3];
			String displayRole = rules[i][1];
			// The heading is added only if no comment with this role and text exists, so repeated
			// runs keep a single heading.
			if (!stylesheet.containsComment(displayRole, targetClass))
					stylesheet.addComment(targetClass).setDisplayRole(displayRole);
			}
		else
			stylesheet.addStyle(rules[i][2], rules[i][3], rules[i][4], rules[i][1]).setPredefined(true);
	}

	/**
	 * Adds every row of rules whose flags include format, in table order, then calls the
	 * one-argument applyStyles.
	 */
	public static void applyRules(AppBase context, ExportFormat format)
	{
		StyleSheet stylesheet = context.getCssStyles();
		for (int i = 0; i < rules.length; i++)
		{
			// With LIFT every row matches, because every flag string contains "L"; with FLEX_XHTML
			// only the "LX" rows are added.
			if (matchesFormat(format, rules[i][0]))
				applyRule(stylesheet, i);
		}
		applyStyles(context);
	}

	/**
	 * Adds per-entry rules for each enabled, visible entry of the index builder, filtering rows by
	 * the builder's output mode. Disabled or hidden entries are skipped entirely, so they get no
	 * rules and use up no sense label color.
	 */
	public static void applyEntries(IndexBuilder indexBuilder)
	{
		StyleSheet stylesheet = indexBuilder.getConfig().getCssStyles();
		ArrayList<Entry> entries = indexBuilder.getEntryList();
		ExportFormat format = indexBuilder.getOutputMode();

		// Numbers the gloss entries in list order: the first gets TextColor1, the second
		// TextColor2, and so on.
		int senseLabelColor = 1;
		for (Entry entry : entries)
		{
			if (!entry.isEnabled() || entry.isHidden())
				continue;
			// First add the UI heading and rules for each entry
			if (!stylesheet.containsComment("ui", entry.getDisplayName()))
			{
				// When a UI rule for this entry code already exists, the heading is inserted just
				// before it so heading and rules stay together; otherwise it is appended.
				StyleRule mainStyleRule = stylesheet.findFirstRule("ui", "-" + entry.getCode());
				if (mainStyleRule == null)
					stylesheet.addComment(entry.getDisplayName()).setDisplayRole("ui");
				else
					stylesheet.insertComment(stylesheet.indexOf(mainStyleRule), entry.getDisplayName()).setDisplayRole("ui");
			}
			// Primary or indexed entries get the four viewer and list title rules; all others get
			// only the list subtitle rule.
			if (entry.isPrimary() || entry.isIndexed())
				for (String[] rule : viewerTitleRules)
					addRule(format, stylesheet, entry, rule);
			else
				for (String[] rule : listSubtitleRules)
					addRule(format, stylesheet, entry, rule);

			// Now add the text heading for each entry
			if (!stylesheet.containsRule("text", "-" + entry.getCode())
					&& !stylesheet.containsComment("text", entry.getDisplayName()))
				stylesheet.addComment(entry.getDisplayName()).setDisplayRole("text");

			// Vernacular and gloss are checked separately, so an entry that is both gets name
			// styles and sense label styles.
			if (entry.isVernacular())
			{
				// Add in entry styles for use in the entry list.
				String[][] entryRules = entry.isPrimary() ? entryRulesFull : entryRulesBrief;
				addEntryRules(entry, stylesheet, entryRules, format);
			}
			// The post-increment passes the current number and then advances it, so entries that
			// are not glosses do not shift the numbering.
			if (entry.isGloss())
			{
				// Add sense labels
				addSenseLabels(entry, stylesheet, senseLabelColor++, format);
			}
		}
	}

	/**
	 * Add the sense labels to the stylesheet, using a numbered text color.
	 */
	private static void addSenseLabels(Entry entry, StyleSheet stylesheet, int colorNumber, ExportFormat format)
	{
		// Rows whose flags exclude format are skipped.
		for (String[] rule : senseLabelRules)
		{
			if (matchesFormat(format, rule[0]))
			{
				String displayRole = rule[1];
				String targetClass = rule[2] + entry.getCode();
				String comment = rule[3] + " (" + entry.getDisplayName() + ")";
				String cssValues = "font-family:" + entry.getFont() + "; ";
				cssValues += rule[4];
				// The rewrite runs on the finished declaration text: with font "Serif",
				// colorNumber 2 and row "color:TextColor;", the result is "font-family:Serif;
				// color:TextColor2;".
				cssValues = cssValues.replace("TextColor", "TextColor" + colorNumber);
				// A rule that already has this selector keeps its declarations, so the color
				// number from an earlier run stays even if the entry order changes; only its
				// comment is updated to the current display name.
				StyleRule styleRule = stylesheet.findBySelector(targetClass);
				if (styleRule == null)
					stylesheet.addStyle(targetClass, comment, cssValues, displayRole).setPredefined(true);
				else
					styleRule.setComment(comment);
			}
		}
	}

	/**
	 * Adds the entry name styles for an Entry.
	 */
	private static void addEntryRules(Entry entry, StyleSheet stylesheet, String[][] ruleList, ExportFormat format)
	{
		for (String[] rule : ruleList)
		{
			if (matchesFormat(format, rule[0]))
			{
				String displayRole = rule[1];
				String targetClass = rule[2];
				// A selector ending in " a:link" gets the code inserted before that part, so
				// "span.entry-name- a:link" with code "en" becomes "span.entry-name-en a:link";
				// other selectors get the code at the end.
				if (targetClass.endsWith("a:link"))
					targetClass = targetClass.replace(" a:link", entry.getCode() + " a:link");
				else
					targetClass += entry.getCode();
				// The comment joins the row name with the entry's display name, as in "Entry Name
				// (English)".
				String comment = rule[3] + " (" + entry.getDisplayName() + ")";
				String cssValues = "font-family:" + entry.getFont() + "; ";
				cssValues += rule[4];
				// As in addSenseLabels, a rule that already exists keeps its declarations and only
				// has its comment changed.
				StyleRule styleRule = stylesheet.findBySelector(targetClass);
				if (styleRule == null)
					stylesheet.addStyle(targetClass, comment, cssValues, displayRole).setPredefined(true);
				else
					styleRule.setComment(comment);
			}
		}
	}

	/**
	 * Adds a UI rule for an Entry, placed after the entry's existing rules.
	 */
	private static void addRule(ExportFormat format, StyleSheet stylesheet, Entry entry, String[] rule)
	{
		if (matchesFormat(format, rule[0]))
		{
			String displayRole = rule[1];
			String targetClass = rule[2] + entry.getCode();
			String comment = rule[3] + " (" + entry.getDisplayName() + ")";
			String cssValues = "font-family:" + entry.getFont() + "; ";
			cssValues += rule[4];
			// A rule already present for this selector only gets its comment refreshed.
			StyleRule styleRule = stylesheet.findBySelector(targetClass);
			if (styleRule == null)
			{
				// Find an existing rule for this entry so the new one can follow it.
				StyleRule mainStyleRule = stylesheet.findLastRule(displayRole, "-" + entry.getCode());
				// Now add the new style rule.
				StyleDeclaration declaration = stylesheet.addStyle(targetClass, comment, cssValues, displayRole);
				// mainStyleRule was looked up before addStyle, so it is never the new declaration;
				// when one is found, the declaration is moved from where addStyle put it to just
				// after it.
				if (mainStyleRule != null)
				{
					stylesheet.remove(declaration);
					// indexOf is taken after the removal, so the insert lands directly after
					// mainStyleRule even if the declaration had been ahead of it.
					stylesheet.add(stylesheet.indexOf(mainStyleRule)+1, declaration);
				}
				// Marked predefined whether or not it was moved.
				declaration.setPredefined(true);
			}
			else
				styleRule.setComment(comment);
		}
	}

	/**
	 * Maps format to the flag letter a row must contain: "X" for FLEX_XHTML, and "L" for LIFT and
	 * any other format. format must not be null, because a switch on a null enum throws
	 * NullPointerException.
	 */
	private static boolean matchesFormat(ExportFormat format, String flags)
	{
		String match;
		switch (format)
		{
		case FLEX_XHTML:
			match = "X";
			break;
		default:
			// LIFT format
			match = "L";
			break;
		}
		// contains checks the whole flag string, so "LX" matches both formats and "L-" matches
		// only LIFT.
		return flags.contains(match);
	}

	/**
	 * Removes from stylesheet the rows of rules that do not apply to format, so switching to
	 * FLEX_XHTML drops the "L-" rows. Only rules is scanned, so per-entry rules from applyEntries
	 * stay.
	 */
	public static void removeRules(StyleSheet stylesheet, ExportFormat format)
	{
		for (String[] rule : rules)
		{
			if (!matchesFormat(format, rule[0]))
			{
				String targetClass = rule[2];
				StyleRule styleRule = null;
				// Rows with a selector are found by it; heading rows have none and are found by
				// their comment text instead.
				if (StringUtil.isNotEmpty(targetClass))
					styleRule = stylesheet.findBySelector(targetClass);
				else
					styleRule = stylesheet.findByComment(rule[3]);
				// At most one stylesheet rule is removed per table row.
				if (styleRule != null)
					stylesheet.remove(styleRule);
			}
		}
	}

	/**
	 * Removal runs before applyRules, so rows for the old format are gone before the matching rows
	 * are added; with LIFT nothing is removed, because every row carries "L".
	 */
	public static void applyStyles(AppBase context, ExportFormat format)
	{
		removeRules(context.getCssStyles(), format);
		applyRules(context, format);
	}
}
