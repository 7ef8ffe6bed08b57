/*
 * Tests the trial element: TrialPeriod's day counting on its own, and, through LockedApp, the
 * start date kept in preferences, the expiry message, the exit flag and the halt on indexing.
 * Start dates are written to preferences before the app starts, so the first launch already sees
 * them.
 */
package app.shell.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.widget.TextView;
import app.lexicon.ui.MainActivity;
import app.settings.model.MediaType;
import app.settings.model.TrialPeriod;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {
  /**
   * Stores a start date the given number of days before today, in the same year-month-day form
   * that the first-start test reads back; commit writes it synchronously.
   */
  private static void startedDaysAgo(int days) {
    Calendar start = Calendar.getInstance();
    start.add(Calendar.DAY_OF_MONTH, -days);
    ((CoreApplication) RuntimeEnvironment.getApplication()).getPreferences().edit()
        .putString("start-date", new SimpleDateFormat("yyyy-MM-dd").format(start.getTime())).commit();
  }

  @Test
  public void firstStartStoresStartDate() {
    MainActivity main = LockedApp.start("<trial days=\"30\" exit=\"true\">Trial over</trial>");
    // With no stored date, the first start records today's date and the trial is not yet over.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
        LockedApp.prefs(main).getString("start-date", ""));
    assertNull(LockedApp.dialog(main, "Fragment-Message"));
    assertFalse(main.isFinishing());
  }

  @Test
  public void expiredTrialShowsMessageOnceStopsIndexingAndCloses() {
    startedDaysAgo(30);
    // At exactly 30 days the 30-day trial is over, and the message text is the element's content.
    MainActivity main = LockedApp.start("<trial days=\"30\" exit=\"true\">Trial over</trial>");
    AlertDialog message = (AlertDialog) LockedApp.dialog(main, "Fragment-Message");
    assertEquals("Trial over", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
    ProgressReporter store = ((BaseDrawerActivity) main).getProgressReporter();
    // Once the trial has expired, asking for an audio index leaves audio unindexed.
    store.buildIndex(MediaType.AUDIO);
    assertFalse(store.isIndexed(MediaType.AUDIO));
    message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    LockedApp.idle();
    assertTrue(main.isFinishing());

    // The message is shown only once; with exit set, a later start closes at once without it.
    MainActivity again = LockedApp.open(main.getIntent());
    assertNull(LockedApp.dialog(again, "Fragment-Message"));
    assertTrue(again.isFinishing());
  }

  @Test
  public void expiredTrialWithoutExitStaysOpen() {
    // Without exit, confirming keeps the activity open, and later starts neither close nor repeat
    // the message.
    startedDaysAgo(31);
    MainActivity main = LockedApp.start("<trial days=\"30\">Trial over</trial>");
    AlertDialog message = (AlertDialog) LockedApp.dialog(main, "Fragment-Message");
    message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    LockedApp.idle();
    assertFalse(main.isFinishing());
    MainActivity again = LockedApp.open(main.getIntent());
    assertNull(LockedApp.dialog(again, "Fragment-Message"));
    assertFalse(again.isFinishing());
  }

  @Test
  public void trialExpiresWhenItsDaysHavePassed() {
    TrialPeriod trial = new TrialPeriod();
    trial.setDays(30);
    Calendar install = new GregorianCalendar(2024, Calendar.MARCH, 1);
    // Expiry counts whole days: 29 days after install is still inside the trial and 30 days is
    // past it; the second pair checks the same across a year end.
    assertFalse(trial.hasExpired(install, new GregorianCalendar(2024, Calendar.MARCH, 30)));
    assertTrue(trial.hasExpired(install, new GregorianCalendar(2024, Calendar.MARCH, 31)));
    Calendar lateInstall = new GregorianCalendar(2024, Calendar.DECEMBER, 15);
    assertFalse(trial.hasExpired(lateInstall, new GregorianCalendar(2025, Calendar.JANUARY, 13)));
    assertTrue(trial.hasExpired(lateInstall, new GregorianCalendar(2025, Calendar.JANUARY, 14)));
  }
}
