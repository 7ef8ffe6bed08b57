package app.dictionary.html;

import app.lang.config.Entry;
import app.dict.core.lib.common.style.StyleFilter;
import app.dict.core.lib.common.style.css.LineMode;
import app.settings.model.style.StyleDeclaration;
import app.settings.model.style.StyleRule;
import app.settings.model.style.StyleSheet;
import app.dict.core.lib.common.style.font.FontFace;
import app.dict.core.lib.common.style.render.RenderSettings;
import app.util.StringUtil;
import app.dict.core.lib.common.writer.BaseWriter;
import app.dict.core.lib.common.writer.OutputMode;
import app.dict.model.Annotations;
import app.dict.model.Article;
import app.dict.model.CommentItem;
import app.dict.model.CrossReference;
import app.dict.model.EntryPart;
import app.dict.model.Examples;
import app.dict.model.Gloss;
import app.dict.model.GlossList;
import app.dict.model.Headword;
import app.dict.model.IndexBuilder;
import app.dict.model.Link;
import app.dict.model.NoteItem;
import app.dict.model.LabelItem;
import app.dict.model.Section;
import app.dict.model.Sense;
import app.dict.model.SenseNumbering;
import app.dict.model.TextPart;
import app.dict.config.DictionaryConfig;
import app.dict.config.ExportFormat;
import app.dict.config.ItemLabel;
import app.dict.config.LexicalType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * ******************************************************************
 * HTML writing methods 
 * ******************************************************************
 */

public class DictionaryHtmlWriter extends BaseWriter {

	private static boolean showSubentryNames = false;
	private static boolean expandBlocks = true;
	private static boolean expandSubentries = true;
	private boolean pendingTopPadding = false;
	private String firstEntryLink = "";
	private String previousEntryLink = "";
	private String nextEntryLink = "";

	/**
	 * The data source that drives the publication process.
	 */
	private IndexBuilder dataSource;

	private String languageCode;

	private Pattern highlightPattern;

	private String lastEntryLink = "";

	private List<String> audioFileNames = null;

	private EntryMode displayMode;

	/**
	 * Whether the part-of-speech has already been written for the current
	 * entry.
	 */

	private boolean partOfSpeechShown;
	private DictionaryConfig getDictionary() {
		return dataSource.getConfig();
	}

	/**
	 * Creates and initializes an HTML fragment generator.
	 *
	 * @param languageCode
	 *            the language used for translated labels
	 */

	public DictionaryHtmlWriter(String languageCode) {
		super(OutputMode.APP);
		this.languageCode=languageCode;
	}

	/**
	 * Returns a span tag with the specified class name. If an entry is specified,
	 * then the entry's id is added to the class name.
	 *
	 * @param name
	 *            the short name of the class
	 * @param entry
	 *            the entry whose field is being output
	 * @param content
	 *            the content to write within the tag
	 * @return the formatted string
	 */

	private String wrapSpan(String name, Entry entry, String content) {
		// The class gets the entry id as a suffix when an entry is given, so each writing system
		// can be styled on its own. For example, "gloss" with an entry whose id is "en" gives
		// class 'gloss-en'. The content always passes through formatText first.
		return "<span class='" + ((entry != null) ? (name + "-" + entry.getCode()) : name) + "'>" + formatText(content) + "</span>";
	}

	/**
	 * Returns a div tag with the specified class in single-entry mode, otherwise
	 * an empty string.
	 *
	 * @param name
	 *            the class name
	 * @return the starting div tag
	 */

	private String openBlock(String name) {
		return openBlockIf(name, false);
	}

	/**
	 * Returns a div tag whose class combines the name and the entry id, in
	 * single-entry mode only.
	 *
	 * @param name
	 *            the name for the div
	 * @return the rendered tag
	 */
	
	
	private String openLine(String name, Entry entry) {
		// This calls entry.getCode() only in single-entry mode, so a null entry fails only there. In
		// multiple-entry mode it returns an empty string and no div is opened.
		return isSingleEntry() ? ("<div class='" + name + "-" + entry.getCode() + "'>") : "";
	}

	// Returns the div tag in single-entry mode or when forced by the flag.
	private String openBlockIf(String name, boolean overrideSettings) {
		// In multiple-entry mode no div is written unless the flag forces it. Each call that opens
		// a block must be paired with closeDiv or closeDivIf under the same condition, or the divs
		// will not balance.
		boolean ok = isSingleEntry() || overrideSettings;
		return ok ? ("<div class='" + name + "'>") : "";
	}

	/**
	 * Writes the style rules of the dictionary, adjusting the body font and
	 * direction and merging single-entry rules where enabled.
	 */

	private void writeStyles() {
		DictionaryConfig dictionary = getDictionary();
		writeStyleBlock(dictionary.getCssStyles(), getCharset(), getDictionary().getDisplayOptions(),output);
		StyleDeclaration body = dictionary.getCssStyles().findRule("body");
		if (body != null) {
			body.setProperty("font-size", dictionary.getFontSize() + "px");
			String fontName = body.getProperty("font-family");
			FontFace face = dictionary.getCssStyles().findFont(fontName, "", "");
			if (face != null) {
				body.setProperty("direction", face.isRightToLeft() ? "rtl" : "ltr");
			}
		}
		RenderSettings settings = dictionary.getRenderSettings();
		String theme = dictionary.getThemeName();
		// Only HTML output gets multi-line rules; all other output gets single-line rules.
		LineMode mode = (outputMode == OutputMode.HTML) ? LineMode.MULTI_LINE : LineMode.SINGLE_LINE;
		boolean singleEntryOverride = dataSource.isFlexXhtml() && dictionary.getSettings().getBoolean("modify-single-entry-styles");

		for (StyleRule rule : dictionary.getCssStyles()) {

			/*
			 * Excluded and empty selectors are not written to the stylesheet.
			 */

			if (StyleFilter.isExcluded(rule.getSelector()) || !StringUtil.hasText(rule.getSelector())) {
				continue;
			}
			// Single-entry display rules are merged into the base rule only for FLEx XHTML data
			// with the option enabled.
			if (singleEntryOverride && isSingleEntry()) {
				StyleRule base = rule;
				StyleRule version = dictionary.getSingleEntryStyle().findRule(rule.getSelector());
				if (version != null) {
					base = StyleSheet.merge(base, version);
				}
				rule = base;
			}
			writeLine(rule.render(settings, theme, mode, isInlineStylesOptions()));
		}
		if (getMode() == OutputMode.HTML) {
			writeToolbarCss(output);
		}
	}

	/**
	 * Export the value of a custom field for the specified headword.
	 *
	 * @param entry
	 *            the headword
	 */

