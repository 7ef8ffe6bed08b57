/*
 * Renders entries, an index section and parsed LIFT markup through DictionaryHtmlWriter, then
 * checks fragments of the HTML. Each test starts from the sample lexicon that load reads through
 * EntryLoader. The tests index an entry before rendering it, and load and apply an index section
 * before rendering its results.
 */
package app.dictionary.html;

import static org.junit.Assert.assertTrue;

import app.dict.model.EntryIndex;
import app.dict.model.IndexBuilder;
import app.dict.model.Section;
import app.dict.model.Sense;
import app.lexicon.ui.EntryLoader;
import java.io.ByteArrayInputStream;
import lift.element.LiftHandlerFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlWriterTest {
  private EntryLoader loader;
  private IndexBuilder lexicon;

  /**
   * Runs before each test, so every test gets a fresh loader and lexicon and can change them
   * without affecting the others.
   */
  @Before
  public void load() {
    loader = new EntryLoader(RuntimeEnvironment.getApplication());
    lexicon = loader.loadLexicon("lexicon");
  }

  @Test
  public void rendersOneEntry() {
    // Entry 1 of the sample lexicon is bolu.
    Sense bolu = lexicon.getEntry(1);
    loader.indexEntry(bolu);
    String html = loader.createHtmlWriter(lexicon, "en").renderSingleEntry(bolu);
    assertTrue(html.contains("<span class='entry-name-qaa'>bolu</span>"));
    assertTrue(html.contains("<span class='gloss-en'>river</span>"));
    assertTrue(html.contains("Also said of any small stream."));
    // Cuts out the style block so that the CSS checks below cannot match text elsewhere in the
    // page.
    String style = html.substring(html.indexOf("<style"), html.indexOf("</style>"));
    // Each writing system's class gets its own font family. The headword class also sets a larger
    // size, and the gloss class a colour.
    assertTrue(style.contains("span.entry-name-qaa { font-family: font-qaa; font-size: 130%;"));
    assertTrue(style.contains("span.gloss-en { font-family: font-en; color: #000080; }"));
  }

  @Test
  public void highlightedSuffixHeadwordStaysWellFormed() {
    Sense bolu = lexicon.getEntry(1);
    loader.indexEntry(bolu);
    // Replaces the headword with a suffix form, so the highlight match lies right after the
    // leading hyphen.
    bolu.getExtras().clear();
    bolu.getExtras().addEntryValue(lexicon.getPrimaryEntry(), "-lu");
    DictionaryHtmlWriter writer = loader.createHtmlWriter(lexicon, "en");
    writer.setHighlightPattern("lu", 0);
    String html = writer.renderSingleEntry(bolu);
    // The hyphen sits in a no-wrap span and the match in a highlight span. Both are nested inside
    // the headword span, and each closes before the next opens.
    assertTrue(html.contains("<span class='entry-name-qaa'><span style=\"white-space: nowrap;\">-</span>"
        + "<span class='highlight'>lu</span></span>"));
  }

  @Test
  public void rendersOneIndexSection() {
    // Section 3 of the first indexed header is the heading drum, which points to two entries.
    EntryIndex index = lexicon.getIndexedHeader(0);
    loader.loadIndexEntries(index);
    Section drum = index.getSections().get(3);
    loader.applyIndexResult(index, drum);
    String html = loader.createHtmlWriter(lexicon, "en").renderSearchResults(drum);
    // Each result is linked as E- plus its entry index and is followed by its gloss.
    assertTrue(html.contains("<a href='E-7'>ŋoma</a>"));
    assertTrue(html.contains("<span class='gloss-en'>drum</span>"));
    assertTrue(html.contains("<a href='E-9'>tamba</a>"));
    assertTrue(html.contains("<span class='gloss-en'>big drum</span>"));
    // The style block for search results also covers the relation text class.
    assertTrue(html.contains("span.relation-text-qaa {"));
  }

  @Test
  public void liftSpanKeepsItsAttributeValueEscaped() throws Exception {
    LiftHandlerFactory parser = new LiftHandlerFactory();
    parser.setProject(lexicon);
    // XML parsing turns the escaped ampersand in the attribute into a plain one. The rendered span
    // must write it escaped again.
    parser.setInput(new ByteArrayInputStream(("<lift><entry id=\"1\"><sense><gloss lang=\"en\"><text>"
        + "<span href=\"river?a=1&amp;b=2\">river</span></text></gloss></sense></entry></lift>").getBytes("UTF-8")));
    assertTrue(parser.parse());
    String html = loader.createHtmlWriter(lexicon, "en").renderSingleEntry(lexicon.getEntry(1));
    assertTrue(html.contains("<span href=\"river?a=1&amp;b=2\">river</span>"));
  }
}
