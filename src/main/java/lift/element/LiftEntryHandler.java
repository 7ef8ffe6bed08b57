/*
 * Reads a lexicon XML document element by element and fills the project's dictionary model with
 * entries, senses, examples, notes, relations and language definitions. handleElementStart and
 * handleElementEnd keep a four-level window of the current element and its ancestors. Start
 * handlers create or reuse the model object for each element and choose the language definition
 * held in form. Text collected in textBuffer is routed by addText according to the parent and
 * grandparent elements. Subentry and component relations are queued and only resolved in
 * endDocument, which also fills missing alphabets on a new import. setProject must run before
 * parsing, since almost every step dereferences project.
 */
package lift.element;

import app.dict.config.DictionaryConfig;
import app.dict.config.ItemLabelList;
import app.dict.config.LexicalType;
import app.dict.model.Annotations;
import app.dict.model.Article;
import app.dict.model.CrossReference;
import app.dict.model.EntryIndex;
import app.dict.model.EntryPart;
import app.dict.model.EntryPartList;
import app.dict.model.Examples;
import app.dict.model.GlossList;
import app.dict.model.Headword;
import app.dict.model.IndexBuilder;
import app.dict.model.Link;
import app.dict.model.NoteItem;
import app.dict.model.LabelItem;
import app.dict.model.Sense;
import app.dict.model.TextList;
import app.dict.model.TextPart;
import app.lang.config.Entry;
import app.lang.config.Purpose;
import app.settings.model.CodePointMap;
import app.settings.model.SourceList;
import app.util.StringUtil;
import app.xml.XmlTextHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class LiftEntryHandler extends XmlTextHandler {
	private IndexBuilder project;
	private ItemLabelList itemLabels;
	private boolean linkEnabled = false;
	/**
	 * Null until the first TEXT start resets it to ""; span markup is appended to it directly, so
	 * it can hold inline tags.
	 */
	private String textBuffer = null;
	private Sense entry = null;
	private Article sense = null;
	private Examples example = null;
	private Link relation = null;
	private NoteItem note = null;
	private GlossList reversal = null;
	private LabelItem pronunciation = null;
	private Annotations variant = null;
	private Headword customField = null;
	private Entry form = null;
	/**
	 * Number of senses started in the current entry; startEntry resets it, and it drives both
	 * reuse of existing subsenses and sense titles.
	 */
	private int senseCount = 0;
	/**
	 * Sliding window over the open element path: each start shifts it down one level and each end
	 * shifts it back up.
	 */
	private LiftElement element = LiftElement.NONE;
	private LiftElement parentElement = LiftElement.NONE;
	private LiftElement grandparentElement = LiftElement.NONE;
	private LiftElement ancestorElement = LiftElement.NONE;
	private String linkTarget = null;
	/**
	 * Filled while reading and resolved in endDocument, because the referenced entry may appear
	 * later in the document.
	 */
	private List<CrossReference> pendingRelations = new ArrayList<>();

	private void countCodePoints(final String text) {
		final CodePointMap converter = (this.form != null) ? this.form.getConverter() : null;

		if (converter != null) {
			// Scan the input text to add characters to a map.

			final String parsed = text.replaceAll("<span class=\"[a-z]+\">", "").replaceAll("</span>", "");

			converter.countCodePoints(parsed);
		}

		return;
	}

	private void report(final LexicalType lexicalType, final String text) {
		// Labels are only registered while building a new import; re-reading an existing project
		// leaves itemLabels untouched.
		if (this.project.isNewImport()) {
			this.itemLabels.getOrCreate(lexicalType, text);
		}

		return;
	}

	private void addText(String text) {
		// Appends rather than replaces, so inline span markup already in the buffer stays in front
		// of this text.
		this.textBuffer += text;

		// Look for a possible change in the unicode values found in this input text.

		if (this.project.isNewImport()) {
			// The whole buffer is counted, span markup stripped, before any underscore replacement
			// changes it.
			countCodePoints(this.textBuffer);
			if (this.project.getConfig().getSettings().getBoolean("replace-underscore-space")) {
				this.textBuffer = this.textBuffer.replaceAll("_", " ");
			}
		}

		// If we get here, we are going to add a value.
		switch (this.parentElement) {
		case FORM:
			switch (this.grandparentElement) {
			case EXAMPLE:
				if (this.example != null) {
					this.example.getTexts().addEntryValue(this.form, this.textBuffer);
				}
				break;
			case FIELD:
				if (this.customField != null) {
					this.customField.getDetails().addEntryValue(this.form, this.textBuffer);
				}
				break;
			case NOTE:
				if (this.note != null) {
					this.note.addGloss(this.form, this.textBuffer);
				}
				break;
			case PRONUNCIATION:
				if (this.entry != null) {
					this.pronunciation.getGlosses().addEntryValue(this.form, this.textBuffer);
					this.report(LexicalType.PRONUNCIATION, "");
				}
				break;
			case REVERSAL:
				if (this.sense != null) {
					this.sense.putFallback(this.form, this.textBuffer);
				}
				break;
			case VARIANT:
				if (this.variant != null) {
					this.variant.addNote(this.form, this.textBuffer);
				}
				break;
			case TRANSLATION:
				if (this.example != null) {
					this.example.addRef(this.form, this.textBuffer);
				}
				break;
			case LEXICAL_UNIT:
				if (this.entry != null) {
					this.entry.getExtras().addEntryValue(this.form, this.textBuffer);
				}
				break;
			case CITATION:
				if (this.entry != null) {
					this.entry.getInfo().addEntryValue(this.form, this.textBuffer);
				}
				break;
			case DEFINITION:
				if (this.sense != null) {
					this.sense.addSecondary(this.form, this.textBuffer);
					// Only the FORM-wrapped definition path marks the language as reviewed; a
					// direct definition does not.
					this.form.setReviewed(true);
				}
				break;
			default:
				break;
			}
			break;
		case REVERSAL:
			if (this.sense != null) {
				this.sense.putFallback(this.form, this.textBuffer);
			}
			break;
		case DEFINITION:
			if (this.sense != null) {
				this.sense.addSecondary(this.form, this.textBuffer);
			}
			break;
		case GLOSS:
			if (this.sense != null) {
				this.sense.appendPrimary(this.form, this.textBuffer);
			}
			break;
		}

		// In link mode, each distinct text in an audio language becomes a project entry pointing
		// at the primary audio source, which is looked up once and cached in linkTarget.
		if (this.linkEnabled && this.isFormValid(this.form)) {
			if (this.linkTarget == null) {
				final SourceList sources = this.getProject().getOptions().getAudioSources();
				sources.ensureDefaultSource();
				this.linkTarget = sources.getPrimaryKey();
			}
			if (!this.project.hasProjectEntry(this.textBuffer)) {
				this.project.addProjectEntry(this.textBuffer).setTarget(this.linkTarget);
			}
		}

	}

	/**
	 * Picks the list that new parts (notes, fields, relations, variants, illustrations,
	 * pronunciations) attach to, or null when neither an entry nor a sense is open.
	 */
	private List<EntryPart> currentChildren() {
		EntryPartList parts = null;

		if (this.entry != null) {
			// We are working under a main entry.
			if (this.sense != null) {
				// Inside the only sense of an entry, parts go to the entry's primary definitions
				// until the sense holds content.
				if ((this.entry.getSubsenses().size() == 1) && this.sense.isEmpty()) {
					parts = entry.getPrimaryDefs();
				}
			} else if (this.senseCount > 0) {
				parts = entry.getSecondaryDefs();
			} else {
				parts = entry.getPrimaryDefs();
			}
		}

		// Any other sense, for example the second of two, keeps its own parts: items once it has
		// values, extras before that.
		if ((parts == null) && (this.sense != null)) {
			// We have a numbered sense for this entry.
			parts = this.sense.hasValues() ? this.sense.getItems() : this.sense.getExtras();
		}

		return parts;
	}

	/**
	 * Treats the attribute as a numeric position in the project's entry list; non-numeric input
	 * yields null.
	 */
	private Entry lookupForm(final String index) {
		Entry result = null;

		try {
			final int i = Integer.parseInt(index);
			result = this.project.getEntryList().get(i);
		} catch (final NumberFormatException ex) {
		}
		return result;
	}

	private boolean isFormValid(final Entry form) {
		return ((form != null) && form.isAudio());
	}

	/**
	 * For a new import the target is found by name; otherwise the stored target is read as a
	 * numeric entry index.
	 */
	private void linkSubentries() {
		for (final CrossReference relation : this.pendingRelations) {
			Sense target = null;

			// Determine the target of this relation.

			if (this.project.isNewImport())
			{
				target = this.project.findEntryByName(relation.getTarget());
			} else {
				final int targetIndex = StringUtil.toInt(relation.getTarget());
				target = this.project.getEntry(targetIndex);
			}

			if (target != null) {
				// We have the target. Connect it with the relation.
				final int kind = relation.getLevel();

				switch (kind) {
				// Level 1 comes from a subentry relation: the found entry takes the relation's
				// source as its value and becomes the relation's target.
				case 1:
					target.setValue(relation.getSource());
					relation.setTarget(target);
					break;

				// Level 2 comes from a component relation: the found entry is attached to the
				// relation, and unless the words match, a level-1 link shown as subentry, carrying
				// the same metadata, is added to its secondary definitions.
				case 2:
					relation.getTargetSense().setValue(target);
					relation.setSource(target);

					if (!target.matchesWord(relation.getTargetSense())) {
						// Create a link back to the main entry.
						final Link link = new CrossReference(relation.getTargetSense().getWord(), relation.getSource(),
								relation.getTargetSense(), 1);
						link.setDisplay("subentry");
						link.setMetadata(relation.getMetadata());
						target.getSecondaryDefs().add(link);
					}

					break;
				}
			}

		}

		return;
	}

	private void readCustomField(final Attributes attributes) {
		final String name = attributes.getValue("type");
		// Both a type name and an attach list are required; the second currentChildren call
		// returns the same list because no state changes in between.
		if ((name != null) && (this.currentChildren() != null)) {
			this.customField = new Headword(name);
			this.currentChildren().add(this.customField);
			this.report(LexicalType.CUSTOM_FIELD, name);
		}
	}

	private void startEntry(final Attributes attributes) {
		// Entries with a non-empty dateDeleted are skipped entirely, leaving entry null from the
		// previous ENTRY end.
		if (StringUtil.isEmpty(attributes.getValue("dateDeleted"))) {
			final String word = attributes.getValue("id");
			// A numeric id reuses the existing project entry at that index; any other id creates a
			// new entry.
			if (StringUtil.isInteger(word)) {
				final int idValue = Integer.parseInt(word);
				this.entry = this.project.getEntry(idValue);
			} else {
				this.entry = null;
			}
			if (this.entry == null) {
				this.entry = this.project.addEntry(word);
			} else if (this.entry.isDeprecated()) {
				this.entry = null;
			} else {
				this.entry.setWord(word);
				// A reused entry has its extras cleared because the lexical unit text is read
				// again into them.
				this.entry.getExtras().clear();
			}

			if (this.entry != null) {
				final String attrValue = attributes.getValue("order");
				if (attrValue != null) {
					try {
						final int index = Integer.parseInt(attrValue);
						// Only a positive order value is applied; zero, negative or non-numeric
						// values are ignored.
						if (index > 0) {
							this.entry.setSenseCount(index);
						}
					} catch (NumberFormatException ex) {
					}
				}
			}
			this.senseCount = 0;
		}
	}

	private void startExample(final Attributes attributes) {
		if (this.sense != null) {
			this.example = this.sense.addItem();
		}
	}

	private void startRelation(final Attributes attributes) {
		String kind = attributes.getValue("type");
		final String target = attributes.getValue("ref");

		if ((kind != null) && (target != null)) {
			final List<EntryPart> list = this.currentChildren();

			if (list != null) {
				// Subentry relations start with the current entry as source, component relations
				// with it in the third position; the other end is resolved by linkSubentries.
				if (kind.equalsIgnoreCase("subentry")) {
					// The referenced entry is resolved once the document has been read.
					this.relation = new CrossReference(target, this.entry, null, 1);
					this.relation.setDisplay(kind);
					list.add(this.relation);
					this.pendingRelations.add((CrossReference) this.relation);
				} else if (kind.equalsIgnoreCase("_component-lexeme")) {
					// The referenced entry is resolved once the document has been read.
					this.relation = new CrossReference(target, null, entry, 2);
					this.relation.setDisplay(kind);
					list.add(this.relation);
					this.pendingRelations.add((CrossReference) this.relation);
				} else {
					this.relation = new Link(target, kind);
					list.add(this.relation);
					this.report(LexicalType.RELATION, kind);
				}
			}
		}
	}

	private void startSense(final Attributes attributes) {
		if (this.entry != null) {
			// From the second sense on, the first sense is titled "1"; a lone sense stays
			// untitled.
			if (this.senseCount > 0) {
				this.entry.getSubsense(0).setTitle("1");
			}
			// Existing subsenses are reused in order with their items cleared; new ones are also
			// registered in the project's sense list.
			if (this.entry.getSubsenses().size() > this.senseCount) {
				this.sense = this.entry.getSubsense(this.senseCount);
				this.sense.getItems().clear();
			} else {
				this.sense = this.entry.addSubsense();
				this.project.getSenses().add(this.sense);
			}

			final String attrValue = attributes.getValue("id");
			if (attrValue != null) {
				this.sense.setNote(attrValue);
			}
			this.senseCount++;

			// With senseCount now 2, the second sense gets title "2"; the third gets "3", and so
			// on.
			if (this.senseCount > 1) {
				this.sense.setTitle(((Integer) this.senseCount).toString());
			}
		}
	}

	private void startVariant() {
		if (this.currentChildren() != null) {
			this.variant = new Annotations();
			this.currentChildren().add(this.variant);
			this.report(LexicalType.VARIANT, "(Default)");
		}
	}

	@Override
	public void endDocument() {
		super.endDocument();

		// Relations are resolved before top entries are collected and before reordering, so those
		// steps see the links.
		this.linkSubentries();
		if (this.project.getSummaryEntries().size() == 0) {
			this.project.collectTopEntries();
		}
		if (this.project.isNewImport()) {
			this.project.reorderAll();
		}

		if (this.project.isNewImport()) {
			// A missing alphabet is derived from the letters found in the index headers.
			if (!this.project.getPrimaryEntry().hasAlphabet()) {
				final List<String> list = this.project.getIndexLetters();
				this.project.getPrimaryEntry().setAlphabet(list);
			}
			for (final EntryIndex index : this.project.getHeaders()) {
				if (!index.getEntry().hasAlphabet()) {
					final List<String> list = index.getHeadLetters();
					index.getEntry().setAlphabet(list);
				}
			}
		}

		return;
	}

	@Override
	protected void handleElementEnd(final String token, final String text) {
		switch (LiftElement.fromString(token)) {
		case ENTRY:
			if (this.entry != null) {
				this.entry.setDeprecated(true);
				this.entry = null;
			}
			break;
		case SENSE:
			if (this.sense != null) {
				// Index terms are added while both entry and sense are still set.
				this.project.addSenseIndexTerms(this.entry, this.sense);
				this.sense = null;
			}
			break;
		case EXAMPLE:
			this.example = null;
			break;

		case FIELD:
			this.customField = null;
			break;
		case NOTE:
			this.note = null;
			break;
		case PRONUNCIATION:
			this.pronunciation = null;
			break;
		case RELATION:
			this.relation = null;
			break;
		case REVERSAL:
			this.reversal = null;
			break;
		case SPAN:
			// The span's own text and closing tag go into the buffer, and clearText stops that
			// text being picked up again by the enclosing element.
			this.textBuffer += text + "</span>";
			this.clearText();
			break;
		case TEXT:
			this.addText(text);
			break;
		case VARIANT:
			this.variant = null;
			break;
		default:
			break;
		}

		// Shifting back up leaves the top slot as NONE, since only four levels are kept; deeper
		// nesting loses the outermost level.
		this.element = this.parentElement;
		this.parentElement = this.grandparentElement;
		this.grandparentElement = this.ancestorElement;
		this.ancestorElement = LiftElement.NONE;

		return;
	}

	@Override
	protected void handleElementStart(final String name, final Attributes attributes) {
		// Must mirror the shift in handleElementEnd so both methods agree on which element is the
		// parent.
		this.ancestorElement = this.grandparentElement;
		this.grandparentElement = this.parentElement;
		this.parentElement = this.element;
		this.element = LiftElement.fromString(name);

		switch (this.element) {
		case ENTRY:
			this.startEntry(attributes);
			break;
		case SENSE:
			this.startSense(attributes);
			break;
		case EXAMPLE:
			this.startExample(attributes);
			break;

		case FIELD:
			if (this.entry != null) {
				this.readCustomField(attributes);
			}
			break;

		case FORM: {
			// A numeric index attribute takes priority over the language tag.
			final String id = attributes.getValue(LiftElement.lexicalUnitAbbrev);
			if (StringUtil.isNotEmpty(id)) {
				this.form = this.lookupForm(id);
			} else {
				final String tag = attributes.getValue(LiftElement.langAttribute);
				if (StringUtil.isNotEmpty(tag)) {
					// Forms under a lexical unit, citation or example define vernacular languages;
					// an existing non-vernacular match is marked as vernacular.
					if ((this.parentElement == LiftElement.LEXICAL_UNIT) || (this.parentElement == LiftElement.CITATION)
							|| (this.parentElement == LiftElement.EXAMPLE)) {
						// Lookup this field.
						this.form = this.project.findEntry(tag);
						if (this.form == null) {
							// Create a language definition using this tag.
							this.form = this.project.getOrCreateEntryWithFlag(tag, Purpose.VERNACULAR);
						} else if (!this.form.isVernacular()) {
							this.project.markAsVernacular(this.form);
						}
					} else if (this.entry != null) {
						// Create a language definition using this tag.
						this.form = this.project.getOrCreateEntryWithFlag(tag, Purpose.GLOSS);

						// Translation forms gain the gloss purpose only if missing; reversal forms
						// always have it added.
						if ((!this.form.isGloss() && this.parentElement == LiftElement.TRANSLATION)
								|| this.parentElement == LiftElement.REVERSAL) {
							this.form.addPurpose(Purpose.GLOSS);
						}
					}
				} else {
					// Without any language attribute there is no form, so addText adds the text
					// nowhere.
					this.form = null;
				}
			}
		}
			break;

		case GLOSS: {
			final String id = attributes.getValue(LiftElement.lexicalUnitAbbrev);
			if (StringUtil.isNotEmpty(id)) {
				this.form = this.lookupForm(id);
			} else {
				final String tag = attributes.getValue(LiftElement.langAttribute);
				if (StringUtil.isNotEmpty(tag)) {
					// Create a language definition using this tag.
					this.form = this.project.getOrCreateEntryWithFlag(tag, Purpose.GLOSS);
					this.form.setReviewed(true);

					if (!this.form.isGloss()) {
						this.form.addPurpose(Purpose.GLOSS);
					}
				} else {
					this.form = null;
				}
			}
		}
			break;
		case GRAMMATICAL_INFO:
			// Grammatical info inside a reversal is ignored so it does not label the sense.
			if ((this.sense != null) && (this.reversal == null)) {
				final String value = attributes.getValue("value");
				if (value != null) {
					this.sense.addLabel(value);
				}
			}
			break;
		case ILLUSTRATION: {
			final String attrValue = attributes.getValue("href");
			if (attrValue != null) {
				final List<EntryPart> list = this.currentChildren();
				if (list != null) {
					final TextPart object = new TextPart(attrValue);
					list.add(object);
				}
			}
		}
			break;
		case MAIN_ENTRY: {
			final String value = attributes.getValue("id");
			if ((value != null) && (this.entry != null)) {
				final int index = StringUtil.toIndex(value);
				this.entry.setSortIndex(index);
			}
		}
			break;
		case MEDIA: {
			final String link = attributes.getValue("href");
			if (link != null) {
				final TextList list;
				final String fileName = StringUtil.getFileName(link);
				// An example takes the media file name before a pronunciation; with neither open,
				// the break leaves the switch early and the file is dropped.
				if (this.example != null) {
					list = this.example.getSubEntries();
				} else if (this.pronunciation != null) {
					list = this.pronunciation.getLabels();
				} else {
					break;
				}
				list.addText(fileName);
			}
		}
			break;
		case NOTE: {
			final String curName = attributes.getValue("type");
			if (curName != null) {
				final List<EntryPart> list = this.currentChildren();
				if (list != null) {
					this.note = new NoteItem(curName);
					list.add(this.note);
					this.report(LexicalType.NOTE, curName);
				}
			}
		}
			break;
		case PRONUNCIATION: {
			if (this.currentChildren() != null) {
				this.pronunciation = new LabelItem();
				this.currentChildren().add(this.pronunciation);
			}
		}
			break;
		case RELATION:
			this.startRelation(attributes);
			break;
		case REVERSAL:
			if (this.sense != null) {
				this.reversal = this.sense.getFallback();
			}
			break;
		case SPAN: {
			final String curName = attributes.getValue("class");
			if (curName == null) {
				attributes.getValue("lang");
			}
			// Text read before the span is flushed into the buffer, followed by the span's start
			// tag rebuilt from its attributes.
			this.textBuffer += this.getText() + this.buildStartTag("span", attributes);
		}
			break;
		case TRAIT: {
			final String curName = attributes.getValue("name");
			final String curValue = attributes.getValue("value");
			if ((curName != null) && (curValue != null)) {
				final app.dict.model.Entry object = new app.dict.model.Entry(curName, curValue);
				// The trait goes to whichever object its immediate parent opened; relation and
				// variant traits of known names are also reported as labels.
				if ((this.parentElement == LiftElement.ENTRY) && (this.entry != null)) {
					this.entry.getMeta().add(object);
				} else if ((this.parentElement == LiftElement.SENSE) && (this.sense != null)) {
					this.sense.getEntries().add(object);
				} else if ((this.parentElement == LiftElement.RELATION) && (this.relation != null)) {
					this.relation.getMetadata().add(object);

					if (object.hasValue()) {
						if (curName.equalsIgnoreCase("complex-form-type")) {
							this.report(LexicalType.COMPLEX, object.getValue());
						} else if (curName.equalsIgnoreCase("variant-type")) {
							this.report(LexicalType.VARIANT, object.getValue());
						}
					}
				} else if (this.parentElement == LiftElement.VARIANT) {
					if (this.variant != null) {
						this.variant.getLinks().add(object);
						if (object.hasValue()) {
							if (curName.equalsIgnoreCase("paradigm")) {
								this.report(LexicalType.VARIANT, object.getValue());
							}
						}
					}
				}
			}
		}
			break;
		case TEXT:
			// Each TEXT element starts a fresh buffer, so text from a previous element is never
			// carried over.
			this.textBuffer = "";
			break;
		case VARIANT:
			this.startVariant();
			break;
		}

		// Clears collected character data after every start so each element's text begins empty.
		this.clearText();

		return;
	}

	/**
	 * @return the project
	 */
	public IndexBuilder getProject() {
		return project;
	}

	/**
	 * @param linkEnabled the linkEnabled to set
	 */
	public void setLinkEnabled(boolean linkEnabled) {
		this.linkEnabled = linkEnabled;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(IndexBuilder project) {
		this.project = project;
		DictionaryConfig config = null;
		if (this.project != null) {
			config = this.project.getConfig();
		}
		// itemLabels is null when there is no project or config.
		this.itemLabels = (config != null) ? config.getItemLabels() : null;
	}
}
