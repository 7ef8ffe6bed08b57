/*
 * Exercises link handling on the reader page of a running MainActivity: entry links ("E-" plus a
 * number) open another entry, and audio links ("A-" plus a file name) play an asset or, for a
 * download source, ask before fetching it. Each tap calls the WebView client's URL override
 * directly and then idles the main looper, so the app's reaction has run before the assertions.
 * recordPlayers installs ShadowMediaPlayer hooks that collect every created player in the players
 * field, which is how the audio tests see what playback started. The screen helpers (openMain,
 * tapRow, page, html, title, pager, readerView, idle) come from the static imports.
 */
package app.lexicon.ui;

import static app.lexicon.ui.HomeScreen.*;
import static app.lexicon.ui.ViewerScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.dict.model.IndexBuilder;
import app.lexicon.loader.xml.ParserTask;
import app.reader.audio.AudioReaderFragment;
import app.reader.audio.WordListFragment;
import app.settings.model.Source;
import app.settings.model.SourceList;
import app.settings.model.SourceType;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LinkAudioTest {
  /**
   * Filled by the create listener set in recordPlayers; JUnit makes a new test instance per test,
   * so the list starts empty in each test.
   */
  private final List<ShadowMediaPlayer> players = new ArrayList<>();

  @Test
  public void entryLinkOpensTheEntryAndAudioLinkPlaysTheAsset() throws Exception {
    MainActivity main = openMain();
    tapRow(main, WordListFragment.class, 7);
    assertTrue(html(page(main)).contains("<a href='E-9'>"));
    tap(page(main), "E-9");
    assertEquals("tamba", title(main));
    assertTrue(html(page(main)).contains(">big drum<"));

    // Jumps the pager to position 0 without animation and idles so the switch has settled before
    // the audio links are tapped.
    pager(main).setCurrentItem(0, false);
    idle();
    recordPlayers();
    tap(page(main), "A-amba.wav");
    assertEquals(1, players.size());
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    // The media info gives every player a 100 ms duration, so advancing the clock 200 ms lets
    // playback complete; END is the state MediaPlayer enters after release.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    // A link to an asset that does not exist creates no further player, so the count stays at 1.
    tap(page(main), "A-nowhere.wav");
    assertEquals(1, players.size());
  }

  @Test
  public void audioSourceDecidesBetweenFolderAndDownloadPrompt() throws Exception {
    MainActivity main = openMain();
    tapRow(main, WordListFragment.class, 0);
    IndexBuilder lexicon = ((LexiconApplication) main.getApplication()).getLexicon();
    Source source = lexicon.findDocument(lexicon.findProjectEntry("amba.wav"));
    recordPlayers();
    // AsyncTask work is queued here instead of run, so the test decides when the last queued task
    // runs, after the download is marked finished.
    List<Runnable> background = new ArrayList<>();
    ShadowPausedAsyncTask.overrideExecutor(background::add);

    // With a folder source the tap must show no new dialog, which assertSame checks against the
    // dialog shown before the tap.
    source.setType(SourceType.FOLDER);
    Dialog before = ShadowDialog.getLatestDialog();
    tap(page(main), "A-amba.wav");
    assertSame(before, ShadowDialog.getLatestDialog());
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

    // A download source with a base path shows the prompt; answering No must leave the
    // DownloadManager with no request.
    source.setType(SourceType.DOWNLOAD);
    source.setDownloadPath("http://example.org/audio");
    tap(page(main), "A-amba.wav");
    AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Download audio file?", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    assertEquals("No", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    assertEquals("Download automatically from now on", findCheckBox(prompt).getText().toString());
    prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    idle();
    DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(0, shadowOf(downloads).getRequestCount());

    tap(page(main), "A-amba.wav");
    prompt = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Yes", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals(1, shadowOf(downloads).getRequestCount());
    DownloadManager.Request request = shadowOf(downloads).getRequest(lexicon.getConfig().getDownloadId());
    assertEquals("http://example.org/audio/amba.wav", shadowOf(request).getUri().toString());
    // Nothing may play while the download is still pending.
    for (ShadowMediaPlayer player : players) {
      assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }
    // Marks the request successful and creates its destination file, then runs the last queued
    // background task and idles, after which the newest player must have started.
    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
    assertTrue(new File(shadowOf(request).getDestination().getPath()).createNewFile());
    background.get(background.size() - 1).run();
    idle();
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
  }

  @Test
  public void entryLinkStaysInBoundsAndOpensAValuedEntrysMainEntry() throws Exception {
    // Copies the bundled database to the app's database path, replacing any earlier copy, then
    // inserts entry 10 whose XML has a component-lexeme relation pointing at entry 7.
    Context app = RuntimeEnvironment.getApplication();
    File db = app.getDatabasePath("lexicon.db");
    db.getParentFile().mkdirs();
    try (InputStream in = app.getAssets().open("lexicon.db")) {
      Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
      ContentValues row = new ContentValues();
      row.put("id", 10);
      row.put("name", "ŋoma feast");
      row.put("homonym_index", 0);
      row.put("type", 2);
      row.put("num_senses", 1);
      row.put("summary", "drum feast");
      row.put("xml", "<entry id=\"10\"><lexical-unit><form lang=\"qaa\"><text>ŋoma feast</text></form></lexical-unit>"
          + "<relation type=\"_component-lexeme\" ref=\"7\"/><sense><gloss lang=\"en\"><text>drum feast</text></gloss></sense></entry>");
      sql.insert("entries", null, row);
    }

    MainActivity main = openMain();
    tapRow(main, WordListFragment.class, 2);
    tap(page(main), "E-11");
    assertEquals("dana", title(main));
    // Tapping the inserted entry's link shows "ŋoma" as the title, not the row's own name "ŋoma
    // feast".
    tap(page(main), "E-10");
    assertEquals("ŋoma", title(main));
  }

  @Test
  public void aConfigAudioSourceWithoutKeyGetsAKeyNotInUse() throws Exception {
    // Parses a config with one audio source keyed "f2" and one without a key; the added source
    // must get a key that findByKey resolves back to that same source.
    IndexBuilder lexicon = new EntryLoader(RuntimeEnvironment.getApplication()).loadLexicon("lexicon");
    ParserTask reader = new ParserTask();
    reader.setLexicon(lexicon);
    String xml = "<lexicon-config><audio-source key=\"f2\" type=\"folder\" name=\"Old\"/>"
        + "<audio-source type=\"folder\" name=\"New\"/></lexicon-config>";
    reader.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    assertTrue(reader.parse());
    SourceList sources = lexicon.getConfig().getAudioSources();
    Source added = sources.get(sources.size() - 1);
    assertEquals("New", added.getName());
    assertSame(added, sources.findByKey(added.getKey()));
  }

  private void recordPlayers() {
    // Every player reports a 100 ms duration and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  private static CheckBox findCheckBox(AlertDialog dialog) {
    ArrayList<View> found = new ArrayList<>();
    // Finds the prompt's checkbox by the word in its label; get(0) throws if no view matches.
    dialog.getWindow().getDecorView().findViewsWithText(found, "automatically", View.FIND_VIEWS_WITH_TEXT);
    return (CheckBox) found.get(0);
  }

  private static void tap(AudioReaderFragment page, String link) {
    WebView view = readerView(page);
    // Prefixes the link with the asset base URL so the client sees the same kind of URL a tap on
    // the page would give.
    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/" + link);
    idle();
  }
}
