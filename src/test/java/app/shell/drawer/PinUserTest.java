/*
 * Checks PIN entry for a code-required device that is not in the authorized list: setup is
 * refused, while recovery opens a PIN prompt that rejects an empty PIN and one that does not
 * match.
 */
package app.shell.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import app.lexicon.ui.MainActivity;
import app.lexicon.ui.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinUserTest {
  @Test
  public void pinSetupIsOnlyForListedDevicesAndRecoveryAsksForThePin() {
    LockedApp.setDeviceId();
    // The listed id differs from LockedApp.DEVICE_ID, so this device is not authorized.
    MainActivity main = LockedApp.start("<access mode=\"code-required\"/>"
        + "<authorized-device id=\"0123456789abcdef\" name=\"Office tablet\"/>");
    main.showPinSetup();
    LockedApp.idle();
    // Setup opens nothing for an unlisted device.
    assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-PIN-Entry"));

    main.showPinRecovery();
    LockedApp.idle();
    View pin = LockedApp.fragmentView(main, "Fragment-PIN-Entry");
    assertNotNull(LockedApp.textView(pin, main.getString(R.string.shell_ui_pin_enter)));
    Button ok = LockedApp.views(pin, Button.class).get(0);
    ok.performClick();
    // The empty-PIN message appears without draining the looper, so that check runs during the
    // click itself.
    assertNotNull(LockedApp.textView(pin, main.getString(R.string.shell_ui_pin_empty)));
    LockedApp.views(pin, EditText.class).get(0).setText("2468");
    ok.performClick();
    LockedApp.idle();
    assertNotNull(LockedApp.textView(pin, main.getString(R.string.shell_ui_pin_wrong)));
    // A refused PIN keeps the single entry field and opens no users list.
    assertEquals(1, LockedApp.views(pin, EditText.class).size());
    assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-Users-List"));
  }
}
