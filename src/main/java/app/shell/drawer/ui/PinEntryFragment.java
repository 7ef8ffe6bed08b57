package app.shell.drawer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.lexicon.ui.R;
import app.settings.model.SettingsMap;
import app.shell.drawer.CoreApplication;
import app.util.StringUtil;

/**
 * Sets up the transaction PIN (mode 1: entered twice, then stored) or asks for it to recover the
 * users (mode 2: it must match the stored PIN). The PIN is kept in the app settings under
 * "user-pin" ("transaction-pin" holds the tag of the PIN screen's transaction). On success the activity, a
 * PinEntryListener, is told the mode.
 */
public class PinEntryFragment extends Fragment {
    private EditText pinField;
    private EditText confirmField;
    private TextView errorView;

    /**
     * Told when the PIN has been entered correctly, with the mode of the screen.
     */
    public interface PinEntryListener {
        void onPinEntryComplete(int code);
    }

    /**
     * @param mode 1 to set up the PIN, 2 to recover with it.
     */
    public static PinEntryFragment newInstance(int mode) {
        PinEntryFragment fragment = new PinEntryFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    private int getMode() {
        // A fragment made without newInstance throws here. A missing "mode" reads as 0, which is
        // not 1 and so is handled like mode 2.
        return requireArguments().getInt("mode");
    }

    private SettingsMap getSettings() {
        // The application must be a CoreApplication, or this cast throws.
        CoreApplication app = (CoreApplication) requireActivity().getApplication();
        return app.getAppConfig().getAppBase().getPreferences();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = SettingsFragment.createColumn(context);

        TextView titleView = new TextView(context);
        titleView.setText(getMode() == 1 ? R.string.shell_ui_pin_setup
                : R.string.shell_ui_pin_enter);
        layout.addView(titleView);

        pinField = createPinField(context, R.string.shell_ui_pin);
        layout.addView(pinField);
        // Only mode 1 has the confirm field, and onOk reads it only in mode 1.
        if (getMode() == 1) {
            confirmField = createPinField(context, R.string.shell_ui_pin_confirm);
            layout.addView(confirmField);
        }

        errorView = new TextView(context);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(View.GONE);
        layout.addView(errorView);

        Button okButton = new Button(context);
        okButton.setText(MessageDialogFragment.translate(context, "Button_OK", android.R.string.ok));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        layout.addView(okButton);
        return layout;
    }

    private EditText createPinField(Context context, int hintId) {
        EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        field.setHint(hintId);
        return field;
    }

    private void onOk() {
        String pin = pinField.getText().toString();
        // 0 means no error. Any other value is the string resource shown under the fields.
        int error = 0;
        if (StringUtil.isEmpty(pin)) {
            error = R.string.shell_ui_pin_empty;
        } else if (getMode() == 1) {
            if (pin.equals(confirmField.getText().toString())) {
                // The PIN is stored as soon as both entries match, before the activity is told.
                getSettings().putString("user-pin", pin);
            } else {
                error = R.string.shell_ui_pin_mismatch;
            }
        } else if (!pin.equals(getSettings().getString("user-pin", ""))) {
            error = R.string.shell_ui_pin_wrong;
        }

        // On success the activity is cast to PinEntryListener, so it must implement it. The error
        // text is not cleared on success.
        if (error != 0) {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        } else {
            ((PinEntryListener) requireActivity()).onPinEntryComplete(getMode());
        }
    }
}
