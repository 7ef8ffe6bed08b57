/*
 * Drives the settings screen opened from the navigation drawer and checks that choices are both
 * stored in the config's settings and applied to the running activity. The settings list is a
 * LinearLayout inside the fragment's ScrollView; row 1 is itself a LinearLayout of title and
 * current value. pick clicks an option in the list dialog found by its fragment tag, and the time
 * test calls showSettingsTime directly for an item added at run time.
 */
package app.lexicon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.dict.config.DictionaryConfig;
import app.settings.model.screen.SettingItem;
import app.settings.model.screen.SettingsItemType;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  @Test
  public void settingsScreenSavesAndAppliesLayoutDirectionAndKeepScreenOn() throws Exception {
    MainActivity main = HomeScreen.openMain();
    // Child 0 is the section header, child 1 the layout direction row, child 2 the keep-screen-on
    // checkbox.
    LinearLayout list = openSettings(main);
    assertEquals("User Interface", text(list.getChildAt(0)));
    assertEquals("Layout direction", text(((LinearLayout) list.getChildAt(1)).getChildAt(0)));
    assertEquals("Left to Right", text(((LinearLayout) list.getChildAt(1)).getChildAt(1)));
    assertEquals("Keep screen on", text(list.getChildAt(2)));

    list.getChildAt(1).performClick();
    // Option 1 is right-to-left: the decor view flips, the row shows the new value and "rtl" is
    // saved.
    pick(main, 1);
    assertEquals(View.LAYOUT_DIRECTION_RTL, main.getWindow().getDecorView().getLayoutDirection());
    assertEquals("Right to Left", text(((LinearLayout) list.getChildAt(1)).getChildAt(1)));
    assertEquals("rtl", config(main).getSettings().getValue("app-layout-direction"));

    ((CheckBox) list.getChildAt(2)).setChecked(true);
    HomeScreen.idle();
    // The keep-screen-on bit must be set in the window flags once the checkbox is checked and the
    // looper idled.
    assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
  }

  @Test
  public void interfaceLanguageRetitlesTheMenu() throws Exception {
    MainActivity main = HomeScreen.openMain();
    DictionaryConfig config = config(main);
    // Adds French and a French title for the home menu entry; picking option 1, after English at
    // 0, must switch the language and retitle menu item 1.
    config.addLanguage("fr");
    config.getLanguageSelection().findEntry("Menu_Home").setText("fr", "Accueil");
    LinearLayout list = openSettings(main);
    assertEquals("Language", text(((LinearLayout) list.getChildAt(1)).getChildAt(0)));

    list.getChildAt(1).performClick();
    HomeScreen.idle();
    assertEquals("English", ((AlertDialog) dialog(main, "Fragment-Settings-List")).getListView().getAdapter().getItem(0).toString());
    pick(main, 1);
    assertEquals("fr", config.getCurrentLanguage().getCode());
    assertEquals("Accueil",
        main.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(1).getTitle().toString());
  }

  @Test
  public void timeSettingSavesThePickedTime() throws Exception {
    MainActivity main = HomeScreen.openMain();
    // Adds a list-type item keyed "reminder-time" with "06:15" so the time dialog has a stored
    // value to start from.
    SettingItem item = main.getLexicon().getSettingsScreen().addItem(SettingsItemType.LIST);
    item.setKey("reminder-time");
    item.setValue("06:15");
    openSettings(main);

    main.showSettingsTime(item, main);
    HomeScreen.idle();
    TimePickerDialog picker = (TimePickerDialog) dialog(main, "Fragment-Settings-Time");
    // Sets 7:30 and confirms; the stored value is zero-padded as "07:30".
    picker.updateTime(7, 30);
    picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    HomeScreen.idle();
    assertEquals("07:30", config(main).getSettings().getValue("reminder-time"));
  }

  private static LinearLayout openSettings(MainActivity main) {
    // Menu id 3 opens the settings fragment, tagged "Fragment-Settings", whose ScrollView holds
    // the list as its first child.
    main.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(3, 0);
    HomeScreen.idle();
    ScrollView view = (ScrollView) main.getSupportFragmentManager().findFragmentByTag("Fragment-Settings").getView();
    return (LinearLayout) view.getChildAt(0);
  }

  private static void pick(MainActivity main, int option) {
    HomeScreen.idle();
    AlertDialog dialog = (AlertDialog) dialog(main, "Fragment-Settings-List");
    // Clicks with no item view; the option number serves as both position and id.
    dialog.getListView().performItemClick(null, option, option);
    HomeScreen.idle();
  }

  private static android.app.Dialog dialog(MainActivity main, String tag) {
    // Throws if no DialogFragment with the tag is showing.
    return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
  }

  private static DictionaryConfig config(MainActivity main) {
    return main.getLexicon().getConfig();
  }

  private static String text(View view) {
    return ((TextView) view).getText().toString();
  }
}
