/*
 * Builds the dictionary model. Entries (Sense) and senses (Article) go into numbered lists. The
 * language Entry list keeps vernacular entries at the front, and each enabled Entry gets an
 * EntryIndex header that collects index terms from senses. Once entries exist, links in their
 * parts are resolved by number or name, parts are reordered by item label move rules, and summary
 * entries are collected. Settings in the shared DictionaryConfig decide which terms are indexed
 * and are cached on first use. writeOutput clears the buffer, then writes header, body and footer
 * in that order.
 */
package app.dict.model;

import app.core.AppConfig;
import app.core.AppBase;
import app.settings.model.PropertyMap;
import app.dict.core.data.SortData;
import app.dict.core.data.SortStats;
import app.dict.core.data.output.OutputBuffer;
import app.lang.config.Entries;
import app.lang.config.Entry;
import app.lang.config.Purpose;
import app.util.StringUtil;
import app.dict.config.DictionaryConfig;
import app.dict.config.ExportFormat;
import app.dict.config.ItemLabel;
import app.dict.config.LexicalType;
import app.dict.config.MoveTarget;
import app.dict.config.SenseOrder;
import app.dict.config.StyleBuilder;
import app.settings.model.screen.SettingsScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IndexBuilder extends AppConfig {

  
  /**
   * Gate for addSenseIndexTerms; when false, no index terms are added.
   */
  private boolean indexEnabled = true;

  /**
   * Cache for the length limit: 0 means not read yet, -1 means no limit, and a positive value is
   * the longest allowed term.
   */
  private int maxTermLength = 0;
  /**
   * Returned by both getOptions and getConfig, so settings, item labels and styles all come from
   * this one object.
   */
  private final DictionaryConfig options = new DictionaryConfig();
  private ExportFormat outputMode = ExportFormat.LIFT;


  /**
   * Entries in creation order; each Sense's index is its position here, which E-prefixed links and
   * entry index cross references rely on.
   */
  private final List<Sense> entries = new ArrayList<Sense>(100);
  /**
   * Senses looked up by position for S-prefixed links and sense index cross references.
   */
  private final List<Article> senses = new ArrayList<Article>(100);
  /**
   * Filled by collectTopEntries and read by position through getSummaryEntry.
   */
  private final List<Sense> summaryEntries = new ArrayList<Sense>(100);
  private final Entries entryList = new Entries();
  private final IndexList headers = new IndexList();
  
  /**
   * Filled by addEntry only when isNameIndexEnabled is true, and that follows isNewImport.
   */
  private final Hashtable<String, Sense> entriesByName = new Hashtable<String, Sense>();
  private final Hashtable<String, Article> sensesByName = new Hashtable<String, Article>();
  
  /**
   * Matches each run of digits in a section label for resolveCrossRefs.
   */
  private final Pattern numberPattern = Pattern.compile("(\\d+)");
  private SortData sortData;

  public IndexBuilder() {
    new ArrayList<Object>();
    // The sort data that getSortData hands out.
    sortData = new SortData();
    new SortStats();
  }

  /**
   * Moves parts by the item labels' move rules in three passes: primary defs to after senses, sense
   * items around examples, secondary defs to before senses.
   */
  private void reorderItems(Sense entry) {
    // Holds parts to remove once a pass ends, because removing from a list while iterating it
    // would break the loop; it is cleared and reused for the last pass.
    EntryPartList reordered = new EntryPartList();

    if (entry.hasPrimaryDefs()) {
      for (EntryPart item : entry.getPrimaryDefs()) {
        ItemLabel label = lookupIndexEntry(item);

        if (label != null) {
          // A primary def moves only when its label's rule for the before-senses position is
          // move-after-senses; it is handed to insertPart on the secondary defs.
          MoveTarget target = label.getMoveRules().getMove(SenseOrder.BEFORE_SENSES);

          switch (target) {
          case MOVE_AFTER_SENSES:
            entry.getSecondaryDefs().insertPart(item);
            reordered.add(item);
            break;
          default:
            break;
          }
        }
      }

      for (EntryPart item : reordered)
        entry.getPrimaryDefs().remove(item);
      reordered.clear();
    }

    if (entry.hasSubsenses())
      for (Article sense : entry.getSubsenses()) {
        if (sense.hasItems()) {
          EntryPartList beforeExamples = null;
          EntryPartList afterExamples = null;

          int examplesOffset = -1;
          int index = 0;
          int lastIndex = 0;
          boolean examplesFound = false;
          // Moves inside a sense apply only when the sense has examples; otherwise nothing is
          // collected.
          boolean examplesPresent = sense.getItems().hasExamples();

          for (EntryPart item : sense.getItems()) {
            ItemLabel label = lookupIndexEntry(item);

            // examplesOffset keeps the position of the first Examples item, and examplesFound
            // switches on there, so later items count as after the examples.
            if (item instanceof Examples) {
              if (examplesOffset < 0)
                examplesOffset = index;
              examplesFound = true;
            }

            if (label != null) {
              MoveTarget target = label.getMoveRules().getMove(SenseOrder.IN_SENSES);

              switch (target) {
              case MOVE_BEFORE_EXAMPLES:
                // Only items that already come after the examples are collected to move before
                // them.
                if (examplesFound && examplesPresent) {
                  if (beforeExamples == null)
                    beforeExamples = new EntryPartList();
                  beforeExamples.add(item);
                }
                break;
              case MOVE_AFTER_EXAMPLES:
                // Only items that still come before the examples are collected to move after them.
                if (!examplesFound && examplesPresent) {
                  if (afterExamples == null)
                    afterExamples = new EntryPartList();
                  afterExamples.add(item);
                }
                break;
              }
            }

            index++;
          }

          // Each collected item is removed and reinserted at the first examples position plus its
          // rank, so the group keeps its order just before the examples. Example: examples at 2
          // and moved items at 5 and 6 end at 2 and 3, which pushes the examples to 4.
          if (beforeExamples != null) {
            int itemIndex = 0;
            for (EntryPart item : beforeExamples) {
              sense.getItems().remove(item);
              sense.getItems().add(examplesOffset + itemIndex++, item);
            }
          }

          if (afterExamples != null) {
            int insertIndex = 0;

            // Finds the position of the last Examples item in the list as it now stands.
            for (EntryPart item : sense.getItems()) {
              if (item instanceof Examples)
                insertIndex = lastIndex;
              lastIndex++;
            }

            // The offset grows by one per item, so moved items keep their order right after the
            // last examples. Example: in [p, q, E, r] with p and q moved, the insert index starts
            // at 2; p goes to 1+1=2, then q to 0+2=2, giving [E, p, q, r].
            int offset = 1;
            for (EntryPart item : afterExamples) {
              sense.getItems().remove(item);
              // Each moved item stood before the examples, so its removal moves them back by one.
              insertIndex--;
              sense.getItems().add(insertIndex + offset++, item);
            }
          }
        }
      }

    if (entry.hasSecondaryDefs()) {
      for (EntryPart part : entry.getSecondaryDefs()) {
        ItemLabel label = lookupIndexEntry(part);

        if (label != null) {
          // A secondary def whose rule for the after-senses position is move-before-senses is
          // appended to the primary defs.
          MoveTarget target = label.getMoveRules().getMove(SenseOrder.AFTER_SENSES);

          switch (target) {
          case MOVE_BEFORE_SENSES:
            entry.getPrimaryDefs().add(part);
            reordered.add(part);
            break;
          default:
            break;
          }
        }
      }

      for (EntryPart part : reordered)
        entry.getSecondaryDefs().remove(part);
      reordered.clear();
    }
  }

  /**
   * Sets a Link's value to the entry or sense its target names; other parts are left alone. A
   * target made of a type letter and a number is resolved by position, E for an entry and S for a
   * sense. When that gives null, the whole target is looked up by entry name and then by sense
   * name.
   */
  private void resolveLink(EntryPart part) {
    if (part instanceof Link) {
      Link link = (Link) part;
      String target = link.getTarget();

      // Drops the type letter, so a target of 'E12' tests '12' for being numeric.
      String indexOrMarker = StringUtil.isNotEmpty(target) ? target.substring(1) : "";
      boolean numericTarget = StringUtil.isNumeric(indexOrMarker);
      int index = numericTarget ? StringUtil.extractNumber(target) : -1;
      // A number out of range makes getEntry and getSense return null, which sends the lookup on
      // to the names.
      Object linkedObject = numericTarget ? (target.startsWith("E") ? getEntry(index) : (target.startsWith("S") ? getSense(index) : null)) : null;

      if (linkedObject == null)
        linkedObject = findEntryByName(target);

      if (linkedObject != null)
        link.setValue(linkedObject);
      else if (sensesByName != null) {
        linkedObject = sensesByName.get(target);
        if (linkedObject != null)
          link.setValue(linkedObject);
      }
    }
  }

  /**
   * Finds or creates the header for the language, then splits the normalized forms on semicolons
   * and adds each part as its own term. For example, forms 'run; running' give two parts, and
   * addIndexTerm trims each one.
   */
  private void addIndexTerms(Entry lang, Article sense, String forms) {
    EntryIndex index = getHeaders().findByEntry(lang);

    if (index == null)
      index = createHeader(lang);

    String list = forms.trim();

    list = StringUtil.normalize(list);

    if (list.contains(";"))
      for (String part : StringUtil.split(list, ';'))
        addIndexTerm(sense, index, part);
    else
      addIndexTerm(sense, index, list);
  }

  /**
   * Blank parts are dropped after trimming, and this check must come first because isIndexable
   * reads the first character.
   */
  private void addIndexTerm(Article sense, EntryIndex index, String part) {
    part = part.trim();

    if (StringUtil.isNotEmpty(part)) {
      if (isIndexable(part))
        index.addSectionWithSubsense(part, sense);
    }
  }

  /**
   * Finds the item label that carries the move rules. A note is matched by its text under the note
   * type, and a link by its display text under the relation type. Cross references and any other
   * part give null, so they never move.
   */
  private ItemLabel lookupIndexEntry(EntryPart part) {
    ItemLabel label = null;

    if (part instanceof NoteItem) {
      NoteItem note = (NoteItem) part;
      label = getConfig().getItemLabels().findByTypeAndLabel(LexicalType.NOTE, note.getText());
    } else if (part instanceof CrossReference) {
      // Cross references have no label.
    } else if (part instanceof Link) {
      label = getConfig().getItemLabels().findByTypeAndLabel(LexicalType.RELATION, ((Link) part).getDisplay());
    }

    return label;
  }

  /**
   * Built from the settings on the first call and kept after that, so later settings changes are
   * not picked up.
   */
  private String omitChars = null;

  private String getOmitChars() {
    if (omitChars == null) {
      omitChars = "";
      // Joins the configured characters and, when enabled, the ten digits; isIndexable tests one
      // character against this string.
      if (getConfig().getSettings().getBoolean("omit-index-items-starting-with")) {
        omitChars += getConfig().getSettings().getString("omit-index-items-starting-with-chars");
      }

      if (getConfig().getSettings().getBoolean("omit-index-items-starting-with-digit")) {
        omitChars += "0123456789";
      }
    }

    return omitChars;
  }

  /**
   * Returns null for an id outside the list instead of throwing.
   */
  public Article getSense(int id) {
    Article result = null;

    if ((id >= 0) && (id < senses.size()))
      result = senses.get(id);

    return result;
  }

  public List<Article> getSenses() {
    return senses;
  }

  public ExportFormat getOutputMode() {
    return outputMode;
  }

  public SortData getSortData() {
    return sortData;
  }

  public Entry findEntry(String label) {
    return entryList.getByCode(label);
  }

  public Entries getEntryList() {
    return entryList;
  }

  /**
   * Clears the buffer first, so each call writes a complete new output.
   */
  @Override
  protected void writeOutput(OutputBuffer out) {
    PropertyMap params = getConfig().getSettings();

    out.clear();
    writeHeader(out, params);
    writeBody(out, params);
    writeFooter(out, params);
  }

  /**
   * Counts entries marked vernacular and is true only for two or more.
   */
  public boolean hasMultipleVernacularEntries() {
    Iterator<Entry> it = getEntryList().iterator();
    int vernacularEntries = 0;

    while (it.hasNext()) {
      Entry entry = it.next();

      if (entry.isVernacular())
        vernacularEntries++;
    }

    return vernacularEntries > 1;
  }

  public boolean hasPrimaryEntry() {
    return getPrimaryEntry() != null;
  }

  public boolean hasSummaryGlossEntry() {
    return findSummaryGlossEntry() != null;
  }

  /**
   * When no Entry has the summary-gloss option, marks one. It takes the first enabled, indexed
   * Entry, or else the first enabled non-vernacular Entry whose code lacks 'fonipa'. If none fits,
   * nothing is set.
   */
  public void ensureSummaryGloss() {
    if (!hasSummaryGlossEntry()) {
      Entry candidate = null;

      for (Entry entry : getEntryList()) {
        if (entry.isEnabled() && entry.isIndexed()) {
          candidate = entry;
          break;
        }
      }

      if (candidate == null) {
        for (Entry entry : getEntryList()) {
          if (entry.isEnabled() && !entry.isVernacular() && !entry.getCode().contains("fonipa")) {
            candidate = entry;
            break;
          }
        }
      }

      if (candidate != null)
        candidate.getOptions().setBoolean("summary-gloss", true);
    }
  }

  /**
   * Reads the length setting once into maxTermLength. Example: with the limit on and set to 20, a
   * 25-character term is rejected; with it off, the cache holds -1 and only the first-character
   * test applies. A configured limit of 0 leaves the cache at 0, so the setting is read again on
   * the next call and no length check applies. The text must be non-empty.
   */
  public boolean isIndexable(String text) {
    boolean indexable = true;

    if (maxTermLength == 0) {
      if (getConfig().getSettings().getBoolean("omit-index-items-longer-than"))
        maxTermLength = getConfig().getSettings().getInt("omit-index-items-longer-than-number");
      else
        maxTermLength = -1;
    }

    // Check the length first.
    if (maxTermLength > 0)
      indexable = text.length() <= maxTermLength;

    // Then check the first character against the omitted characters.
    if (indexable) {
      String prefix = text.substring(0, 1);
      indexable = !getOmitChars().contains(prefix);
    }

    return indexable;
  }

  public boolean hasEntries() {
    return !getEntries().isEmpty();
  }

  public boolean isIndexEnabled() {
    return indexEnabled;
  }

  public boolean isFlexXhtml() {
    return outputMode == ExportFormat.FLEX_XHTML;
  }

  /**
   * Does nothing for null or for an Entry that is already vernacular.
   */
  public void markAsVernacular(Entry entry) {
    if ((entry != null) && !entry.isVernacular()) {
      entry.addPurpose(Purpose.VERNACULAR);

      // If there are no other vernacular entries, this becomes the
      // primary entry.
      if (!hasMultipleVernacularEntries()) {
        entry.setPrimary(true);
        // Removing before reinserting keeps the Entry in the list once, now at position 0.
        entryList.remove(entry);
        entryList.add(0, entry);
      }
    }
  }

  /**
   * Turns the numbers in a section label into references. For a sense index, each number picks
   * from senses into the section's subsenses; for an entry index, from entries into its senses.
   * Numbers past the end are skipped. Example: label '3 7' on an entry index with 5 entries adds
   * entry 3 only. The label is then cleared, so a second call adds nothing.
   */
  public void resolveCrossRefs(EntryIndex index, Section section) {
    if (section.hasLabel()) {
      String label = section.getLabel();
      Matcher m = numberPattern.matcher(label);

      while (m.find()) {
        String group = m.group(1);
        int num = Integer.parseInt(group);

        if (num >= 0) {
          // Raw lists let one assignment pick either senses or entries as the source.
          List from = null;
          List to = null;

          switch (index.getType()) {
          case SENSE_INDEX:
            if (num < senses.size()) {
              from = senses;
              to = section.getSubsenses();
            }
            break;
          case ENTRY_INDEX:
            if (num < entries.size()) {
              from = entries;
              to = section.getSenses();
            }
            break;
          }

          if ((from != null) && (to != null))
            to.add(from.get(num));
        }
      }

      section.clearLabel();
    }
  }

  /**
   * Reorder the parts of every entry according to the item labels' move rules.
   */
  public void reorderAll() {
    for (Sense entry : getEntries())
      reorderItems(entry);
  }

  /**
   * Resolve the link targets in all parts of an entry, once.
   */
  public void resolveEntryLinks(Sense entry) {
    // The marked flag stops an entry from being resolved twice; it is set after the primary defs,
    // sense items, sense extras and secondary defs are all handled.
    if (!entry.isMarked()) {
      if (entry.hasPrimaryDefs()) {
        for (EntryPart item : entry.getPrimaryDefs())
          resolveLink(item);
      }

      for (Article sense : entry.getSubsenses()) {
        if (sense.hasItems())
          for (EntryPart part : sense.getItems()) {
            resolveLink(part);
          }

        if (sense.hasExtras())
          for (EntryPart part : sense.getExtras()) {
            resolveLink(part);
          }
      }

      if (entry.hasSecondaryDefs()) {
        for (EntryPart item : entry.getSecondaryDefs())
          resolveLink(item);
      }

      entry.setMarked(true);
    }
  }

  public void setLanguage(String languageName) {

  }

  public void setAuthor(String authorName) {

  }

  public void setIndexEnabled(boolean indexEnabled) {
    this.indexEnabled = indexEnabled;
  }

  public void setCompact(boolean compact) {

  }

  /**
   * Styles are reapplied only when the mode changes.
   */
  public void setOutputMode(ExportFormat mode) {
    if (outputMode != mode) {
      outputMode = mode;
      StyleBuilder.applyStyles(getConfig(), mode);

    }
  }

  public void setOutputDirectory(String dir) {

  }

  /**
   * Collects entries that are not valued and have a non-empty extra gloss, and numbers them from 0
   * in list order. The numbers match their positions only when summaryEntries starts empty.
   */
  public void collectTopEntries() {
    int num = 0;
    for (Sense entry : getEntries()) {
      if (!entry.isValued()) {
        if (entry.getExtras().hasNonEmptyValue()) {
          summaryEntries.add(entry);
          entry.setCount(num++);
        }
      }
    }
  }

  /**
   * The new entry's index is the list size before adding; for example, with 4 entries it gets
   * index 4. A repeated word replaces the earlier name mapping.
   */
  public Sense addEntry(String word) {
    Sense entry = new Sense();

    entry.setWord(word);
    entry.setIndex(entries.size());
    entries.add(entry);

    if (isNameIndexEnabled() && StringUtil.isNotEmpty(word)) {
      entriesByName.put(word, entry);
    }

    return entry;
  }

  /**
   * The header number is the header count before adding, so headers are numbered 0, 1, 2 in
   * creation order.
   */
  public EntryIndex createHeader(Entry entry) {
    EntryIndex header = new EntryIndex(entry, headers.size());
    headers.add(header);
    return header;
  }

  @Override
  public AppBase getOptions() {
    return options;
  }

  /**
   * An existing Entry with this code is returned unchanged and the flags are ignored. A new
   * vernacular Entry goes first and becomes primary when there is no primary yet. Otherwise it
   * goes just before the first non-vernacular Entry, or at the end, so vernacular entries stay
   * grouped at the front. Other entries are appended. Only enabled entries get a header here.
   */
  public Entry getOrCreateEntry(String label, EnumSet<Purpose> flags) {
    Entry entry = findEntry(label);

    if (entry == null) {
      entry = new Entry(label);

      entry.setPurposes(flags);

      if (entry.isVernacular()) {
        if (!hasPrimaryEntry()) {
          entryList.add(0, entry);
          entry.setPrimary(true);
        } else {
          Entry firstNonVernacular = entryList.getFirstNonVernacular();
          if (firstNonVernacular != null) {
            entryList.add(entryList.indexOf(firstNonVernacular), entry);            
          } else {
            entryList.add(entry);
          }
          entry.setPrimary(false);
        }
      } else {
        entryList.add(entry);
      }

      if (entry.isEnabled())
        createHeader(entry);
    }

    return entry;
  }


  /**
   * Wraps one purpose in an EnumSet for getOrCreateEntry.
   */
  public Entry getOrCreateEntryWithFlag(String label, Purpose flag) {
    EnumSet<Purpose> flags = EnumSet.noneOf(Purpose.class);
    flags.add(flag);
    return getOrCreateEntry(label, flags);
  }

  /**
   * For each enabled, indexed language, starts from the sense's primary gloss. A non-empty
   * fallback gloss replaces it, and a fallback of '*' blanks it. If the forms are then empty, the
   * secondary gloss is used. Example: primary 'dog', fallback '*' and secondary 'hound' index
   * 'hound'.
   */
  public void addSenseIndexTerms(Sense entry, Article sense) {
    if (isIndexEnabled() && (sense != null)) {
      for (Entry lang : getEntryList()) {
        if (lang.isEnabled() && lang.isIndexed()) {
          String forms = sense.getPrimary().getValueFor(lang);

          if (sense.hasFallback()) {
            String alternate = sense.getFallback().getValueFor(lang);

            if (StringUtil.isNotEmpty(alternate)) {
              if (alternate.trim().equals("*"))
                forms = "";
              else
                forms = alternate.trim();
            }
          }

          if (StringUtil.isEmpty(forms)) {
            if (sense.hasSecondary())
              forms = sense.getSecondary().getValueFor(lang);
          }

          if (StringUtil.isNotEmpty(forms)) {
            addIndexTerms(lang, sense, forms);
          }
        }
      }
    }
  }

  /**
   * Gathers the distinct lowercased first letters of each entry's vernacular extras value and
   * skips first characters that are not letters. A HashSet has no defined order, so the returned
   * list is unsorted.
   */
  public List<String> getIndexLetters() {
    Entry vernacular = getPrimaryEntry();
    Set<String> letterList = new HashSet<String>();

    for (Sense entry : getEntries()) {
      String word = entry.getExtras().getValueFor(vernacular);

      if (StringUtil.isNotEmpty(word)) {
        String start = word.substring(0, 1);

        if (StringUtil.isNotEmpty(start) && Character.isLetter(start.charAt(0)))
          letterList.add(start.toLowerCase());
      }
    }

    String[] letters = new String[letterList.size()];
    letters = letterList.toArray(letters);

    return new LinkedList<String>(Arrays.asList(letters));
  }


  public DictionaryConfig getConfig() {
    return options;
  }

  @Override
  public AppBase getAppBase() {
    return getConfig();
  }

  /**
   * Offers the interface language, layout direction and keep-screen-on settings that the
   * config enables.
   */
  @Override
  protected void buildSettingsScreen(SettingsScreen settingsScreen) {
    PropertyMap settings = getConfig().getSettings();

    addLanguageSetting(settingsScreen, settings);
    addLayoutDirectionSetting(settingsScreen, settings);
    addKeepScreenOnSetting(settingsScreen, settings);
  }

  /**
   * The app reads a lexicon that was imported when it was built, so the import-only steps
   * (label collection, text counts, underscore replacement, reordering) do not run here, and
   * relations name their targets by entry number.
   */
  public boolean isNewImport() {
    return false;
  }

  /**
   * Entries are indexed by name only during an import, where relations name their targets.
   */
  public boolean isNameIndexEnabled() {
    return isNewImport();
  }

  /**
   * True when the entries and summaries are stored compressed (see TextIo). The app reads
   * text lexicons only, so this is false.
   */
  public boolean isBinary() {
    return false;
  }

  public List<Sense> getEntries() {
    return entries;
  }

  public Sense getEntry(int num) {
    Sense result = null;

    if ((num >= 0) && (num < entries.size()))
      result = entries.get(num);

    return result;
  }

  /**
   * Gives null for unknown names; the map is filled only when name indexing was on during
   * addEntry.
   */
  public Sense findEntryByName(String name) {
    Sense result = null;

    if (entriesByName != null)
      result = entriesByName.get(name);

    return result;
  }

  public Sense getSummaryEntry(int num) {
    Sense result = null;

    if ((num >= 0) && (num < summaryEntries.size()))
      result = summaryEntries.get(num);

    return result;
  }

  /**
   * Returns the first Entry in list order whose options turn on summary-gloss, or null.
   */
  public Entry findSummaryGlossEntry() {
    Entry found = null;

    for (Entry entry : getEntryList()) {
      if (entry.getOptions().getBoolean("summary-gloss")) {
        found = entry;
        break;
      }
    }

    return found;
  }

  /**
   * Counts only indexed, non-hidden entries that have a header, in Entry list order, and returns
   * the header at position num among them. Example: hidden A, then indexed B and C with headers,
   * give B's header for 0 and C's for 1. Out of range gives null.
   */
  public EntryIndex getIndexedHeader(int num) {
    EntryIndex result = null;
    int index = 0;

    for (int i = 0; (i < getEntryList().size()) && (result == null); i++) {
      Entry entry = getEntryList().get(i);

      if (entry.isIndexed() && !entry.isHidden()) {
        EntryIndex header = getHeaders().findByEntry(entry);

        if (header != null) {
          if (index == num)
            result = header;

          index++;
        }
      }
    }

    return result;
  }

  public IndexList getHeaders() {
    return headers;
  }

  public List<Sense> getSummaryEntries() {
    return summaryEntries;
  }



  public Entry getPrimaryEntry() {
    return entryList.getVernacular();
  }

  /**
   * Applies the same indexed, non-hidden test as getIndexedHeader but walks the headers rather
   * than the entries.
   */
  public int countIndexedHeaders() {
    int index = 0;

    for (EntryIndex header : headers) {
      Entry entry = header.getEntry();

      if (entry.isIndexed() && !entry.isHidden())
        index++;
    }

    return index;
  }

}
