/*
 * Checks the share screen opened from the navigation drawer: which share buttons appear under the
 * config's settings, and what each button sends. chosen reads the chooser intent the button
 * started and returns the ACTION_SEND intent wrapped inside it.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import app.settings.model.PropertyMap;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  @Test
  public void shareAppSharesTheInstallerFile() throws Exception {
    MainActivity main = HomeScreen.openMain();
    LinearLayout buttons = openShare(main);
    // With default settings only the installer-file button appears.
    assertEquals(1, buttons.getChildCount());
    Button apk = (Button) buttons.getChildAt(0);
    assertEquals("Share App Installer File", apk.getText().toString());

    apk.performClick();
    Intent send = chosen(main);
    assertEquals("application/vnd.android.package-archive", send.getType());
    Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The APK is offered through a content URI of the app's file provider, not as a file path.
    assertTrue(file.toString(), file.toString().startsWith("content://app.lexicon.ui.file.provider/share/app.lexicon.ui"));
  }

  @Test
  public void shareSettingsChooseTheButtons() throws Exception {
    MainActivity main = HomeScreen.openMain();
    PropertyMap settings = main.getLexicon().getConfig().getSettings();
    // Turning the link on and the APK file off leaves exactly one button, the store link.
    settings.putValue("share-app-link", "true");
    settings.putValue("share-apk-file", "false");
    LinearLayout buttons = openShare(main);
    assertEquals(1, buttons.getChildCount());
    Button link = (Button) buttons.getChildAt(0);
    assertEquals("Share Link to App on Google Play", link.getText().toString());

    link.performClick();
    String text = chosen(main).getStringExtra(Intent.EXTRA_TEXT);
    // The shared text ends with the store URL for the package.
    assertTrue(text, text.endsWith(" https://play.google.com/store/apps/details?id=app.lexicon.ui"));
  }

  private static LinearLayout openShare(MainActivity main) {
    // Menu id 5 opens the share fragment, tagged "Fragment-Share".
    main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(5, 0);
    HomeScreen.idle();
    return (LinearLayout) main.getSupportFragmentManager().findFragmentByTag("Fragment-Share").getView();
  }

  private static Intent chosen(MainActivity main) {
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    return send;
  }
}
