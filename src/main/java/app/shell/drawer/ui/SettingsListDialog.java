package app.shell.drawer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.renvaren.app.android.common.components.SettingChangeListener;

import app.settings.model.screen.SettingItem;
import app.shell.drawer.CoreApplication;

/**
 * Lets the user pick one option of a list setting. The picked value is set on the item, which
 * goes to the listener; the drawer activity then closes this dialog. TimeSettingDialog shares its
 * item and listener handling.
 */
public class SettingsListDialog extends DialogFragment {
    /**
     * Not kept with the saved state. A dialog recreated by the system has no listener and closes
     * itself in onCreate.
     */
    protected SettingChangeListener listener;

    /**
     * @param settingIndex The index of the item in the lexicon's settings screen.
     */
    public static SettingsListDialog newInstance(int settingIndex) {
        return withIndex(new SettingsListDialog(), settingIndex);
    }

    /**
     * Both dialogs store their index under the one key that getSettingItem reads.
     */
    static <T extends SettingsListDialog> T withIndex(T dialog, int settingIndex) {
        Bundle args = new Bundle();
        args.putInt("setting-index", settingIndex);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null) {
            // recreated by the system without its listener
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) {
            // A bare dialog for a fragment that is already being dismissed.
            return super.onCreateDialog(savedInstanceState);
        }
        final SettingItem item = getSettingItem();
        final String[] values = item.getOptionValues();
        // Labels follow the values by index, so the options must be at least as many as the
        // values.
        String[] labels = new String[values.length];
        // Stays -1, selecting nothing, when the current value is none of the values.
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            labels[i] = SettingsFragment.label(item.getOptions()[i]);
            if (values[i].equals(item.getValue())) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(SettingsFragment.label(item.getTitle()))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is changed on the shared item before the listener sees it.
                        // This dialog does not close itself here.
                        item.setValue(values[which]);
                        listener.onSettingChanged(item);
                    }
                })
                .create();
    }

    protected SettingItem getSettingItem() {
        return ((CoreApplication) requireActivity().getApplication())
                .getAppConfig().getSettingsScreen().get(requireArguments().getInt("setting-index"));
    }
}
