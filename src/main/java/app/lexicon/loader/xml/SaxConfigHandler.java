/*
 * Turns start and end tag callbacks from the base handler into writes on the attached
 * IndexBuilder. Start tags open a current audio entry, field label or stylesheet, and child
 * elements change it only while it is set; end tags fill it from element text and clear it.
 * Writing-system elements act on the inherited currentEntry and are skipped when it is null.
 * attach must run before parsing, since most branches dereference lexicon. At document end a
 * summary gloss is ensured unless a summary-gloss-part-of-speech element was seen.
 */
package app.lexicon.loader.xml;

import app.util.StringUtil;
import app.dict.config.ExportFormat;
import app.dict.config.ItemLabel;
import app.dict.config.LexicalType;
import app.dict.config.MoveTarget;
import app.dict.config.SenseOrder;
import app.dict.model.IndexBuilder;
import app.lang.config.Entry;
import app.lang.config.Purpose;
import app.lang.config.RuleMode;
import app.settings.model.AudioRef;
import app.settings.model.style.StyleSheet;
import app.settings.model.StylesheetRef;
import app.xml.XmlHandlerBase;

import java.util.EnumSet;

import org.xml.sax.Attributes;

/**
 * 
 * Imports a lexicon from an xml file into memory.
 *
 */
public class SaxConfigHandler extends XmlHandlerBase {
	
	/**
	 * Target of every write; null until attach is called.
	 */
	private IndexBuilder lexicon;
	/**
	 * Set by a field start tag that has a type, cleared at the field end tag; field-feature,
	 * field-move, label and translation are ignored while it is null.
	 */
	private ItemLabel currentField;
	/**
	 * Set at the audio start tag and cleared at its end tag, so filename elements outside audio
	 * are ignored.
	 */
	private AudioRef currentAudio = null;
	private StylesheetRef currentStylesheet = null;

	public SaxConfigHandler() {
	}
	
	public IndexBuilder getLexicon() { return lexicon; }
	
	/**
	 * Also hands the lexicon to the base class through bindLexicon, so both sides write to the
	 * same object.
	 */
	public void attach(IndexBuilder lexicon) {
		this.lexicon = lexicon;
		bindLexicon(lexicon);
	}

	@Override
	public void endDocument() {
		super.endDocument();
		// Relies on the base class having recorded element names during parsing; super.endDocument
		// runs first.
		if (!getSeenElements().contains("summary-gloss-part-of-speech"))
			lexicon.ensureSummaryGloss();
	}

	@Override
	protected void onEndElement(String tagName, String data) {
		super.onEndElement(tagName, data);
		if (tagName.equals("audio"))
			currentAudio = null;
		else if (tagName.equals("lexicon-db"))
			lexicon.setLanguage(data);
		else if (tagName.equals("source"))
			lexicon.setAuthor(data);
		else if (tagName.equals("filename")) {
			if (currentAudio != null)
				currentAudio.setFilename(data);
		} else if (tagName.equals("field"))
			currentField = null;
		else if (tagName.equals("alphabet")) {
			if (currentEntry != null)
				currentEntry.parseAlphabet(data);
		}
		else if (tagName.equals("input-buttons")) {
			if (currentEntry != null)
				currentEntry.setExtraPunctuation(data);
		}
		else if (tagName.equals("ignore-chars")) {
			if (currentEntry != null)
				currentEntry.setPunctuation(data);
		}
		else if (tagName.equals("reversal-filename")) {
			if (currentEntry != null)
				currentEntry.setDescription(data);
		}
		else if (tagName.equals("sort-line")) {
			// Appends straight to the rule list; a sort-lines start tag clears that list, so each
			// sort-lines block replaces earlier lines.
			if (currentEntry != null)
				currentEntry.getRuleSet().getRules().add(data);
		}
		else if (tagName.equals("rules")) {
			if (currentEntry != null)
				currentEntry.getRuleSet().addRule(data);
		}
		else if (tagName.equals("stylesheet")) {
			if (currentStylesheet != null) {
				// Name comes from element text while the checksum was taken from the start tag;
				// clearing the field stops a later stray end tag from renaming it.
				currentStylesheet.setName(data);
				currentStylesheet = null;
			}
		}
		else if (tagName.equals("used-style"))
				lexicon.getConfig().getUsedStyles().add(data);
	}

