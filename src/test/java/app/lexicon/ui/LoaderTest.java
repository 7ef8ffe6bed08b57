/*
 * Checks how EntryLoader reads the bundled "lexicon": the writing systems, counts and indexes it
 * builds, LIFT parsing of one entry and of unusual entry markup, and the error text reported when
 * the configuration cannot be read. For the error cases SwappedAssetsApp replaces the
 * application's assets with a small zip built at run time by assets, so a test can choose exactly
 * which files exist.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import app.dict.model.IndexBuilder;
import app.dict.model.Sense;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import lift.element.LiftHandlerFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void loadsSampleLexicon() {
    IndexBuilder lexicon = new EntryLoader(RuntimeEnvironment.getApplication()).loadLexicon("lexicon");
    assertEquals("qaa", lexicon.getPrimaryEntry().getCode());
    assertTrue(lexicon.getPrimaryEntry().isVernacular());
    assertEquals("en", lexicon.findSummaryGlossEntry().getCode());
    // The sample has 10 entries and 10 summary entries but 11 senses, so at least one entry
    // carries more than one sense.
    assertEquals(10, lexicon.getEntries().size());
    assertEquals("ŋoma", lexicon.getEntry(7).getExtras().getFirstValue());
    assertEquals(10, lexicon.getSummaryEntries().size());
    assertEquals(11, lexicon.getSenses().size());
    assertEquals(1, lexicon.countIndexedHeaders());
    assertEquals("en", lexicon.getIndexedHeader(0).getEntry().getCode());
  }

  @Test
  public void indexEntryParsesLift() {
    EntryLoader loader = new EntryLoader(RuntimeEnvironment.getApplication());
    // Indexes entry 8 of one loaded lexicon, then loads again and indexes the fresh copy; the
    // assertions run only against the second load.
    loader.indexEntry(loader.loadLexicon("lexicon").getEntry(8));
    IndexBuilder lexicon = loader.loadLexicon("lexicon");
    Sense sika = lexicon.getEntry(8);
    loader.indexEntry(sika);
    assertEquals(2, sika.getSubsenses().size());
    assertEquals("Noun", sika.getSubsense(0).getLabels().getText());
    assertEquals("bird", sika.getSubsense(0).getValue(lexicon.findEntry("en")));
    assertEquals("airplane", sika.getSubsense(1).getValue(lexicon.findEntry("en")));
    // With false the gloss is built from the first subsense only, giving "bird" rather than both
    // glosses.
    assertEquals("bird", sika.buildGloss(lexicon.getEntryList(), false));
  }

  @Test
  public void skippedLiftEntriesParse() throws Exception {
    IndexBuilder lexicon = new EntryLoader(RuntimeEnvironment.getApplication()).loadLexicon("lexicon");
    // The same tail follows a self-closed entry, an entry reusing id 0 and an entry carrying
    // dateDeleted; parse must still report success for all three.
    String parts = "<pronunciation/><variant/><main-entry id=\"1\"/></entry>";
    LiftHandlerFactory parser = new LiftHandlerFactory();
    parser.setProject(lexicon);
    parser.setInput(new ByteArrayInputStream(("<lift><entry id=\"0\"/><entry id=\"0\">" + parts
        + "<entry id=\"x\" dateDeleted=\"2020-01-01\">" + parts + "</lift>").getBytes("UTF-8")));
    assertTrue(parser.parse());
  }

  @Test
  @Config(application = SwappedAssetsApp.class)
  public void configErrorsAreReported() throws Exception {
    SwappedAssetsApp app = (SwappedAssetsApp) RuntimeEnvironment.getApplication();
    // A package holding only other.txt has no configuration file at all.
    app.assets = assets("other.txt", "");
    EntryLoader loader = new EntryLoader(app);
    loader.loadLexicon("lexicon");
    assertEquals("Configuration file not found", loader.getErrorDetail());

    // The config text is cut off with elements left open, so reading it fails and the error names
    // the file.
    app.assets = assets("Config.xml", "<lexicon-config><writing-system code=\"qaa\">");
    loader = new EntryLoader(app);
    loader.loadLexicon("lexicon");
    assertEquals("Could not process file: Config.xml", loader.getErrorDetail());
  }

  /**
   * Writes a zip holding one file under "assets/", then builds an AssetManager by reflection and
   * adds the zip through addAssetPath, giving assets that contain only that file.
   */
  private AssetManager assets(String name, String text) throws Exception {
    File apk = tmp.newFile();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
      zip.putNextEntry(new ZipEntry("assets/" + name));
      zip.write(text.getBytes("UTF-8"));
    }
    AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
    ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ClassParameter.from(String.class, apk.getPath()));
    return assets;
  }

  /** The app with assets the test chooses. */
  public static class SwappedAssetsApp extends LexiconApplication {
    /**
     * Null until a test sets it; getAssets then falls back to the real assets.
     */
    AssetManager assets;

    @Override
    public AssetManager getAssets() {
      return assets != null ? assets : super.getAssets();
    }
  }
}
