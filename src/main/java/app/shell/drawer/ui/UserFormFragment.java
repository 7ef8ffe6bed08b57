package app.shell.drawer.ui;

import android.content.Context;
import android.content.SharedPreferences;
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
import app.shell.drawer.CoreApplication;
import app.util.StringUtil;

/**
 * The user form. In mode 24 (register) the user of this device enters a name and an email or
 * phone number; the latter is saved as the registered user id. In mode 22 (add user) a name and
 * the device id of another user are entered, and the access code for that device, got from the
 * listener, is shown. Both modes add the user to the list that UserListFragment shows.
 */
public class UserFormFragment extends Fragment {
    /**
     * Not kept with the saved state. Without a listener, save still checks the input but stores
     * nothing, and Cancel does nothing.
     */
    private UserFormListener listener;
    private EditText nameField;
    private EditText idField;
    private TextView messageView;

    /**
     * Told when the form is saved or cancelled, and asked for the access code of a device id.
     */
    public interface UserFormListener {
        void onSaved();

        void onCancelled();

        String getAccessCode(String id);
    }

    /**
     * @param mode 24 to register the user of this device, 22 to add a user.
     */
    public static UserFormFragment newInstance(int mode) {
        UserFormFragment fragment = new UserFormFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(UserFormListener listener) {
        this.listener = listener;
    }

    private boolean isRegistering() {
        // Any mode other than 24 behaves as add user.
        return requireArguments().getInt("mode") == 24;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = SettingsFragment.createColumn(context);
        layout.setBackgroundColor(Color.WHITE);
        layout.setClickable(true); // keeps touches from the screens below

        TextView titleView = new TextView(context);
        titleView.setText(isRegistering() ? R.string.shell_ui_register
                : R.string.shell_ui_add_user);
        layout.addView(titleView);

        nameField = new EditText(context);
        nameField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        nameField.setHint(R.string.shell_ui_user_name);
        layout.addView(nameField);

        idField = new EditText(context);
        idField.setInputType(InputType.TYPE_CLASS_TEXT);
        idField.setHint(isRegistering() ? R.string.shell_ui_user_contact
                : R.string.shell_ui_user_device);
        layout.addView(idField);

        messageView = new TextView(context);
        // Selectable so the shown access code can be copied.
        messageView.setTextIsSelectable(true);
        layout.addView(messageView);

        LinearLayout buttons = new LinearLayout(context);
        Button saveButton = new Button(context);
        saveButton.setText(MessageDialogFragment.translate(context, "Button_Submit",
                R.string.shell_ui_save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(saveButton);
        Button cancelButton = new Button(context);
        cancelButton.setText(MessageDialogFragment.translate(context, "Button_Cancel",
                android.R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        buttons.addView(cancelButton);
        layout.addView(buttons);
        return layout;
    }

    private void save() {
        // Trimmed, so a field of only spaces counts as empty.
        String name = nameField.getText().toString().trim();
        String id = idField.getText().toString().trim();
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(id)) {
            messageView.setText(R.string.shell_ui_user_missing);
            return;
        }
        // Without a listener nothing is stored, as the access code and onSaved both need one.
        if (listener == null) {
            return;
        }

        SharedPreferences prefs = ((CoreApplication) requireActivity().getApplication())
                .getPreferences();
        if (isRegistering()) {
            // Overwrites any earlier registered id. apply writes in the background.
            prefs.edit().putString("registered-user-id", id).apply();
            // The user of this device gets an empty access code.
            UserListFragment.addUser(prefs, name, id, "");
        } else {
            String code = listener.getAccessCode(id);
            UserListFragment.addUser(prefs, name, id, code);
            // The code is shown in this form before onSaved is called.
            messageView.setText(getString(R.string.shell_ui_user_code, code));
        }
        // Reached only after a user has been added.
        listener.onSaved();
    }
}
