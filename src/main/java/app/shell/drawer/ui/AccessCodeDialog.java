package app.shell.drawer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.lexicon.ui.R;
import app.shell.drawer.util.UiUtils;

/**
 * Asks for the access code of this device. It shows the device id to quote when asking for a
 * code; OK accepts only a code the callback validates, and Exit leaves the app. Back does not
 * close it.
 */
public class AccessCodeDialog extends DialogFragment {
    private AccessCodeCallback callback;
    private EditText codeField;
    private TextView errorView;

    /**
     * Answers for the dialog: the device id, whether a code is valid, and what follows.
     */
    public interface AccessCodeCallback {
        String getDeviceId();

        void onAccessCodeAccepted(String accessCode);

        boolean validate(String accessCode);

        void onExit();
    }

    /**
     * @param statusBarHeight The height of the status bar, which the dialog stays below.
     */
    public static AccessCodeDialog newInstance(int statusBarHeight) {
        AccessCodeDialog dialog = new AccessCodeDialog();
        Bundle args = new Bundle();
        args.putInt("status-bar-height", statusBarHeight);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(AccessCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must not be dismissed by Back or by touching outside, so the only ways out
        // are a valid code or Exit.
        setCancelable(false);
        // The callback is not saved with the fragment's state, so after recreation it is null.
        if (callback == null) {
            // recreated by the system: the activity runs its access check again
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (callback == null) {
            // Without a callback there is nothing to show, and this plain dialog only lives until
            // the dismissal requested in onCreate takes effect.
            return super.onCreateDialog(savedInstanceState);
        }
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPx(context, 20);
        layout.setPadding(padding, padding, padding, 0);

        TextView deviceView = new TextView(context);
        deviceView.setText(getString(R.string.shell_ui_device_id, callback.getDeviceId()));
        // Selectable text lets the user copy the device id.
        deviceView.setTextIsSelectable(true);
        layout.addView(deviceView);

        codeField = new EditText(context);
        // The phone input type brings up a numeric keypad.
        codeField.setInputType(InputType.TYPE_CLASS_PHONE);
        codeField.setHint(R.string.shell_ui_access_code);
        layout.addView(codeField);

        errorView = new TextView(context);
        errorView.setText(R.string.shell_ui_access_code_invalid);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(View.GONE);
        layout.addView(errorView);

        return new AlertDialog.Builder(context)
                .setTitle(R.string.shell_ui_access_code)
                .setView(layout)
                .setPositiveButton(MessageDialogFragment.translate(context, "Button_OK",
                        android.R.string.ok), null)
                .setNegativeButton(R.string.shell_ui_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button closes the dialog before onExit runs.
                        callback.onExit();
                    }
                })
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null || callback == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            // With top gravity, y offsets the dialog downwards by the status bar height so the bar
            // does not cover it.
            params.y = requireArguments().getInt("status-bar-height");
            window.setAttributes(params);
        }
        // set here so that a wrong code does not close the dialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error stays visible until a valid code is entered and the dialog closes.
                String code = codeField.getText().toString();
                if (callback.validate(code)) {
                    callback.onAccessCodeAccepted(code);
                    dismiss();
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
