/*
 * Checks app start: the splash screen loads the lexicon, finishes and starts MainActivity, which
 * shows the two language tabs with the word list filled. A second test makes the data file
 * unreadable and checks that the splash screen then starts nothing.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void launcherLoadsLexiconAndOpensWordList() throws Exception {
    Activity splash = HomeScreen.launch();
    assertTrue(splash instanceof SplashActivity);
    assertEquals("Sample Lexicon", ((TextView) splash.findViewById(R.id.app_title)).getText().toString());
    // The splash finishes itself once it has started the next activity.
    assertTrue(splash.isFinishing());
    assertEquals(10, ((LexiconApplication) splash.getApplication()).getLexicon().getSummaryEntries().size());
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    HomeScreen.idle();
    assertTrue(main.getSupportActionBar().isShowing());
    // DISPLAY_HOME_AS_UP must be among the action bar's display option bits.
    assertTrue((main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    TabLayout tabs = main.findViewById(R.id.btn_tabs);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Sample [qaa]", tabs.getTabAt(0).getText().toString());
    assertEquals("English [en]", tabs.getTabAt(1).getText().toString());
    ListView list = HomeScreen.tabList(main, 0);
    assertEquals(10, list.getAdapter().getCount());
    TextView title = list.getChildAt(0).findViewById(R.id.list_item_title);
    assertEquals("amba", title.getText().toString());
  }

  @Test
  public void unreadableDataFileIsNotReadyAndOpensNoWordList() throws Exception {
    // A directory created at the database path stands where the data file should be; mkdirs
    // returns true only if it created it.
    assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("lexicon.db").mkdirs());
    // Drops every AsyncTask, so the load never runs and the lexicon is not ready.
    ShadowPausedAsyncTask.overrideExecutor(task -> {});
    assertFalse(Robolectric.buildActivity(SplashActivity.class).setup().get().isLexiconReady());

    // Launching with the unreadable file finishes the splash without starting any activity.
    Activity splash = HomeScreen.launch();
    assertTrue(splash.isFinishing());
    assertNull(shadowOf(splash).getNextStartedActivity());
  }
}