	private void writeCustomFieldBlock(Headword entry) {

		ItemLabel item = findLabel(LexicalType.CUSTOM_FIELD,entry.getText());
		if (!isLabelEnabled(item)) {
			return;
		}

		String title = item.getTranslation(languageCode);
		boolean doOutputTitle = StringUtil.hasText(title) && !item.isLabelBeside();
		boolean doPrintTitle = StringUtil.hasText(title) && item.isLabelBeside();
		writeLine(openBlock("field-block"));
		if (doOutputTitle) {
			title = prefixSpace(title);
			output.append(openBlock("label-line") + wrapInClass("label", title) + closeDiv());
		}
		for (Entry language : dataSource.getEntryList()) {

			// The title beside the values is printed only once, in front of the first writing
			// system that has a value.
			if (!language.isActive() || !entry.getDetails().hasEntry(language) || language.isHidden()) {
				continue;
			}
			output.append(openBlock("field-line"));
			if (doPrintTitle) {
				title += " ";
				output.append(wrapInClass("label", title));
				doPrintTitle = false;
			}

			String text = entry.getDetails().getValueFor(language);
			text = prefixSpace(highlightMatches(text));
			String before = item.getProperties().getProperty("before-item");
			String after = item.getProperties().getProperty("after-item");
			text = before + text + after;
			text = ensureTerminator(text, ".");
			output.append(wrapInClass(fieldClass(entry.getText(), language), text));
			output.append(closeDiv());
		}
		writeLine(closeDiv());
	}

	/**
	 * Writes an entry with its names, senses and fields.
	 *
	 * @param form
	 *            the entry
	 */

	private void writeEntry(Sense form) {
		writeEntryBody(form, showSubentryNames, null);
	}

	private void writeEntryBody(Sense form, boolean isSubentry, String prefix) {

		// This reset lets writeSenses print the part-of-speech before the first sense of each
		// entry. It must happen before the senses are written.
		partOfSpeechShown = false;
		// The outer entry div is forced by expandBlocks even in multiple-entry mode. It is closed
		// with the same flag at the end of this method.
		writeLine(openBlockIf(isMultipleEntry() ? "entry-block-multiple" : "entry-block-single", expandBlocks));
		// An entry that carries a label is written as raw markup. Its names, senses and fields are
		// then skipped.
		if (form.hasLabel()) {
			writeRawEntry(form);
		} else {
			writeEntryNames(form, isSubentry, prefix);
			// The entry links are resolved after the names are written and before the senses and
			// fields that may use them.
			dataSource.resolveEntryLinks(form);

			if (form.hasPrimaryDefs()) {
				writeBlockList(form.getPrimaryDefs(), "fields-block");
			}
			if (form.hasSubsenses()) {
				writeSenses(form.getSubsenses(), form);
			}
			if (form.hasSecondaryDefs()) {
				writeBlockList(form.getSecondaryDefs(), "fields-block");
			}
		}
		writeLine(closeDivIf(expandBlocks));
	}

	/**
	 * Write the name for an entry or subentry within a sense tag. Based on the
	 * information in the sense, prepare HTML text for all the appropriate
	 * languages.
	 *
	 * @param sense
	 *            the current entry
	 * @param subentry
	 *            whether the entry is a subentry or an entry
	 * @param labelTitle
	 *            an optional label written before the first name
	 */

	private void writeEntryNames(Sense sense, boolean subentry, String labelTitle) {
		boolean titleAdded=false;
		for (Entry entry : dataSource.getEntryList()) {
			if (entry.isActive() && entry.isPrimary()) {
				if (entry.isHidden()) {
					continue;
				}

				/*
				 * Write the headword for the current language using styles that
				 * distinguish the main language and alternate languages.
				 */
				String text = sense.getExtras().getValueFor(entry);

				// When the info list has a value for this writing system, that value replaces the
				// extras value as the displayed headword.
				String audioText = sense.hasInfo() ? sense.getInfo().getValueFor(entry) : null;
				if (StringUtil.hasText(audioText)) {
					text = audioText;
				}

				if (StringUtil.hasText(text)) {
					text = highlightMatches(text);

					String audioLink = "";
					if (isMultipleEntry()) {
						// A valued sense links to the index of its value rather than to its own
						// index.
						int entryNumber = (sense.isValued() && sense.getValue() != null) ? ((Sense) sense.getValue()).getIndex() : sense.getIndex();
						text = "<a href='E-" + entryNumber + "'>" + text + "</a>";
					} else {
						// The audio key is looked up in the same list the displayed text came
						// from. When there is none, the label of the first visible gloss is used
						// instead.
						audioLink = audioLinkFor(entry, StringUtil.hasText(audioText) ? sense.getInfo() : sense.getExtras());
						if (StringUtil.isBlank(audioLink)) {
							LabelItem gloss = sense.getPrimaryDefinition();
							if (gloss != null && gloss.hasVisibleGloss()) {
								audioLink = audioLink(gloss.getFirstLabel());
							}
						}
					}
					writeLine(openBlock(entry.isPrimary() ? "entry-name-line-main" : "entry-name-line-alt"));
					String cssClass = (subentry ? "subentry" : "entry") + "-name";

					if (StringUtil.hasText(audioLink)) {
						output.append("<table style=\"font-size:100%\">");
						output.append("<tr>");
						output.append("<td style=\"padding:0; margin:0;\">");
						if (StringUtil.hasText(labelTitle) && !titleAdded) {
							output.append(wrapInClass("label",labelTitle)).append(" ");
							titleAdded=true;
						}
						output.append(wrapSpan(cssClass, entry, text));
						output.append("</td>");
						output.append("<td style=\"padding:0; margin:0;\">");
						output.append(wrapInClass("audio",audioLink));
						output.append("</td>");
						output.append("</tr>");
						output.append("</table>");
					} else {
						if (StringUtil.hasText(labelTitle) && !titleAdded) {
							output.append(wrapInClass("label",labelTitle)).append(" ");
							titleAdded=true;
						}
						output.append(wrapSpan(cssClass, entry, text));

						/*
						 * This tells us when an entry (and hence its associated
						 * sense) is part of a homonym and displays the position
						 * within the set of homonyms.
						 */

						if (entry.isPrimary() && sense.getSenseCount() > 0) {
							output.append(wrapInClass("entry-homonym-index", "<sub>" + sense.getSenseCount() + "</sub>"));
						}
					}
					writeLine(closeDiv());
				}
			}
		}
		// The next part-of-speech block gets top padding only when the data source has several
		// vernacular entries.
		pendingTopPadding = dataSource.hasMultipleVernacularEntries();
	}

