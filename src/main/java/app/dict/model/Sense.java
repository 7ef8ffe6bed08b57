/*
 * Models one sense of a word: flags, counters, an optional value, lazily created definition lists,
 * gloss lists and metadata, plus a subsense Article list that addSubsense fills. matchesWord
 * checks whether a level-1 CrossReference in the primary definitions or in a subsense points at
 * another sense's word. getGloss and renderGloss prefer info over extras. buildGloss caches a
 * one-line summary taken from the first subsense, and classifySenses reads subsense titles and
 * labels to choose a numbering scheme.
 */
package app.dict.model;

import app.lang.config.Entries;
import app.lang.config.Entry;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

public class Sense {

  private String word;
  private String label;
  private int index;
  private int senseCount;
  private int sortIndex;
  private int count;
  private boolean marked;
  private boolean deprecated;
  private Object value;
  private boolean rare;
  private boolean valued;
  private String glossCache;
  private final List<Article> subsenses;
  private EntryPartList primaryDefs;
  private EntryPartList secondaryDefs;
  private GlossList info;
  private GlossList extras;
  private AttributeList meta;

  /**
   * sortIndex starts at -1 rather than 0. The list fields stay null until their getters create
   * them, except subsenses, which is final and always present.
   */
  public Sense() {
    marked = false;
    deprecated = false;
    rare = false;
    extras = null;
    info = null;
    senseCount = 0;
    glossCache = null;
    label = null;
    valued = false;
    sortIndex = -1;
    subsenses = new ArrayList<Article>(2);
    primaryDefs = null;
    secondaryDefs = null;
    meta = null;
  }

  /**
   * Only CrossReference parts at level 1 count, and their target is compared with equals against
   * the other sense's word.
   */
  private boolean containsMatch(List<EntryPart> defs, Sense matchingSense) {
    boolean retval = false;
    for (EntryPart part : defs) {
      if (part instanceof CrossReference) {
        CrossReference xref = (CrossReference) part;
        if (xref.getLevel() == 1
            && xref.getTarget().equals(matchingSense.getWord())) {
          retval = true;
          break;
        }
      }
    }
    return retval;
  }

  public boolean hasSubsenses() {
    return subsenses.size() > 0;
  }

  /**
   * Primary definitions are checked first. Subsenses are searched only when those give no match,
   * and the loop stops at the first subsense whose items match.
   */
  public boolean matchesWord(Sense matchingSense) {
    boolean retval = false;
    if (this.hasPrimaryDefs()) {
      retval = containsMatch(this.getPrimaryDefs(), matchingSense);
    }
    if (!retval && this.hasSubsenses()) {
      for (Article subsense : this.getSubsenses()) {
        retval = containsMatch(subsense.getItems(), matchingSense);
        if (retval) {
          retval = true;
          break;
        }
      }
    }
    return retval;
  }

  public boolean isDeprecated() {
    return deprecated;
  }

  public boolean isRare() {
    return rare;
  }

  public boolean isValued() {
    return valued;
  }

  public void setIndex(int n) {
    index = n;
  }

  public void setSenseCount(int n) {
    senseCount = n;
  }

  public void setLabel(String value) {
    label = value;
  }

  public void setWord(String value) {
    word = value;
  }

  public void setSortIndex(int value) {
    sortIndex = value;
  }

  public void setMarked(boolean value) {
    marked = value;
  }

  public void setDeprecated(boolean value) {
    deprecated = value;
  }

  /**
   * A non-null value sets valued to true and null sets it to false; setValued can later change the
   * flag on its own.
   */
  public void setValue(Object value) {
    this.value = value;
    valued = value != null;
  }

  public void setCount(int n) {
    count = n;
  }

  public void setRare(boolean value) {
    rare = value;
  }

  public void setValued(boolean value) {
    valued = value;
  }

  /**
   * buildGloss rebuilds only while the cache is null, so passing null forces a fresh summary and
   * any other string is returned as it is.
   */
  public void setGlossCache(String value) {
    glossCache = value;
  }

  /**
   * The new Article receives this sense and is appended, so subsenses keep the order they were
   * added in.
   */
  public Article addSubsense() {
    Article subsense = new Article(this);
    this.subsenses.add(subsense);
    return subsense;
  }

  public GlossList getInfo() {
    if (info == null) {
      info = new GlossList();
    }
    return info;
  }

  public int getIndex() {
    return index;
  }

  public EntryPartList getSecondaryDefs() {
    if (secondaryDefs == null) {
      secondaryDefs = new EntryPartList();
    }
    return secondaryDefs;
  }

  public EntryPartList getPrimaryDefs() {
    if (primaryDefs == null) {
      primaryDefs = new EntryPartList();
    }
    return primaryDefs;
  }

  public LabelItem getPrimaryDefinition() {
    return this.hasPrimaryDefs()
        ? this.getPrimaryDefs().getFirstDefinition()
        : null;
  }

  public int getSenseCount() {
    return this.senseCount;
  }

  public String getLabel() {
    return this.label;
  }

  public String getWord() {
    return this.word;
  }

