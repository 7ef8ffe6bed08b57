/*
 * Holds the display settings of one label on a dictionary item of a given LexicalType:
 * per-language text, enabled and visible flags, layout properties and move rules. The constructor
 * sets defaults, then initLabels chooses a default text or disables the label by matching its
 * name. getTranslation returns text only for enabled labels and falls back from the requested
 * language to the default language.
 */
package app.dict.config;

import app.settings.model.PropertyMap;
import app.settings.model.Translation;
import app.settings.model.TranslationTable;
import app.util.StringUtil;

public class ItemLabel
{
	private LexicalType type;
	private String label;
	private TranslationTable translations;
	private boolean enabled;
	private boolean visible = true;
	/**
	 * Starts with empty before-item and after-item text and a label-position of "beside";
	 * isLabelAbove reads label-position from this map.
	 */
	private PropertyMap properties;
	private MoveRuleList moveRules;

	public ItemLabel(LexicalType type, String label)
	{
		this.type = type;
		this.label = label;
		this.translations = new TranslationTable();
		this.enabled = true;
		properties = new PropertyMap();
		properties.setProperty("before-item", "");
		properties.setProperty("after-item", "");
		properties.setProperty("label-position", "beside");
		moveRules = new MoveRuleList();
		// Must run after translations is created, because initLabels adds values to it.
		initLabels();
	}

	/**
	 * Sets the default label text and the enabled and visible flags for known label names.
	 */
	private void initLabels()
	{
		// Some checks use the stripped name and some use the raw label: "minor_entry" and
		// "Minor-Entry" both reduce to "minorentry", while "_component-lexeme" only matches as
		// written, ignoring case.
		String name = label;
		// Underscores and hyphens are removed from name.
		name = name.replace("_", "");
		name = name.replace("-", "");
		// Checks run in order and the first match wins, so each label takes at most one branch.
		if (label.equalsIgnoreCase("ref") || name.equalsIgnoreCase("minorentry"))
		{
			translations.addValue("default", "See also:");
			translations.addValue("fr", "Voir aussi :");
		}
		else if (name.equalsIgnoreCase("LiteralMeaning"))
			translations.addValue("default", "Lit:");
		else if (label.equalsIgnoreCase("main"))
			translations.addValue("default", "See main entry:");
		else if (label.equalsIgnoreCase("_component-lexeme"))
		{
			translations.addValue("default", "See:");
			translations.addValue("fr", "Voir :");
		}
		else if (label.equalsIgnoreCase("encyclopedic"))
		{
			// A disabled label still reports itself as visible; only ImportResidue is also hidden.
			setEnabled(false);
		}
		else if (name.equalsIgnoreCase("ImportResidue"))
		{
			setEnabled(false);
			this.visible = false;
		}
		else if (name.equalsIgnoreCase("ScientificName") || name.equalsIgnoreCase("SummaryDefinition")
				|| label.equalsIgnoreCase("NO ESPECIFICADO"))
			setEnabled(false);
		else if (type == LexicalType.VARIANT && label.equalsIgnoreCase("(Default)"))
		{
			// Only variant labels named "(Default)" get this text; for any other type, "(Default)"
			// falls through to the generic branch and becomes "(Default):".
			translations.addValue("default", "Variant:");
		}
		else if (label.length() > 0)
		{
			// The generic default upper-cases the first letter and adds a colon, so "synonym"
			// becomes "Synonym:"; an empty label gets no default text.
			String displayLabel = label.substring(0,1).toUpperCase() + label.substring(1);
			translations.addValue("default", displayLabel + ":");
		}
	}

	public Translation putTranslation(String key, String value)
	{
		return translations.putValue(key, value);
	}

	public PropertyMap getProperties()
	{
		return properties;
	}

	public LexicalType getType()
	{
		return type;
	}

	/**
	 * Returns "" when the label is disabled; otherwise it returns the text for languageCode, or
	 * the TranslationTable.defaultLanguage text when that is empty, so "fr" for the label "ref"
	 * gives "Voir aussi :".
	 */
	public String getTranslation(String languageCode)
	{
		String label = "";
		if (isEnabled())
		{
			label = translations.getValue(languageCode);
			if (StringUtil.isEmpty(label))
				label = translations.getValue(TranslationTable.defaultLanguage);
		}
		return label;
	}

	public MoveRuleList getMoveRules()
	{
		return moveRules;
	}

	public String getLabel()
	{
		return label;
	}

	public boolean isLabelAbove()
	{
		// Only the exact value "above" counts, so any other value, including the default "beside",
		// means beside.
		return getProperties().getProperty("label-position").equals("above");
	}

	public boolean isLabelBeside()
	{
		return !isLabelAbove();
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
