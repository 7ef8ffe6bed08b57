/*
 * Checks MainActivity's message dialogs: showMessage with a title, text, buttons and listener set
 * by the caller; showError and showInfo sharing one "Fragment-Message" slot; and the loading
 * dialog. Each test first runs the splash and the main screen it starts, then works the dialog
 * through its buttons and drains the main looper so fragment work completes.
 */
package app.shell.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.lexicon.ui.MainActivity;
import app.lexicon.ui.SplashActivity;
import app.settings.model.DialogResult;
import app.shell.drawer.ui.MessageData;
import app.shell.drawer.ui.MessageDialogFragment;
import app.shell.drawer.ui.MessageListener;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
  @Test
  public void messageShowsTitleTextAndButtonsAndReportsTheClick() {
    MainActivity main = openMain();
    List<DialogResult> clicked = new ArrayList<>();
    MessageData data = new MessageData("Audio Download", "Download audio file?");
    // YES goes on the positive button and NO on the negative one, labelled "Yes" and "No".
    data.setButtons(EnumSet.of(DialogResult.YES, DialogResult.NO));
    data.setListener(new MessageListener() {
      @Override
      public void onButtonClicked(MessageDialogFragment fragment, DialogResult selected) {
        clicked.add(selected);
      }

      @Override
      public void onCheckChanged(MessageDialogFragment fragment, int which, boolean checked) {}
    });
    main.showMessage(data);
    idle();

    AlertDialog dialog = message(main);
    assertEquals("Audio Download", text(dialog, androidx.appcompat.R.id.alertTitle));
    assertEquals("Download audio file?", text(dialog, android.R.id.message));
    assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    // Exactly one click was reported, carrying the result of the pressed button.
    assertEquals(List.of(DialogResult.NO), clicked);
  }

  @Test
  public void errorAndInfoReplaceTheShownMessage() {
    MainActivity main = openMain();
    main.showError("Error", "Audio file not found");
    idle();
    assertEquals("Error", text(message(main), androidx.appcompat.R.id.alertTitle));

    // The info replaces the error instead of stacking on it: afterwards only one fragment holds
    // the message tag.
    main.showInfo("Searching...");
    idle();
    AlertDialog info = message(main);
    assertEquals("Searching...", text(info, android.R.id.message));
    assertEquals("OK", info.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals(1, main.getSupportFragmentManager().getFragments().stream()
        .filter(f -> "Fragment-Message".equals(f.getTag())).count());
    // Confirming the info leaves no message showing.
    info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(main.isMessageShown());
  }

  @Test
  public void loadingDialogShowsAndDismisses() {
    MainActivity main = openMain();
    main.createProgressDialog();
    Dialog loading = ShadowDialog.getLatestDialog();
    assertTrue(loading.isShowing());
    // Dismissal takes effect at once, with no looper drain needed before the check.
    main.dismissProgress();
    assertFalse(loading.isShowing());
  }

  private static MainActivity openMain() {
    // Runs AsyncTask work on the calling thread, so the splash finishes loading inside setup and
    // has already started the main screen when its intent is read.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    idle();
    MainActivity main = Robolectric.buildActivity(MainActivity.class,
        shadowOf(splash).getNextStartedActivity()).setup().get();
    idle();
    // A freshly started main screen has no message fragment, so any found later came from the
    // test's own calls.
    assertNull(main.getMessageFragment());
    return main;
  }

  private static AlertDialog message(MainActivity main) {
    // Throws if no fragment has the tag, so it is only called after a message was shown.
    return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
        .findFragmentByTag("Fragment-Message")).getDialog();
  }

  private static String text(AlertDialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  private static void idle() {
    // Runs everything queued on the paused main looper, including fragment transactions and posted
    // click handling.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