  public int getSortIndex() {
    return this.sortIndex;
  }

  public GlossList getExtras() {
    if (extras == null) {
      extras = new GlossList();
    }
    return extras;
  }

  public boolean isMarked() {
    return marked;
  }

  public Object getValue() {
    return value;
  }

  public int getCount() {
    return count;
  }

  /**
   * Uses info only when it has a non-empty value, otherwise extras, which is created if needed;
   * the first value of the chosen list is returned.
   */
  public String getGloss() {
    GlossList glosses = this.hasInfo() ? this.getInfo() : this.getExtras();
    return glosses.getFirstValue();
  }

  /**
   * Falls back to extras when info is missing or has a blank value for the target language.
   */
  public String renderGloss(Entry targetLanguage) {
    if (this.hasInfo()) {
      String gloss = this.getInfo().getValueFor(targetLanguage);
      if (!StringUtil.isBlank(gloss)) {
        return gloss;
      }
    }
    return this.getExtras().getValueFor(targetLanguage);
  }

  /**
   * Starts as NO_SENSE_NUMBER. A subsense titled "1" switches to
   * ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS and records its label text. The first other numbered
   * subsense with a non-blank label different from the recorded one settles on
   * PART_OF_SPEECH_PER_SENSE_NUMBER and stops the scan. Titles "1","2" with labels "n","v" give
   * per-sense, while "n","n" stay one part of speech. Because the recorded label starts empty, a
   * lone "2" labelled "n" also gives per-sense.
   */
  public SenseNumbering classifySenses() {
    String prevPartOfSpeech = "";
    SenseNumbering numbering = SenseNumbering.NO_SENSE_NUMBER;
    for (Article subsense : subsenses) {
      String partOfSpeech = subsense.getLabels().getText();
      String number = subsense.getTitle();
      // A title such as "1 a" is treated as plain "1".
      if (number.startsWith("1 ")) {
        number = "1";
      }
      if (number.equals("1")) {
        numbering = SenseNumbering.ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS;
        prevPartOfSpeech = partOfSpeech;
      }
      if ((!number.equals("1") && StringUtil.isNotBlank(number))
          && StringUtil.isNotBlank(partOfSpeech)
          && !partOfSpeech.equals(prevPartOfSpeech)) {
        numbering = SenseNumbering.PART_OF_SPEECH_PER_SENSE_NUMBER;
        break;
      }
    }
    return numbering;
  }

  public Article getSubsense(int n) {
    return this.subsenses.get(n);
  }

  public List<Article> getSubsenses() {
    return this.subsenses;
  }

  /**
   * The summary is built once, and later calls return the cache whatever arguments they pass. It
   * uses only the first subsense: an optional "{label.} " prefix when usePos is set, then, for
   * each language with summary-gloss enabled, the primary value, or the secondary one if that is
   * blank. Inside each value " ; " becomes ", ", and values are joined by "; ". Label "n" with
   * "dog ; hound" and "chien" gives "{n.} dog, hound; chien". With no subsenses the cache becomes
   * "".
   */
  public String buildGloss(Entries languages, boolean usePos) {
    StringBuilder sb = new StringBuilder();
    boolean addSemi = false;
    if (this.glossCache == null) {
      sb.setLength(0);
      if (this.hasSubsenses()) {
        Article subsense = this.getSubsense(0);
        String label;
        if (usePos && subsense.getLabels().hasText()) {
          label = subsense.getLabels().getText();
          if (!label.endsWith(".")) {
            label = label + ".";
          }
          sb.append("{");
          sb.append(label);
          sb.append("} ");
        }
        for (Entry language : languages) {
          if (language.getOptions().isEnabled("summary-gloss")) {
            if (subsense.hasPrimary()) {
              label = subsense.getPrimary().getValueFor(language);
            } else {
              label = "";
            }
            if (StringUtil.isBlank(label) && subsense.hasSecondary()) {
              label = subsense.getSecondary().getValueFor(language);
            }
            if (StringUtil.isNotBlank(label)) {
              label = label.replace(" ; ", ", ");
              if (addSemi) {
                sb.append("; ");
              }
              sb.append(label);
              addSemi = true;
            }
          }
        }
      }
      glossCache = sb.toString();
    }
    return this.glossCache;
  }

  public AttributeList getMeta() {
    if (meta == null) {
      meta = new AttributeList();
    }
    return meta;
  }

  /**
   * An info list that exists still counts as absent unless hasNonEmptyValue reports true.
   */
  public boolean hasInfo() {
    return this.info != null && this.info.hasNonEmptyValue();
  }

  public boolean hasSecondaryDefs() {
    return secondaryDefs != null && !secondaryDefs.isEmpty();
  }

  public boolean hasPrimaryDefs() {
    return primaryDefs != null && !primaryDefs.isEmpty();
  }

  /**
   * Zero and negative counts both count as absent.
   */
  public boolean hasSenseCount() {
    return this.senseCount > 0;
  }

  public boolean hasLabel() {
    return StringUtil.isNotBlank(label);
  }
}