	private void writeExample(Examples example) {

		/*
		 * Write examples. First the sample sentences, then the translations of the
		 * sentences into different languages.
		 */
		writeLine(openBlock("example-block"));
		
		for (Entry vernacular : dataSource.getEntryList()) {
			if (!vernacular.isActive() || !vernacular.isPrimary() || vernacular.isHidden()) {
				continue;
			}
			String value = example.getTexts().getValueFor(vernacular);
			if (!StringUtil.hasText(value)) {
				continue;
			}
			output.append(openBlock("example-text"));
			value = prefixSpace(highlightMatches(value));
			value = ensureTerminator(value, ".");
			String audioLink;
			
			// An example with subentries takes its audio from the text of the first subentry. It
			// does not use the hidden writing system.
			if (example.hasSubEntries()) {
				audioLink=audioLink(example.getSubEntries().get(0).getText());
			} else {
				audioLink=audioLinkFor(vernacular, example.getTexts());
			}
			
			if (StringUtil.hasText(audioLink)) {
				output.append("<table style=\"font-size:100%\">");
				output.append("<tr>");
				output.append("<td style=\"padding:0; margin:0;\">");
				output.append(wrapSpan("example-text", vernacular, value));
				output.append("</td>");
				output.append("<td style=\"padding:0; margin:0;\">");
				output.append(wrapInClass("audio",audioLink));
				output.append("</td>");
				output.append("</tr>");
				output.append("</table>");
				
			} else {
				output.append(wrapSpan("example-text", vernacular, value));
			}
			output.append(closeDiv());
		}
		
		// The translation block is opened inside the example block, which is why two divs are
		// closed at the end.
		writeLine(openBlock("example-translation-block"));
		for (Entry vernacular : dataSource.getEntryList()) {
			if (vernacular.isActive() && example.getRefs().hasEntry(vernacular) && !vernacular.isHidden()) {
				output.append(openLine("example-translation-line",vernacular));
				String value = prefixSpace(highlightMatches(example.getRefs().getValueFor(vernacular)));
				value = ensureTerminator(value, ".");
				output.append(wrapSpan("example-translation", vernacular, value));
				output.append(closeDiv());
			}
		}
		writeLine(closeDiv());
		writeLine(closeDiv());
	}

	private void writeBlockList(List<EntryPart> parts, String className) {	

		writeLine(openBlock(className));

		for (int i = 0; i < parts.size(); i++) {
			EntryPart item = parts.get(i);
			if (item instanceof Examples) {
				writeExample((Examples) item);
			} else if (item instanceof TextPart) {
				writeIllustration((TextPart) item);
			} else if (item instanceof NoteItem) {
				writeNote((NoteItem) item);
			} else if (item instanceof Headword) {
				writeCustomFieldBlock((Headword) item);
			} else if (item instanceof CrossReference) {
				writeSubentry((CrossReference) item);
			} else if (item instanceof LabelItem) {
				writePronunciation((LabelItem) item);
			} else if (item instanceof Link) {
				// Links and annotations need their neighbours so that a run of items with the same
				// label can be merged into one block.
				EntryPart previous = previousElement(parts, i);
				EntryPart next = nextElement(parts, i);
				writeRelation((Link) item, previous, next);
			} else if (item instanceof Annotations) {
				EntryPart previous = previousElement(parts, i);
				EntryPart next = nextElement(parts, i);
				writeVariant((Annotations) item, previous, next);
			}
		}

		output.append(closeDiv());

	}

	private void writeHeader() {
		writeDoctype();
		writeMetaTag();
		writeScriptTags();
		if (isInlineStyles()) {
			writeStyleSheet();
		} else {
			writeLine("<link rel=\"stylesheet\" href=\"css/stylesheet.css\" type=\"text/css\" />");
		}
		closeHead();

	}

	private void writeIllustration(TextPart picture) {
		if (getDictionary().getSettings().getBoolean("show-illustrations")) {
			String path = picture.getText();
			if (isSingleEntry()) {
				output.append(openBlock("image-block"));
				output.append("<img src='").append(path).append("' width='200px' />");
				output.append(closeDiv());
			}
		}
	}

	private void writeNavigation(Sense form) {
		boolean drawFastNav = StringUtil.hasText(firstEntryLink) || StringUtil.hasText(lastEntryLink);
		boolean drawPrevNext = StringUtil.hasText(previousEntryLink) || StringUtil.hasText(nextEntryLink);
		writeLine("<div id=\"toolbar-top\">");
		writeLine("<div class=\"navigation-top\">");
		if (drawFastNav) {
			output.append("  ");
			appendButton(output, "button", "<a href='" + firstEntryLink + "' title='" + translate("Navigation_First_Entry") + "'>&nbsp;&lt;&lt;&nbsp;</a>");
			output.append(SEPARATOR);
		}
		if (drawPrevNext) {
			output.append("  ");
			appendButton(output, "button", "<a href='" + previousEntryLink + "' title='" + translate("Navigation_Previous_Entry") + "'>&nbsp;&nbsp;&lt;&nbsp;&nbsp;</a>");
			output.append(SEPARATOR);
		}

		output.append("  ");
		writeLine("<span id=\"title\">" + form.getGloss() + "</span>");

		if (drawPrevNext) {
			output.append("  ");
			appendButton(output, "button", "<a href='" + nextEntryLink + "' title='" + translate("Navigation_Next_Entry") + "'>&nbsp;&nbsp;&gt;&nbsp;&nbsp;</a>");
			output.append(SEPARATOR);
		}
		if (drawFastNav) {
			output.append("  ");
			appendButton(output, "button", "<a href='" + lastEntryLink + "' title='" + translate("Navigation_Last_Entry") + "'>&nbsp;&gt;&gt;&nbsp;</a>");
			output.append(SEPARATOR);
		}
		writeLine("</div>");
		writeLine("</div>");
	}

	/**
	 * Writes a block that contains a note with its label. The note is written
	 * for every active, visible writing system that has a value.
	 *
	 * @param part
	 *            the note
	 */

	private void writeNote(NoteItem part) {
		ItemLabel item = findLabel(LexicalType.NOTE, part.getText());
		if (!isLabelEnabled(item)) {
			return;
		}

		String title = item.getTranslation(languageCode);
		boolean doOutputTitle = StringUtil.hasText(title) && !item.isLabelBeside();
		boolean doPrintTitle = StringUtil.hasText(title) && item.isLabelBeside();
		writeLine(openBlock("note-block"));
		
		if (doOutputTitle) {
			title = prefixSpace(title);
			output.append(openBlock("label-line")).append(wrapInClass("label", title)).append(closeDiv());
		}
		for (Entry entry : dataSource.getEntryList()) {
			if (!entry.isActive() || !part.getGlosses().hasEntry(entry) || entry.isHidden()) {
				continue;
			}
			output.append(openBlock("note-line"));
			if (doPrintTitle) {
				title += " ";
				output.append(wrapInClass("label", title));
				doPrintTitle = false;
			}
			String text = part.getGlosses().getValueFor(entry);
			text = prefixSpace(highlightMatches(text));
			String before = item.getProperties().getProperty("before-item");
			String after = item.getProperties().getProperty("after-item");
			text = before + text + after;
			text = ensureTerminator(text, ".");
			output.append(wrapInClass(noteClass(part.getText(), entry), text));
			output.append(closeDiv());
		}
		writeLine(closeDiv());
	}

