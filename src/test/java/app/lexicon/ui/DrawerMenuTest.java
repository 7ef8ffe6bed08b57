/*
 * Checks the navigation drawer that MainActivity builds: its colour, its fixed items, items
 * defined in the lexicon config, and what selecting each one does. Built-in items have small ids,
 * and config items take ids from 1000 upward in the order they are added. Selecting an item either
 * swaps the fragment in the content frame or starts an activity whose intent the shadow records.
 * The second test parses its own menu items into the loaded lexicon before MainActivity is
 * created, so the drawer also shows them.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import androidx.fragment.app.Fragment;
import app.lexicon.loader.xml.ParserTask;
import app.reader.audio.SearchFragment;
import app.reader.audio.TabsFragment;
import com.google.android.material.navigation.NavigationView;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
  @Test
  public void drawerItemsShowTheirScreensAndOpenTheConfigLinks() throws Exception {
    MainActivity main = HomeScreen.openMain();
    NavigationView drawer = main.findViewById(R.id.nav_view);
    // The drawer background must equal the colour that the config resolves for the drawer style.
    String background = main.getLexicon().getConfig().resolveStyle("ui.drawer", "background-color");
    assertEquals(Color.parseColor(background), ((ColorDrawable) drawer.getBackground()).getColor());
    Menu menu = drawer.getMenu();
    assertEquals("Home", menu.findItem(1).getTitle().toString());
    assertEquals("Share App", menu.findItem(5).getTitle().toString());
    // Config items follow the built-in ones, starting at 1000; the first has an icon.
    assertEquals("Sample website", menu.findItem(1000).getTitle().toString());
    assertNotNull(menu.findItem(1000).getIcon());
    assertEquals("Call us", menu.findItem(1001).getTitle().toString());

    select(main, menu, 2);
    assertTrue(shown(main) instanceof SearchFragment);
    select(main, menu, 1);
    assertTrue(shown(main) instanceof TabsFragment);

    // A link item starts an ACTION_VIEW intent carrying its link; the phone item below starts
    // ACTION_DIAL instead.
    select(main, menu, 1000);
    Intent web = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertEquals("http://www.example.org/lexicon", web.getDataString());
    select(main, menu, 1001);
    Intent call = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, call.getAction());
    assertEquals("tel:+15550100", call.getDataString());
  }

  @Test
  public void configMenuItemsOpenTheirLinksByType() throws Exception {
    // The three new items get 1002 to 1004, after the two from the sample config. The last item
    // has a French title and an untagged title, and the untagged one is shown here.
    MainActivity main = openMainWithMenu("<menu-item type=\"app-rating\"><title>Rate</title></menu-item>"
        + "<menu-item type=\"facebook\"><title>Fb</title><link>https://facebook.com/sample</link>"
        + "<facebook-id lang=\"en\">1234</facebook-id></menu-item>"
        + "<menu-item><title lang=\"fr\">Courriel</title><title>Mail</title><link>mailto:info@example.org</link></menu-item>");
    Menu menu = main.<NavigationView>findViewById(R.id.nav_view).getMenu();
    assertEquals("Mail", menu.findItem(1004).getTitle().toString());
    // The item without a type gets no icon.
    assertNull(menu.findItem(1004).getIcon());

    select(main, menu, 1002);
    // The rating item has no link in the config, yet it opens a store-details URI.
    assertEquals("market://details?id=app.lexicon.ui", shadowOf(main).getNextStartedActivity().getDataString());
    select(main, menu, 1003);
    // The item with a language-tagged id opens an app URI built from that id, not its web link.
    assertEquals("fb://page/1234", shadowOf(main).getNextStartedActivity().getDataString());
    select(main, menu, 1004);
    Intent mail = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, mail.getAction());
    assertEquals("mailto:info@example.org", mail.getDataString());
  }

  /**
   * Runs the splash activity so the sample lexicon loads, then parses the extra menu items into
   * that lexicon. Only after that is MainActivity started, with the intent the splash started, so
   * its drawer is built with the extra items.
   */
  private static MainActivity openMainWithMenu(String menuItems) {
    // Runs AsyncTask work at once on the calling thread, so the lexicon load completes within
    // setup.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    HomeScreen.idle();
    ParserTask reader = new ParserTask();
    reader.setLexicon(((LexiconApplication) splash.getApplication()).getLexicon());
    String xml = "<lexicon-config>" + menuItems + "</lexicon-config>";
    reader.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    assertTrue(reader.parse());
    MainActivity main =
        Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    HomeScreen.idle();
    return main;
  }

  /**
   * Selects the item and drains the main looper, so fragment changes and started intents are in
   * place before the asserts run.
   */
  private static void select(MainActivity main, Menu menu, int id) {
    menu.performIdentifierAction(id, 0);
    HomeScreen.idle();
  }

  /**
   * The fragment currently shown in the content frame.
   */
  private static Fragment shown(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }
}
