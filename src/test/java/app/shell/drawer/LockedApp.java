package app.shell.drawer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.lexicon.loader.xml.ParserTask;
import app.lexicon.ui.LexiconApplication;
import app.lexicon.ui.MainActivity;
import app.lexicon.ui.SplashActivity;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The access tests' way in: the splash loads the shipped lexicon, the config reader then reads the
 * test's access or trial elements into it, and the main screen starts with them.
 */
final class LockedApp {
  /**
   * The Android id that setDeviceId gives the device, and the text the access-code dialog shows.
   */
  static final String DEVICE_ID = "9774d56d682e549c";

  private LockedApp() {}

  /** Gives the emulated device the Android id that DeviceRegistry reads. */
  static void setDeviceId() {
    Settings.Secure.putString(
        RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
  }

  static MainActivity start(String configElements) {
    // Runs async tasks at once, so the splash's load finishes within setup.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    idle();
    LexiconApplication app = (LexiconApplication) splash.getApplication();
    // Reads the test's elements into the lexicon the splash loaded, before the main screen starts
    // on it.
    ParserTask reader = new ParserTask();
    reader.setLexicon(app.getLexicon());
    String xml = "<lexicon-config>" + configElements + "</lexicon-config>";
    reader.setInput(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    // A config that fails to parse stops the test with the reader's error.
    if (!reader.parse()) {
      throw new IllegalStateException(reader.getError());
    }
    return open(shadowOf(splash).getNextStartedActivity());
  }

  /** Starts the main screen as the splash does, on the lexicon already loaded. */
  static MainActivity open(Intent intent) {
    // Takes any intent, so a test can start the main screen again as after a restart.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    idle();
    return main;
  }

  static SharedPreferences prefs(Activity activity) {
    return ((CoreApplication) activity.getApplication()).getPreferences();
  }

  /**
   * Null when no fragment has the tag. The cast fails if the tagged fragment is not a dialog
   * fragment.
   */
  static Dialog dialog(FragmentActivity activity, String tag) {
    DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment == null ? null : fragment.getDialog();
  }

  /** The views of the type under the root, in layout order. */
  static <T extends View> List<T> views(View root, Class<T> type) {
    // Pre-order: the root first, then each child's subtree in order, so get(0) is the first such
    // view in the layout.
    List<T> found = new ArrayList<>();
    if (type.isInstance(root)) {
      found.add(type.cast(root));
    }
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        found.addAll(views(group.getChildAt(i), type));
      }
    }
    return found;
  }

  /** The first text view under the root whose text contains the text, or null. */
  static TextView textView(View root, String text) {
    for (TextView view : views(root, TextView.class)) {
      if (view.getText().toString().contains(text)) {
        return view;
      }
    }
    return null;
  }

  static View fragmentView(FragmentActivity activity, String tag) {
    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment == null ? null : fragment.getView();
  }

  /**
   * Runs everything already due on the main looper without advancing its clock.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