	/**
	 * Write the part-of-speech information that may be associated with more than
	 * one sense definition.
	 *
	 * @param field
	 *            the part-of-speech data
	 * @param sense
	 *            the enclosing entry
	 */

	private void writePartOfSpeech(CommentItem field, Sense sense) {

		if (field.hasText()) {
			String cssClass = "part-of-speech-block";
			
			if (sense.hasPrimaryDefs() || pendingTopPadding) {
				cssClass += " top-padding";
				pendingTopPadding = false;
			}
					
			writeLine(openBlock(cssClass));
			String value = prefixSpace(field.getText());
			value = ensureTerminator(value, ".");
			output.append(wrapInClass("part-of-speech", value));
			writeLine(closeDiv());
		}
		partOfSpeechShown = true;
	}

	private void writePronunciation(LabelItem entry) {
		boolean canWrite = isLabelEnabled(getLabelByType(LexicalType.PRONUNCIATION));
		if (!canWrite) {
			return;
		}
		String audio = null;

		/*
		 * Pronunciations are written in brackets.
		 */

		String text = "";
		// A sound may come from the first label, or else from the first gloss in a hidden writing
		// system.
		boolean hasSound = entry.hasLabels() || entry.getGlosses().hasSenseEntry();
		boolean hasValues = entry.hasGlossValues();

		if (!hasValues) {
			return;
		}

		writeLine(openBlock("pronunciation-block"));

		/*
		 * Get a link to the audio file containing the pronunciation
		 */

		if (hasSound) {

			String name;
			if (entry.hasLabels()) {
				name = entry.getLabels().get(0).getText();
				audio = audioLink(name);
			} else {
				for (Gloss item : entry.getGlosses()) {
					Entry gloss = item.getEntry();
					if (gloss != null && gloss.isHidden()) {
						name = item.getValue();
						audio = audioLink(name);
						break;
					}
				}
			}
		}

		/*
		 * Include the value of every gloss in a visible writing system.
		 */

		if (hasValues) {
			for (Gloss gloss : entry.getGlosses()) {
				if (gloss.getEntry().isHidden()) {
					continue;
				}
				if (isMultipleEntry()) {
					// In multiple-entry mode each bracketed value gets its own spacer in front.
					text += "&nbsp;&nbsp;";
				}
				text += "[" + gloss.getValue() + "]";
			}
		}
		
		
		if (StringUtil.hasText(audio)) {
			output.append("<table style=\"font-size:100%\">");

			output.append("<tr>");
			output.append("<td style=\"padding:0; margin:0;\">");
			output.append(wrapInClass("prononciation",text));
			output.append("</td>");
			output.append("<td style=\"padding:0; margin:0;\">");
			output.append(wrapInClass("audio",audio));
			output.append("</td>");
			output.append("</tr>");
			output.append("</table>");
		} else {
			output.append(wrapInClass("prononciation",text));

		}

		writeLine(closeDiv());

	}

	private void writeRelation(Link relation, EntryPart previous, EntryPart next) {
		Object relatedObject = relation.getValue();
		if (relatedObject == null) {
			return;
		}
		ItemLabel item = findLabel(LexicalType.RELATION, relation.getDisplay());
		if (!isLabelEnabled(item)) {
			return;
		}
		
		Sense target = null;
		boolean similar = false;
		boolean containing = false;

		String title = item.getTranslation(languageCode);
		boolean hasTitle = StringUtil.hasText(title);
		boolean labelBeside = item.isLabelBeside();
		
		String value = "";

		int index = -1;
		if (relatedObject instanceof Sense) {
			target = (Sense) relatedObject;
		} else if (relatedObject instanceof Article) {
			target = ((Article) relatedObject).getOwner();
		}
		if (target != null) {
			value = target.renderGloss(dataSource.getPrimaryEntry());
			if (StringUtil.isBlank(value)) {
				value = target.getGloss();
			}
			index = target.getIndex();
		}

		// A link follows a similar one when the previous link has the same display and a value.
		// The block and title are then not opened again, and the link continues on the same line
		// after a comma.
		similar = (previous instanceof Link) && ((Link) previous).getDisplay().equals(relation.getDisplay()) && ((Link) previous).hasValue();
		containing = (next instanceof Link) && ((Link) next).getDisplay().equals(relation.getDisplay()) && ((Link) next).hasValue();

		if (!similar) {
			output.append(openBlock("relation-block"));
			if (hasTitle && !labelBeside) {
				title = prefixSpace(title);
				output.append(openBlock("label-line")).append(wrapInClass("label", title)).append(closeDiv());
				hasTitle=false;
			}
		}

		if (isMultipleEntry()) {

			if (!similar) {
				output.append(" ");
			} else {
				output.append(", ");
			}

		} else {
			if (similar && labelBeside) {
				output.append(", ");
			}
		}

		if (!similar || !labelBeside) {
			output.append(openBlock("relation-line"));
		}
		if (!similar && hasTitle && labelBeside) {
			title += " ";
			output.append(wrapInClass("label", title));
		}

		if (index >= 0) {
			output.append("<a href='E-").append(index).append("'>");
		}

		output.append(wrapSpan("relation-text", dataSource.getPrimaryEntry(), value));
		if (index >= 0) {
			output.append("</a>");
		}

		// When the next link has the same display and a value and the label is beside the links,
		// the line stays open for it. Otherwise only the line div is closed here.
		if (containing) {
			if (labelBeside) {
				return;
			}
			output.append(closeDiv());
		} else {
			if (isMultipleEntry()) {
				output.append(".");
			} else {
				// This closes both the relation line and the relation block. Only the last link of
				// a run reaches this point.
				output.append(closeDiv());
				output.append(closeDiv());
			}
		}
	}

	/**
	 * In multiple-entry mode, appends the terminator unless the text already
	 * ends with a period, exclamation mark or question mark.
	 *
	 * @param text
	 *            the sentence
	 * @param with
	 *            the terminator to append
	 * @return the modified sentence
	 */

	private String ensureTerminator(String text, String with) {
		if (isMultipleEntry() && !text.endsWith(".") && !text.endsWith("!") && !text.endsWith("?") && !text.endsWith(".</span>") && !text.endsWith("!</span>") && !text.endsWith("?</span>")) {
			text = text + with;
		}
		return text;
	}

	/**
	 * Write one or more senses, each in its own block, with sense number,
	 * part-of-speech, glosses and attached fields.
	 *
	 * @param senses
	 *            a list of one or more senses, each with its part of speech
	 * @param entry
	 *            the enclosing sense
	 */

