/*
 * Checks the About screen opened from the drawer, and the writer's renderAbout. The first test
 * loads the app through HomeScreen, picks drawer item 4, and reads the HTML last loaded into the
 * fragment's web view. The second renders a short text directly and checks how its lines, blank
 * lines and images become HTML.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.view.ViewGroup;
import app.dictionary.html.DictionaryHtmlWriter;
import app.reader.audio.AboutFragment;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
  @Test
  public void aboutShowsTheAboutTextAsHtml() throws Exception {
    MainActivity main = HomeScreen.openMain();
    main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(4, 0);
    HomeScreen.idle();

    AboutFragment about =
        (AboutFragment) main.getSupportFragmentManager().findFragmentByTag("Fragment-About");
    // The fragment's root view is expected to hold the web view as its first child. Robolectric's
    // shadow keeps the data last passed to loadDataWithBaseURL.
    String html = shadowOf((WebView) ((ViewGroup) about.getView()).getChildAt(0)).getLastLoadDataWithBaseURL().data;
    assertTrue(html, html.contains("<body class=\"about\">"));
    // A text line is wrapped in a div and, here, followed by a spacer div of half line height.
    assertTrue(html, html.contains("<div>Sample Lexicon</div>\n<div style='line-height:50%'>&nbsp;</div>"));
    // The description appears exactly once: splitting yields one more piece than there are
    // matches.
    assertEquals(1, html.split("<div>A small made-up lexicon").length - 1);
  }

  @Test
  public void aboutImagesLinkToTheirResourceOrAreDropped() throws Exception {
    MainActivity main = HomeScreen.openMain();
    DictionaryHtmlWriter writer = main.getLoader().createHtmlWriter(main.getLexicon(), "en");
    // Only Logo.png is listed as an available file. The image path matches it regardless of case
    // and folder, while photo.jpg, which is not listed, is removed from its line, leaving two
    // spaces. The blank line that holds only spaces becomes the spacer.
    writer.setAudioFileNames(List.of("Logo.png"));
    String html = writer.renderAbout("<img src=\"images/logo.png\"/>\r\n  \nA photo.jpg here");
    assertTrue(html, html.contains("<div><img src=\"file:///android_asset/Logo.png\"/></div>\n"
        + "<div style='line-height:50%'>&nbsp;</div>\n<div>A  here</div>"));
  }
}
