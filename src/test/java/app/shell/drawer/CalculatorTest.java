/*
 * Tests the calculator lock mode: LockedApp starts the app with a configured code, the test
 * presses calculator buttons by their labels, and the lock lifts only when the configured number
 * is entered and followed by "=".
 */
package app.shell.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import app.lexicon.ui.MainActivity;
import app.lexicon.ui.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
  private static final String CONFIG = "<access mode=\"calculator\" calculator-code=\"4711\"/>";

  /**
   * For each character, clicks every button labelled with exactly that character, then returns the
   * text of the first TextView under the calculator, which the assertions treat as the display; a
   * character with no matching button is skipped.
   */
  private static String type(View calculator, String keys) {
    for (char key : keys.toCharArray()) {
      for (Button button : LockedApp.views(calculator, Button.class)) {
        if (button.getText().toString().equals(String.valueOf(key))) {
          button.performClick();
        }
      }
    }
    return LockedApp.views(calculator, TextView.class).get(0).getText().toString();
  }

  private static void wait400ms() {
    // Moves the main looper's clock forward by 450 ms, so tasks posted with a delay up to that
    // long run before the next check.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
  }

  @Test
  public void calculatorLocksAppUntilConfiguredCodeIsEntered() {
    MainActivity main = LockedApp.start(CONFIG);
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    View calculator = LockedApp.fragmentView(main, "Fragment-Calculator");
    assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

    // "12+3×4" gives 24, not 60, so multiplication binds before addition.
    assertEquals("24", type(calculator, "12+3×4="));
    assertEquals("4712", type(calculator, "4712="));
    wait400ms();
    // A wrong number leaves the calculator in place even after the delay.
    assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-Calculator"));

    type(calculator, "4711=");
    wait400ms();
    assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment-Calculator"));
    assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
  }

  @Test
  public void calculatorArithmetic() {
    MainActivity main = LockedApp.start(CONFIG);
    View calculator = LockedApp.fragmentView(main, "Fragment-Calculator");
    // Traces: 7−(2×3)=1; 9÷2=4.5, then "×3" continues from that result to 13.5; in "5+×2" the
    // second operator replaces the first; "6+=" ignores the dangling operator; dividing by zero
    // shows "Error"; "C" resets to 0; 100÷5÷2×2 runs left to right through 20, 10 and 20.
    assertEquals("1", type(calculator, "7−2×3="));
    assertEquals("4.5", type(calculator, "9÷2="));
    assertEquals("13.5", type(calculator, "×3="));
    assertEquals("-8", type(calculator, "2−10="));
    assertEquals("-5", type(calculator, "+3="));
    assertEquals("10", type(calculator, "5+×2="));
    assertEquals("6", type(calculator, "6+="));
    assertEquals("Error", type(calculator, "8÷0="));
    assertEquals("0", type(calculator, "12C"));
    assertEquals("20", type(calculator, "100÷5÷2×2="));
  }
}
