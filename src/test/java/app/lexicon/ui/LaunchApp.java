package app.lexicon.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * "Start the app": {@code mvn -q test -Dtest=LaunchApp}. Launches the manifest's launcher activity
 * under Robolectric, lets its background load and timers run, follows the activity it starts the way Android
 * would, prints the visible views of the resulting screen and saves target/launch.png. The name does
 * not match Surefire's test patterns, so a plain {@code mvn test} skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
  @Test
  public void launch() throws Exception {
    // Inline AsyncTasks let the launcher's background load finish before the next started intent
    // is read.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = start(intent);
    // Each activity's recorded start is followed until none is left, as Android would open them.
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
      activity = start(next);
    }

    View root = activity.getWindow().getDecorView();
    System.out.println("Screen of " + activity.getClass().getName() + ":");
    print(root, "  ");
    File png = new File("target/launch.png");
    try (OutputStream os = new FileOutputStream(png)) {
      // NATIVE graphics mode makes this bitmap hold real pixels. The root already has a size from
      // the layout done in setup.
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new android.graphics.Canvas(bitmap));
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }

  /** Builds the activity the intent names and runs the main looper until it is idle. */
  private static Activity start(Intent intent) throws ClassNotFoundException {
    Class<? extends Activity> cls =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    System.out.println("Starting " + cls.getName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    // Unlike idle(), runToEndOfTasks advances the clock through delayed tasks, so timers fire
    // before the screen is read.
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    return activity;
  }

  private static void print(View view, String indent) {
    // Views that are not visible are left out together with all their children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String id = view.getId() == View.NO_ID ? "" : " #" + name(view);
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent + "  ");
      }
    }
  }

  /** The id's resource name, or the number for an id set in code. */
  private static String name(View view) {
    int id = view.getId();
    // Resource ids carry a nonzero package byte in their top 8 bits, for example 0x7f in
    // 0x7f0a0012. Ids set in code have zero there and no entry name, so the plain number is
    // printed.
    return id >>> 24 == 0 ? Integer.toString(id) : view.getResources().getResourceEntryName(id);
  }
}