	private void writeSenses(List<Article> senses, Sense entry) {

		// The numbering mode decides whether the part-of-speech is printed once per group of
		// senses or next to each sense number.
		SenseNumbering formatMode = entry.classifySenses();
		String bullet = "";
		String text = "";
		String styleName = "fields-block";

		/*
		 * The part-of-speech is written before the first sense and whenever it
		 * changes between senses, unless the senses are numbered per
		 * part-of-speech.
		 */

		for (int i = 0; i < senses.size(); i++) {
			Article sense = senses.get(i);
			writeLine(openBlockIf(isMultipleEntry() ? "sense-block-multiple" : "sense-block-single", expandBlocks));
			// Sense numbers are shown only when there is more than one sense.
			String number = (senses.size() > 1) ? sense.getTitle() : "";

			// In these numbering modes, the part-of-speech is written for the first sense unless
			// it has already been shown. After that, it is written again only when the text of a
			// sense's part-of-speech differs from that of the previous sense.
			if ((formatMode == SenseNumbering.NO_SENSE_NUMBER || formatMode == SenseNumbering.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS) && (number.equals("") || number.equals("1"))) {
				if (i == 0) {
					if (!partOfSpeechShown) {
						writePartOfSpeech(sense.getLabels(), entry);
					}
				} else {
					int last = i - 1;
					Article previousSense = senses.get(last);
					if (!sense.getLabels().hasText() || sense.getLabels().getText().equals(previousSense.getLabels().getText())) {
					} else {
						writePartOfSpeech(sense.getLabels(), entry);
					}
				}
			}

			String value, ref;
			if (!number.equals("")) {
				value = wrapInClass("sense-number", number);
				bullet = value + "&nbsp;" + wrapInClass("bullet", "&bull;") + "&nbsp;";
			} else {
				bullet = wrapInClass("bullet", "&bull;") + "&nbsp;";
			}

			/*
			 * The part-of-speech is shown with each sense when the senses are
			 * numbered per part-of-speech.
			 */

			ref = "";
			if (formatMode == SenseNumbering.PART_OF_SPEECH_PER_SENSE_NUMBER) {
				if (sense.getLabels().hasText()) {
					String part = sense.getLabels().getText();
					if (!part.endsWith(".")) {
						part = part + ".";
					}
					ref = wrapInClass("part-of-speech", part + "&nbsp;");
				}
			}

			/*
			 * Output any custom entries and links that are specified for the sense
			 * but don't represent regular senses.
			 */

			if (sense.hasExtras()) {
				writeBlockList(sense.getExtras(), styleName);
			}
			writeLine(openBlock("gloss-block"));
			Entry parent = null;
			int count = 0;
			
			for (Entry vernacular : dataSource.getEntryList()) {
				
				/* 
				 * Hidden writing systems are excluded from the output.
				 */

				if (!vernacular.isActive() || vernacular.isHidden()) {
					continue;
				}

				String gloss = highlightMatches(sense.getValue(vernacular));
				if (!StringUtil.hasText(gloss)) {
					continue;
				}

				/*
				 * Prepend the number to the first entry but not to subsequent
				 * entries. Instead add a spacer for continuous text layout.
				 */

				if (StringUtil.hasText(text)) {
					if (isMultipleEntry()) {
						if (!text.endsWith(".</span>") && !text.endsWith("?</span>") && !text.endsWith("!</span>")) {
							// In multiple-entry mode, glosses in different writing systems are
							// joined by ';' unless the earlier one already ends a sentence.
							text += wrapSpan("gloss", parent, ";");
						}
						gloss = " " + gloss;
					}
					if (count == 0) {
						if (formatMode== SenseNumbering.NO_SENSE_NUMBER) {
							text += openBlock("gloss-block-indent");
						} else {
							text += openBlock("gloss-block-indent-more");
							// After a numbered sense gets the deeper gloss indent, its attached
							// fields are written with the indented field style. The style keeps
							// that value for all later senses as well.
							styleName = "fields-block-indent";
						}
					}
					count++;
				}
				text += openLine("gloss-line",vernacular);
				text += bullet + ref + wrapSpan("gloss", vernacular, gloss);
				text += closeDiv();
				parent = vernacular;
				bullet = "";
				ref = "";
			}
			// The labelled block is used so that break can skip the closing period when the last
			// gloss already ends with '.', '?' or '!'.
			vernaculars: if (isMultipleEntry()) {

				if ((text.endsWith(".</span>") || text.endsWith("?</span>") || text.endsWith("!</span>"))) {
					break vernaculars;
				}
				text += wrapSpan("gloss", parent, ".");
			}
			output.append(text);
			text = "";
			if (count > 0) {
				output.append(closeDiv());
			}
			writeLine(closeDiv());
			if (sense.hasPrimary()) {
				writeBlockList(sense.getItems(), styleName);
			}
			writeLine(closeDivIf(expandBlocks));
		}
	}

	/**
	 * Search through the text for matching <x> and </x> tags. Then replace them
	 * with the specified strings.
	 *
	 * @param text
	 *            the text to search and replace
	 * @param tag
	 *            the name of the tag, such as "x"
	 * @param prefix
	 *            the text to insert before the text marked by the tags
	 * @param suffix
	 *            the text to append after the text marked by the tags
	 * @return the modified text
	 */

	private String replaceTag(String text, String tag, String prefix, String suffix) {
		String front = "<" + tag + ">";
		String rear = "</" + tag + ">";
		if (text.contains(front) && text.contains(rear)) {
			text = text.replace(front, prefix).replace(rear, suffix);

		}
		return text;
	}

	/**
	 * Writes the stylesheet inline.
	 */

	private void writeStyleSheet() {
		writeLine("<style type=\"text/css\">");
		writeStyles();
		writeLine("</style>");
	}

	/**
	 * Prefixes the text with a space in multiple-entry mode so it can be
	 * appended after preceding text.
	 *
	 * @param item
	 *            the original text
	 * @return the modified text
	 */

	private String prefixSpace(String item) {
		return isMultipleEntry() ? (" " + item) : item;
	}

	/**
	 * Writes subentry information.
	 * 
	 * @param reference
	 *            the subentry
	 */

	private void writeSubentry(CrossReference reference) {

		/*
		 * Subentries are only embedded in single-entry mode.
		 */
		if (!isSingleEntry()) {
			return;
		}

		// Only first-level subentries with a target are written. A label type that exists but is
		// hidden suppresses the whole subentry.
		if (reference.getLevel() == 1) {
			if (!reference.hasTarget()) {
				return;
			}

			ItemLabel item = null;
			String labelTitle = null;
			String type = reference.getMetadata().findValue("complex-form-type");
			if (StringUtil.hasText(type)) {
				item = findLabel(LexicalType.COMPLEX,type);
			} else {
				type = reference.getMetadata().findValue("variant-type");
				if (StringUtil.hasText(type)) {
					item = findLabel(LexicalType.VARIANT,type);
				}
			}
			if ((item != null) && !item.isVisible()) {
				return;
			}
			output.append(openBlock("subentry-block"));
			if (item != null) {
				String prefix = item.getTranslation(languageCode);
				if (item.isLabelAbove() && StringUtil.hasText(prefix)) {
					String value = prefixSpace(prefix);
					output.append(openBlock("label-line")).append(wrapInClass("label", value)).append(closeDiv());
				} else {
					// A label that is not shown above is passed on to be written in front of the
					// first name of the subentry.
					labelTitle = prefix;
				}
			}
			writeEntryBody(reference.getTargetSense(), expandSubentries, labelTitle);
			output.append(closeDiv());
		}
	}