	@Override
	protected void onStartElement(String tagName, Attributes attributes) {
		super.onStartElement(tagName, attributes);
		if (tagName.equals("audio"))
			currentAudio = lexicon.addProjectEntry("");
		else if (tagName.equals("filename")) {
			if (currentAudio != null) {
				String src = attributes.getValue("src");
				if (StringUtil.hasText(src))
					currentAudio.setSource(src);
				String obf = attributes.getValue("obf");
				currentAudio.setObfuscationKey(obf, true);
			}
		} else if (tagName.equals("field")) {
			String type = attributes.getValue("type");
			String name = attributes.getValue("name");
			String show = attributes.getValue("show");
			if (type != null) {
				// getOrCreate means a repeated type and name reuse the existing label.
				// Boolean.parseBoolean is true only for "true" in any case, so show="yes" hides
				// the field.
				currentField = lexicon.getConfig().getItemLabels().getOrCreate(LexicalType.fromValue(type), name);
				if (StringUtil.hasText(show))
					currentField.setVisible(Boolean.parseBoolean(show));
			}
		} else if (tagName.equals("field-feature")) {
			if (currentField != null) {
				String name = attributes.getValue("name");
				String value = attributes.getValue("value");
				if (name != null && value != null)
					currentField.getProperties().put(name, value);
			}
		} else if (tagName.equals("field-move")) {
			if (currentField != null) {
				String origin = attributes.getValue("origin");
				String action = attributes.getValue("action");
				// Both attributes are needed; a move with only one is dropped.
				if (origin != null && action != null)
					currentField.getMoveRules().setMove(SenseOrder.fromValue(origin), MoveTarget.fromValue(action));
			}
		} else if (tagName.equals("label")) {
			if (currentField != null) {
				String show = attributes.getValue("show");
				// Unlike show on field, show on label sets enabled rather than visible.
				if (StringUtil.hasText(show))
					currentField.setEnabled(Boolean.parseBoolean(show));
			}
		} else if (tagName.equals("lexicon-db")) {
			String type = attributes.getValue("type");
			if (StringUtil.hasText(type))
				lexicon.setOutputMode(ExportFormat.fromValue(type));
		} else if (tagName.equals("translation")) {
			if (currentField != null) {
				String lang = attributes.getValue("lang");
				if (lang != null)
					translation = currentField.putTranslation(lang, "");
			}
		}
		else if (tagName.equals("sort-method")) {
			String type = attributes.getValue("type");
			if (type != null) {
				if (currentEntry != null) {
					currentEntry.getRuleSet().setMode(RuleMode.fromValue(type));
				}
			}
		} else if (tagName.equals("sort-lines")) {
			if (currentEntry != null) {
				currentEntry.getRuleSet().getRules().clear();
			}
		} else if (tagName.equals("same-as")) {
			if (currentEntry != null) {
				String lang = attributes.getValue("lang");
				if (lang != null)
					currentEntry.getRuleSet().setSameAs(lang);
			}
		} else if (tagName.equals("stylesheet")) {
			// Added to the sort data with an empty name; the end tag supplies the real name.
			currentStylesheet = lexicon.getSortData().addStylesheet("");
			String checksum = attributes.getValue("checksum");
			if (checksum != null)
				currentStylesheet.setChecksum(checksum);
		}
	}
	
	@Override
	protected Entry getOrCreateWritingSystem(String code, EnumSet<Purpose> purposes) {
		Entry entry;
		// embedded is inherited; when set, the entry comes from embeddedEntry and purposes are not
		// used.
		if (embedded)
			entry = embeddedEntry(code);
		else
			entry = lexicon.getOrCreateEntry(code, purposes);
		return entry;
	}
	
	@Override
	protected StyleSheet resolveStyle(String name) {
		StyleSheet style = super.resolveStyle(name);
		// Only the name "single-entry" overrides the base result, with the config's single-entry
		// style.
		if (name != null && name.equals("single-entry"))
			style = getLexicon().getConfig().getSingleEntryStyle();
		return style;
	}

	@Override
	protected void handleAttributeValue(String name, String value) {
		super.handleAttributeValue(name, value);
		// The name is compared ignoring case, and only the primary writing system affects the
		// lexicon. Compact is the inverse: sort-needed="true" gives compact false, while "false"
		// gives compact true, as does any value that falls back to false.
		if (name.equalsIgnoreCase("sort-needed")) {
			if (currentEntry == lexicon.getPrimaryEntry()) {
				boolean sortNeeded = StringUtil.parseBooleanOr(value.trim(), false);
				lexicon.setCompact(!sortNeeded);
			}
		}
	}

}
