/*
 * Adds no behaviour; all of it comes from SettingsFragment.
 */
package app.reader.audio;

import app.shell.drawer.ui.SettingsFragment;

public class PlaceholderFragment extends SettingsFragment
{
}