	private void writeToolbarCss(StringBuilder output) {
		appendLine(output, "");
		appendLine(output, "#toolbar-top {");		
		appendLine(output, "    background: #FAFAFA;");
		appendLine(output, "    border-bottom: 1px solid #DDD;");
		appendLine(output, "    -moz-box-shadow: 0 5px 5px -5px #CCC;");
		appendLine(output, "    -webkit-box-shadow: 0 5px 5px -5px #CCC;");
		appendLine(output, "    box-shadow: 0 5px 5px -5px #CCC;");
		appendLine(output, "    top: 0px;");
		appendLine(output, "    width: 100%;");
		appendLine(output, "    position: fixed;");
		appendLine(output, "    z-index: 2000;");
		appendLine(output, "    text-align: center;");
		appendLine(output, "}");
		
		appendLine(output, "#content {");
		
		appendLine(output, "    max-width: 800px;");
		appendLine(output, "    height: auto;");
		appendLine(output, "    padding-left: 5%;");
		appendLine(output, "    padding-right: 5%;");
	
		appendLine(output, "    margin: 80px auto 150px;");
		appendLine(output, "}");
		
		
		appendLine(output, ".navigation-top {");		
		appendLine(output, "    text-align: center;");
		appendLine(output, "    padding-top: 16px;");
		appendLine(output, "    padding-bottom: 10px;");
		appendLine(output, "}");

		appendLine(output, ".button {");
		appendLine(output, "    -webkit-border-radius: 4px;");
		appendLine(output, "    -moz-border-radius: 4px;");
		appendLine(output, "    border-radius: 4px;");
		appendLine(output, "    border: solid 1px #CCCCCC;");
		appendLine(output, "    background: #F0F0F0;");
		appendLine(output, "    padding: 2px;");
		appendLine(output, "    margin-left: 2px;");
		appendLine(output, "    margin-right: 2px;");
		appendLine(output, "    text-decoration: none;");
		appendLine(output, "    color: #808080;");
		appendLine(output, "    font-family: Arial, Helvetica, sans-serif;");
		appendLine(output, "    font-weight: bold;");
		appendLine(output, "    cursor: pointer;");
		appendLine(output, "}");

		appendLine(output, ".button:hover {");
		appendLine(output, "    background: #DDDDDD;");
		appendLine(output, "}");

		appendLine(output, ".button a:link, .button a:visited {");
		appendLine(output, "    text-decoration: none;");
		appendLine(output, "    color: #808080;");
		appendLine(output, "\t font-weight: bold;");
		appendLine(output, "}");
		
		appendLine(output, ".selectable {");
		appendLine(output, "    cursor: pointer;");
		appendLine(output, "}");
	}

	/**
	 * Write the variant information to indicate what words are variants of the
	 * current form.
	 *
	 * @param note
	 *            the variant info
	 * @param previous
	 *            the previous note entry or null
	 * @param next
	 *            the next note entry or null
	 */

	private void writeVariant(Annotations note, EntryPart previous, EntryPart next) {
		ItemLabel item = findVariantLabel(note);
		if (!isLabelEnabled(item)) {
			return;
		}

		// Variants with the same label object next to each other share one block and title. Later
		// ones are appended with commas when the label is beside them.
		boolean followingSimilar = (previous instanceof Annotations) && (item == findVariantLabel((Annotations) previous));
		boolean similarSubentry = (next instanceof Annotations) && (item == findVariantLabel((Annotations) next));
		String title = (followingSimilar) ? "" : item.getTranslation(languageCode);
		boolean doPrintTitle = StringUtil.hasText(title);
		boolean labelBeside = item.isLabelBeside();

		if (!followingSimilar) {
			writeLine(openBlock("field-block"));
			if (doPrintTitle && !labelBeside) {
				title = prefixSpace(title);
				output.append(openBlock("label-line")).append(wrapInClass("label", title)).append(closeDiv());
				doPrintTitle = false;
			}
		}

		/*
		 * Collect the dialect names attached to the variant.
		 */

		String dialect = "";
		for (app.dict.model.Entry link : note.getLinks()) {
			if (link.getName().equalsIgnoreCase("dialect") || link.getName().equalsIgnoreCase("dialects")) {
				if (dialect.length() > 0) {
					dialect += ", ";
				}
				dialect += link.getValue();
			}
		}
		for (Entry variety : dataSource.getEntryList()) {

			/*
			 * Hidden writing systems are excluded from the output.
			 */

			if (!variety.isActive() || !note.getNotes().hasEntry(variety) || variety.isHidden()) {
				continue;
			}
			if (followingSimilar && labelBeside) {
				output.append(", ");
			} else {
				output.append(openBlock("field-line"));
			}
			if (doPrintTitle && labelBeside) {
				title += " ";
				doPrintTitle = false;
				output.append(wrapInClass("label", title));
			}

			String text = note.getNotes().getValueFor(variety);
			text = prefixSpace(highlightMatches(text));
			String before = item.getProperties().getProperty("before-item");
			String after = item.getProperties().getProperty("after-item");
			text = before + text + after;
			text = ensureTerminator(text, ".");
			output.append(wrapInClass(variantClass(variety), text));
			if (StringUtil.hasText(dialect)) {
				// The dialect list is written only after the first writing system's value. It is
				// cleared afterwards so it is not repeated.
				output.append(" (").append(dialect).append(")");
				dialect = "";
			}
			if (!similarSubentry || !labelBeside) {
				output.append(closeDiv());
			}
		}
		// The last variant of a run closes the block in single-entry mode, or ends the sentence
		// with a period in multiple-entry mode.
		if (!similarSubentry) {
			if (isMultipleEntry()) {
				output.append(".");
			} else {
				output.append(closeDiv());
			}
		}
	}

	/**
	 * Writes an entry given as raw markup, replacing its audio-link tags with
	 * audio links.
	 *
	 * @param rawInfo
	 *            the entry
	 */

