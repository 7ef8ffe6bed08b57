/*
 * Test helpers that start the app as a launcher would and then reach its main screen. launch finds
 * the launcher activity through the package manager and runs it with AsyncTask work made
 * synchronous. mainController then builds MainActivity from the intent that activity started. The
 * remaining helpers find the tab pager, a tab's list or a row's text, draining the main looper
 * where a change is pending.
 */
package app.lexicon.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The way in through the app: the manifest's launcher, its load, then the main screen and its tabs. */
final class HomeScreen {
  private HomeScreen() {}

  /**
   * The activity class is read from the package's launch intent rather than named here, so the
   * helper follows whichever class the manifest marks as launcher.
   */
  static Activity launch() throws ClassNotFoundException {
    // Makes AsyncTask work run at once on the posting thread, so the load finishes within setup
    // and idle.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Context app = RuntimeEnvironment.getApplication();
    Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> cls =
        Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
    idle();
    return activity;
  }

  static MainActivity openMain() throws ClassNotFoundException {
    return mainController().get();
  }

  static ActivityController<MainActivity> mainController() throws ClassNotFoundException {
    // MainActivity is built from the very intent the launched activity started, so launch must
    // come first.
    Intent next = shadowOf(launch()).getNextStartedActivity();
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
    idle();
    return main;
  }

  /**
   * The content frame must hold the tab screen for this lookup to find a pager.
   */
  static ViewPager pager(MainActivity main) {
    return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.pager);
  }

  /** The list of tab {@code position}, after selecting that tab. */
  static ListView tabList(MainActivity main, int position) {
    ViewPager pager = pager(main);
    pager.setCurrentItem(position);
    idle();
    // Selecting the tab and draining the looper first lets the page be created, so the fragment
    // returned here has a view to search.
    Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
    return page.getView().findViewById(R.id.word_list);
  }

  /** The text of view {@code id} in the row the list's adapter draws at {@code position}. */
  static String rowText(ListView list, int position, int id) {
    // Passing no view to convert makes the adapter build a fresh row, independent of which rows
    // the list currently shows.
    View row = list.getAdapter().getView(position, null, list);
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /**
   * Runs every task queued on the main looper, such as fragment transactions and posted work.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
