package app.lexicon.ui;

import static app.lexicon.ui.HomeScreen.idle;
import static app.lexicon.ui.HomeScreen.pager;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.reader.audio.AudioReaderFragment;
import org.renvaren.app.android.common.components.ReaderView;

/** The viewer tests' way from the main screen (HomeScreen): a tapped list row, the viewer and its shown page. */
final class ViewerScreens {
  private ViewerScreens() {}

  /** Taps row {@code position} of the list in the home tab page of the given class. */
  static void tapRow(MainActivity main, Class<? extends Fragment> page, int position) {
    // Looks only among the child fragments of the fragment in the content frame, and fails if none
    // is an instance of page.
    for (Fragment f : current(main).getChildFragmentManager().getFragments()) {
      if (page.isInstance(f)) {
        ListView list = f.getView().findViewById(R.id.word_list);
        // No row view is passed, and the row id is the position.
        list.performItemClick(null, position, position);
        idle();
        return;
      }
    }
    throw new AssertionError("no page " + page.getSimpleName());
  }

  static Fragment current(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

  static String title(MainActivity main) {
    return ((TextView) current(main).getView().findViewById(R.id.search_view_title)).getText().toString();
  }

  /** The viewer page shown at the pager's current position. */
  static AudioReaderFragment page(MainActivity main) {
    ViewPager pager = pager(main);
    return (AudioReaderFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
  }

  static ReaderView readerView(AudioReaderFragment page) {
    return find((ViewGroup) page.getView());
  }

  static String html(AudioReaderFragment page) {
    // The last HTML loaded into the page's reader view.
    return shadowOf(readerView(page)).getLastLoadDataWithBaseURL().data;
  }

  /**
   * Depth-first in child order. Returns the first ReaderView found, or null if the tree has none.
   */
  private static ReaderView find(ViewGroup group) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      ReaderView found = child instanceof ReaderView ? (ReaderView) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