	private void writeRawEntry(Sense rawInfo) {
		String label = rawInfo.getLabel();
		if (label.contains("audio-link")) {
			// The group is lazy, so each self-closing tag on a line is matched on its own instead
			// of swallowing everything up to the last tag.
			Pattern p = Pattern.compile("<audio-link src=\"(.*?)\"/>");
			Matcher audio = p.matcher(label);
			StringBuffer buffer = new StringBuffer(label.length());
			while (audio.find()) {
				String link = audioLink(audio.group(1));
				// quoteReplacement stops '$' and '\' in the generated link from being read as
				// group references by appendReplacement.
				audio.appendReplacement(buffer, Matcher.quoteReplacement(link));
			}
			audio.appendTail(buffer);
			label = buffer.toString();
		}
		writeLine(label);
	}

	private String closeDiv() {
		return closeDivIf(false);
	}

	private String closeDivIf(boolean overrideSettings) {
		// This is the closing partner of openBlockIf, tested on the same condition, so a matching
		// pair of calls always balances.
		boolean ok = isSingleEntry() || overrideSettings;
		return ok ? "</div>" : "";
	}

	private String formatText(String text) {
		// A plain space before '?' or '!' would let the mark wrap onto a line of its own. The
		// non-breaking space keeps it on the same line as the word.
		text = text.replace(" ?", "&nbsp;?");
		text = text.replace(" !", "&nbsp;!");

		/*	A suffix should not be able to wrap.
		 */
		
		if (text.startsWith("-")) {
			// The text up to the later of the first space or the first '<' is kept unbreakable.
			// For example, "-ing word" gives a nowrap span over "-ing". When only one of the two
			// exists, Math.max picks that one, because the missing one is -1.
			int spaceIndex = text.indexOf(" ");
			int tagIndex = text.indexOf("<");
			if (spaceIndex >= 0 || tagIndex >=0) {
				int where = Math.max(spaceIndex, tagIndex);
				text="<span style=\"white-space: nowrap;\">"+
					text.substring(0,where)+"</span>"+
					text.substring(where);
			} else {
			    text="<span style=\"white-space: nowrap;\">"+text+"</span>";
			}
		}
		// The <highlight> markers that highlightMatches inserts become styled spans only here.
		// That is why text must pass through highlightMatches before it reaches wrapSpan or
		// formatText. It comes after the suffix split, so the split never lands inside a span tag.
		text = replaceTag(text, "highlight", "<span class='highlight'>", "</span>");
		return text;
	}

	/**
	 * Returns the text needed to find an audio file
	 * 
	 * @param vernacular
	 *            the writing system whose audio is searched
	 * @param glossList
	 *            the glossing list containing the audio key
	 * @return the key
	 */

	private String findAudioText(Entry vernacular, GlossList glossList) {
		for (Entry item : dataSource.getEntryList()) {
			// The hidden writing system whose id starts with the visible one's word holds the
			// audio key. The first such system in list order is used. This returns null when there
			// is none, and audioLink then yields an empty string.
			if (item.isActive() && item.isHidden() && item.getCode().startsWith(vernacular.getCode())) {
				return glossList.getValueFor(item);
			}
		}
		return null;
	}

	/**
	 * Returns a link with an audio icon for the specified audio file, or an
	 * empty string if no file is given.
	 *
	 * @param audio
	 *            the audio file name
	 * @return the link
	 */

	private String audioLink(String audio) {
		boolean ok = StringUtil.hasText(audio);
		String link = "";
		if (ok) {
			String styleName = getDictionary().getThemeName();
			// The icon colour follows the style name: a white icon for "Dark", a sepia icon for
			// "Sepia", and a black icon for anything else.
			String icon = styleName.equals("Dark") ? "audio_white_72x72.png"
					: styleName.equals("Sepia") ? "audio_sepia_72x72.png"
							: "audio_black_72x72.png";

			/*	Ensure a non-breaking space to separate the tag from the text.
			 */

			if (dataSource.getOutputMode() != ExportFormat.FLEX_XHTML) {
				link = "&nbsp;";
			}
			// The link target is "A-" followed by the URL-encoded file name. This mirrors the "E-"
			// followed by the index used for entry links.
			link = link + "<a href='A-" + StringUtil.encodeForUrl(audio) + "'><img src=\"" + icon + "\" class=\"audio\" /></a>";
		}
		return link;
	}

	private String audioLinkFor(Entry vernacular, GlossList glossList) {
		String audio = findAudioText(vernacular, glossList);
		return audioLink(audio);
	}

	private String fieldClass(String container, Entry entry) {
	    return "field-" + entry.getCode(); 
	}

	private ItemLabel getLabelByType(LexicalType type) {
		return getDictionary().getItemLabels().findByType(type);
	}

	private ItemLabel findLabel(LexicalType type, String key) {
		return getDictionary().getItemLabels().findByTypeAndLabel(type, key);
	}

	private ItemLabel findVariantLabel(Annotations note) {
		String type = note.getLinks().findValue("paradigm");
		// A variant without a paradigm attribute uses the "(Default)" variant label.
		return (StringUtil.hasText(type)) ? findLabel(LexicalType.VARIANT,type) : findLabel(LexicalType.VARIANT,"(Default)");
	}

	private String findAudioResource(String imageName) {
		// This returns null until setAudioFileNames has been called. A name matches a listed file
		// by normalized form, ignoring case, and the first match in list order wins.
		if (audioFileNames == null) {
			return null;
		}
		if (!StringUtil.hasText(imageName)) {
			return null;
		}
		imageName = StringUtil.normalize(imageName);
		for (String name : audioFileNames) {
			String resource = StringUtil.normalize(name);
			if (resource.equalsIgnoreCase(imageName)) {
				return getResourceDirectory() + "/" + name;
			}
		}
		return null;
	}

	/**
	 * Returns the next node in the hierarchy, which can provide context for what
	 * goes before or after.
	 *
	 * @param hierarchy
	 *            the list of items in their hierarchy
	 * @param index
	 *            the position of the current element
	 * @return the next element or null if none exists
	 */

	private EntryPart nextElement(List<EntryPart> hierarchy, int index) {
		// This returns null for the last element. An index past the end still throws an error.
		return (index == hierarchy.size() - 1) ? null : hierarchy.get(index + 1);
	}

	private String noteClass(String part, Entry entry) {
		return part.equalsIgnoreCase("scientific-name") ? "scientific-name" : ("note-" + entry.getCode());
	}

	/**
	 * Returns the previous node in the hierarchy, which can provide context for
	 * what goes before or after.
	 *
	 * @param hierarchy
	 *            the list of items in their hierarchy
	 * @param index
	 *            the position of the current element
	 * @return the previous element or null if none exists
	 */

	private EntryPart previousElement(List<EntryPart> hierarchy, int index) {
		return (index == 0) ? null : hierarchy.get(index - 1);
	}

	private String variantClass(Entry entry) {
		return  "variant-" + entry.getCode(); 
	}

	/**
	 * Wraps every match of the highlight pattern in highlight tags.
	 *
	 * @param text
	 *            the source text that may need highlighting
	 * @return the modified text
	 */

