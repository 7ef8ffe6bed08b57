/*
 * Checks which items IndexBuilder's settings screen offers, given the languages and setting values
 * in the dictionary config. The first test enables all three items; the second takes away what
 * each one depends on and expects an empty screen.
 */
package app.dict.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.dict.config.DictionaryConfig;
import app.settings.model.screen.SettingItem;
import app.settings.model.screen.SettingsItemType;
import app.settings.model.screen.SettingsScreen;
import org.junit.Test;

public class SettingsScreenTest {
  @Test
  public void screenOffersLanguageLayoutDirectionAndKeepScreenOnWhenEnabled() {
    IndexBuilder lexicon = new IndexBuilder();
    DictionaryConfig config = lexicon.getConfig();
    config.addLanguage("en");
    config.addLanguage("fr");
    config.setSettingValue("interface-language", "fr");
    // Turning on this settings switch is what makes the layout-direction item appear; the value
    // set below is the one it shows as selected.
    config.setSettingValue("settings-app-layout-direction", "true");
    config.setSettingValue("app-layout-direction", "rtl");

    SettingsScreen screen = lexicon.getSettingsScreen();
    // Three items in this order: interface language, layout direction, then the keep-screen-on
    // checkbox.
    assertEquals(3, screen.size());
    SettingItem language = screen.get(0);
    assertEquals("interface-language", language.getId());
    assertEquals("fr", language.getValue());
    // Option labels are Language_ plus each language code, in the order the languages were added,
    // and the option values are the bare codes.
    assertArrayEquals(new String[] {"Language_en", "Language_fr"}, language.getOptions());
    assertArrayEquals(new String[] {"en", "fr"}, language.getOptionValues());
    SettingItem direction = screen.get(1);
    assertEquals("app-layout-direction", direction.getId());
    assertEquals("rtl", direction.getValue());
    // Four direction values in this order; the selected one is the stored rtl.
    assertArrayEquals(new String[] {"ltr", "rtl", "interface-language", "text"}, direction.getOptionValues());
    assertEquals(SettingsItemType.CHECKBOX, screen.get(2).getType());
    assertEquals("keep-screen-on", screen.get(2).getId());
    assertEquals("Settings_Category_Interface", screen.get(2).getCategory());
  }

  @Test
  public void screenLeavesOutWhatTheConfigDoesNotOffer() {
    IndexBuilder lexicon = new IndexBuilder();
    DictionaryConfig config = lexicon.getConfig();
    config.addLanguage("en");
    config.addLanguage("fr").setActive(false);
    config.getSettings().remove("settings-keep-screen-on");

    assertEquals(0, lexicon.getSettingsScreen().size());
  }
}
