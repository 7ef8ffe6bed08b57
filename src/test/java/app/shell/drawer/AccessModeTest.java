/*
 * Starts the app through LockedApp with one access setup at a time and checks what each mode does
 * before the word list can be used: open access, a device list that excludes this device, a code
 * dialog, a missing device id, and a registration form. Dialogs are found by their fragment tag,
 * and stored results are read back from the application's preferences.
 */
package app.shell.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import app.lexicon.ui.MainActivity;
import app.lexicon.ui.R;
import com.google.android.material.tabs.TabLayout;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccessModeTest {
  /**
   * Denial text template whose %device-id% placeholder the app fills in before showing it.
   */
  private static final String DENIED =
      "<access-message key=\"Access_Permission_Denied\" lang=\"en\">Device %device-id% is not allowed.</access-message>";

  @Test
  public void anyDeviceOpensTheWordList() {
    MainActivity main = LockedApp.start("<access mode=\"any-device\"/>");
    assertFalse(main.isFinishing());
    assertNull(LockedApp.dialog(main, "Fragment-Message"));
    assertEquals(2, ((TabLayout) main.findViewById(R.id.btn_tabs)).getTabCount());
  }

  @Test
  public void unlistedDeviceIsDeniedAndClosed() {
    LockedApp.setDeviceId();
    // The listed id differs from LockedApp.DEVICE_ID, so this device is not authorized.
    MainActivity main = LockedApp.start("<access mode=\"restricted-devices\"/>"
        + "<authorized-device id=\"0123456789abcdef\" name=\"Office tablet\"/>" + DENIED);
    AlertDialog message = (AlertDialog) LockedApp.dialog(main, "Fragment-Message");
    // The placeholder becomes a shortened id: the first two and last two characters of
    // LockedApp.DEVICE_ID around an ellipsis.
    assertEquals("Device 97...9c is not allowed.",
        ((TextView) message.findViewById(android.R.id.message)).getText().toString());
    // The activity keeps running while the message is up; only the OK click closes it.
    assertFalse(main.isFinishing());
    message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    LockedApp.idle();
    assertTrue(main.isFinishing());
  }

  @Test
  public void accessCodeDialogRefusesWrongCodeAndExits() {
    LockedApp.setDeviceId();
    MainActivity main = LockedApp.start("<access mode=\"code-required\" code-length=\"6\"/>");
    AlertDialog dialog = (AlertDialog) LockedApp.dialog(main, "Fragment-Users-Input-Access-Code");
    View content = dialog.getWindow().getDecorView();
    // The code dialog shows the full device id, and its invalid-code line starts hidden.
    assertNotNull(LockedApp.textView(content, LockedApp.DEVICE_ID));
    TextView error = LockedApp.textView(content, main.getString(R.string.shell_ui_access_code_invalid));
    assertEquals(View.GONE, error.getVisibility());
    // A code that does not match is refused: the error line appears, the dialog stays open and no
    // "access-code" value is stored.
    LockedApp.views(content, EditText.class).get(0).setText("123 456");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    LockedApp.idle();
    assertEquals(View.VISIBLE, error.getVisibility());
    assertTrue(dialog.isShowing());
    assertEquals("", LockedApp.prefs(main).getString("access-code", ""));

    // Cancelling the code dialog closes the activity.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    LockedApp.idle();
    assertTrue(main.isFinishing());
  }

  @Test
  public void codeRequiredWithoutDeviceIdIsFatal() {
    // setDeviceId is not called here, so the app has no device id to check; it shows a fatal
    // message instead of the code dialog, and confirming that message closes the activity.
    MainActivity main = LockedApp.start("<access mode=\"code-required\"/>");
    assertNull(LockedApp.dialog(main, "Fragment-Users-Input-Access-Code"));
    AlertDialog message = (AlertDialog) LockedApp.dialog(main, "Fragment-Message");
    assertEquals("Device ID not found",
        ((TextView) message.findViewById(android.R.id.message)).getText().toString());
    message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    LockedApp.idle();
    assertTrue(main.isFinishing());
  }

  @Test
  public void registrationFormLocksUntilUserIsSaved() {
    MainActivity main = LockedApp.start("<access mode=\"register\"/>");
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    // Register mode puts its form up at start, hiding the action bar and locking the drawer closed
    // until a user is saved.
    View form = LockedApp.fragmentView(main, "Fragment-Users-Register");
    assertNotNull(form);
    assertFalse(main.getSupportActionBar().isShowing());
    assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

    List<EditText> fields = LockedApp.views(form, EditText.class);
    fields.get(0).setText("Ana Lima");
    fields.get(1).setText("ana@example.org");
    LockedApp.views(form, Button.class).get(0).performClick();
    LockedApp.idle();
    // The value stored as the user id comes from the second field; after saving, the form is gone,
    // the bar and drawer are back and no dialog is left showing.
    assertEquals("ana@example.org", LockedApp.prefs(main).getString("registered-user-id", ""));
    assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register"));
    assertTrue(main.getSupportActionBar().isShowing());
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));

    // With a user stored, a fresh activity on the same intent does not show the form again.
    MainActivity again = LockedApp.open(main.getIntent());
    assertNull(again.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register"));
  }

  @Test
  public void registrationNeedsBothFieldsAndCancelKeepsUserUnregistered() {
    MainActivity main = LockedApp.start("<access mode=\"register\"/>");
    View form = LockedApp.fragmentView(main, "Fragment-Users-Register");
    LockedApp.views(form, EditText.class).get(0).setText("Ana Lima");
    List<Button> buttons = LockedApp.views(form, Button.class);
    // With only the first field filled, saving leaves the form in place.
    buttons.get(0).performClick();
    LockedApp.idle();
    assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register"));

    // The second button cancels: the form goes away but nothing is stored, so the next start shows
    // the form again.
    buttons.get(1).performClick();
    LockedApp.idle();
    assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register"));
    assertEquals("", LockedApp.prefs(main).getString("registered-user-id", ""));
    MainActivity again = LockedApp.open(main.getIntent());
    assertNotNull(again.getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register"));
  }
}