	private String highlightMatches(String text) {
		// Nothing is done when the text is empty or no pattern is set. This means a null text is
		// returned as null.
		if (StringUtil.hasText(text) && (highlightPattern != null)) {
			Matcher matcher = highlightPattern.matcher(text);
			StringBuffer buffer = new StringBuffer(text.length());
			while (matcher.find()) {
				String token = matcher.group(0);
				String pre = "";
				String post = "";

				/*
				 * Surrounding whitespace and a trailing comma, period or
				 * parenthesis are kept outside the highlight.
				 */

				if (token.startsWith(" ")) {
					pre = " ";
				}
				if (token.endsWith(" ")) {
					post = " ";
				}
				if (token.endsWith(",")) {
					token = StringUtil.truncate(token, token.length() - 1);
					post = ",";
				} else if (token.endsWith(".")) {
					token = StringUtil.truncate(token, token.length() - 1);
					post = ".";
				} else if (token.endsWith(")")) {
					token = StringUtil.truncate(token, token.length() - 1);
					post = ")";
				}
				// The token is trimmed here because any leading or trailing space has already been
				// kept in pre or post.
				matcher.appendReplacement(buffer, Matcher.quoteReplacement(pre + "<highlight>" + token.trim() + "</highlight>" + post));
			}
			matcher.appendTail(buffer);
			text = buffer.toString();
		}
		return text;
	}

	private void setDisplayMode(EntryMode mode) {
		displayMode = mode;
		// Changing the mode also clears the output buffer, so every render call starts from an
		// empty page.
		output.setLength(0);
	}

	private boolean isMultipleEntry() {
		return displayMode == EntryMode.MULTIPLE_ENTRY;
	}

	/**
	 * Returns whether the label exists and is visible.
	 *
	 * @param item
	 *            the label
	 * @return false if there is no label or it is hidden
	 */

	private boolean isLabelEnabled(ItemLabel item) {
		return (item != null) && item.isVisible();
	}

	private boolean isSingleEntry() {
		return displayMode == EntryMode.SINGLE_ENTRY;
	}

	/**
	 * Searches for image references in the text and replaces them with the path
	 * of the matching resource, or removes them if there is none.
	 *
	 * @param original
	 *            the original text
	 * @return the modified text
	 */

	private String linkImages(String original) {
		// The '.' before the extension is not escaped, so it matches any character. Each match is
		// replaced by the path of a matching resource, or removed when there is none.
		Pattern pattern = Pattern.compile("([\\w-/]+).(jpg|jpeg|JPG|png|PNG)");
		StringBuffer buffer = new StringBuffer(original.length());
		Matcher matcher = pattern.matcher(original);
		while (matcher.find()) {
			String reference = StringUtil.fileNameOf(matcher.group(0));
			String name = findAudioResource(reference);
			if (!StringUtil.hasText(name)) {
				name = "";
			}
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(name));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * Initializes the data source used to store and access dictionary contents.
	 *
	 * @param model
	 *             the model containing the dictionary data.
	 */

	public void setDataSource(IndexBuilder model) {
		this.dataSource = model;
	}


	/**
	 * Writes the HTML page for the about text.
	 *
	 * @param rawText
	 *            the source of the about text
	 * @return the contents
	 */

	@SuppressWarnings("nls")
	public String renderAbout(String rawText) {
		// The image references are resolved before the text is split into lines. Lines may end in
		// \n or \r\n.
		String[] rawLines = linkImages(loadResource(rawText, "about")).split("[\r]*\n");
		output.setLength(0);
		startDocument();
		writeHeader();
		writeLine("<body class=\"about\">");

		for (String original : rawLines) {
			// A blank line becomes a half-height spacer instead of an empty div.
			if (StringUtil.isBlank(original)) {
				original = "<div style='line-height:50%'>&nbsp;</div>";
			} else {
				original = ("<div>" + original + "</div>");
			}
			writeLine(original);
		}
		endContent();
		endDocument();
		return output.toString();
	}


	/**
	 * Renders the entries for the supplied list of headwords.
	 *
	 * @param forms
	 *            the headwords to display
	 * @return the HTML output
	 */

	public String renderEntries(List<Sense> forms) {
		setDisplayMode(EntryMode.MULTIPLE_ENTRY);
		startDocument();
		writeHeader();
		startContent();
		for (Sense form : forms) {
			writeEntry(form);
		}
		endContent();
		endDocument();
		return output.toString();
	}

	/**
	 * Renders a single entry.
	 *
	 * @param sense
	 *            the headword to display
	 * @return the HTML output
	 */

	public String renderSingleEntry(Sense sense) {
		setDisplayMode(EntryMode.SINGLE_ENTRY);
		startDocument();
		writeHeader();
		startContent();
		if (getMode() == OutputMode.HTML) {
			writeNavigation(sense);
			writeLine("<div id=\"content\">");
		}
		writeEntry(sense);
		if (getMode() == OutputMode.HTML) {
			writeLine(getFooter());
		}
		endContent();
		endDocument();
		return output.toString();
	}

	/**
	 * Renders the entries of a search result.
	 */

	public String renderSearchResults (Section sense) {
		// More than one subsense, or more than one sense when there are no subsenses, selects
		// multiple-entry mode. Any other result is rendered in single-entry mode.
		boolean multiple = (sense.hasSubsenses()) ? (sense.getSubsenses().size() > 1) : (sense.hasSenses() && (sense.getSenses().size() > 1));
		setDisplayMode(multiple ? EntryMode.MULTIPLE_ENTRY : EntryMode.SINGLE_ENTRY);
		startDocument();
		writeHeader();
		startContent();
		// Several subsenses can share the same owning entry. The set makes sure each entry is
		// written only once, in first-seen order.
		Set<Sense> done = new HashSet<Sense>();
		if (sense.hasSubsenses()) {
			for (Article item : sense.getSubsenses()) {
				Sense form = item.getOwner();
				if (!done.contains(form)) {

					writeEntry(form);
					done.add(form);
				}
			}
		} else if (sense.hasSenses()) {
			for (Sense form : sense.getSenses()) {
				if (!done.contains(form)) {

					writeEntry(form);
					done.add(form);
				}
			}
		}
		endContent();
		endDocument();
		return output.toString();
	}

	/**
	 * Stores the search string as a regular expression for highlighting entries.
	 *
	 * @param expression
	 *            the pattern to be used for matching
	 * @param options
	 *            the pattern flags
	 */

	public void setHighlightPattern(String expression, int options) {
		highlightPattern = StringUtil.hasText(expression) ? Pattern.compile(expression, options) : null;
	}

	/**
	 * Sets the list of audio files that may be linked to from the dictionary.
	 *
	 * @param names
	 *            the list of files
	 */

	public void setAudioFileNames(List<String> names) {
		audioFileNames = names;
	}
}
