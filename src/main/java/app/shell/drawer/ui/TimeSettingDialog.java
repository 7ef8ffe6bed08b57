package app.shell.drawer.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import app.settings.model.screen.SettingItem;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick the time of a setting. The value is a time of day as "HH:mm"; an item
 * without one starts at the current time. The picked time is set on the item, which goes to the
 * listener.
 */
public class TimeSettingDialog extends SettingsListDialog {

    /**
     * @param settingIndex The index of the item in the lexicon's settings screen.
     */
    public static TimeSettingDialog newInstance(int settingIndex) {
        return withIndex(new TimeSettingDialog(), settingIndex);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        final SettingItem item = getSettingItem();
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        String value = item.getValue();
        // Only one or two digits, a colon and two digits are taken. Anything else, such as "7:5"
        // or null, starts at the current time.
        if (value != null && value.matches("\\d{1,2}:\\d{2}")) {
            String[] parts = value.split(":");
            hour = Integer.parseInt(parts[0]);
            minute = Integer.parseInt(parts[1]);
        }
        TimePickerDialog.OnTimeSetListener onTimeSet = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // Always stored as two-digit 24-hour time, so 7:05 PM becomes "19:05". Locale.US
                // keeps the digits ASCII in any device locale.
                item.setValue(String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour));
                listener.onSettingChanged(item);
            }
        };
        // Only the picker's display follows the device's 12- or 24-hour setting; the stored value
        // does not.
        return new TimePickerDialog(requireContext(), onTimeSet, hour, minute,
                DateFormat.is24HourFormat(requireContext()));
    }
}
