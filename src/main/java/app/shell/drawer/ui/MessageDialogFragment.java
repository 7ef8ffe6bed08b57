package app.shell.drawer.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.text.LabelResolver;
import app.lexicon.ui.R;
import app.settings.model.DialogResult;
import app.shell.drawer.util.UiUtils;

/**
 * Shows a message: its title, text, buttons and optional checkbox, and a progress bar once a
 * progress is reported. The listener of the message is told the clicked button. A button must be
 * clicked to close it, so a message that closes the app cannot be skipped with Back.
 */
public class MessageDialogFragment extends DialogFragment {
    private MessageData data;
    private ProgressBar progressBar;
    /**
     * -1 means no progress has been reported yet. The bar stays hidden until a value of 0 or more
     * is set.
     */
    private int progress = -1;

    public static MessageDialogFragment newInstance(MessageData data) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        // The data is kept only in this field, not in the arguments, so it is lost when the system
        // recreates the fragment.
        fragment.data = data;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and taps outside do nothing; only a button closes the dialog.
        setCancelable(false);
        if (data == null) {
            // recreated by the system: the message and its listener are gone
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (data == null) {
            // A bare dialog for a fragment that is already being dismissed.
            return super.onCreateDialog(savedInstanceState);
        }
        final Context context = requireContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (data.hasTitle()) {
            builder.setTitle(data.getTitle());
        }
        builder.setMessage(data.getMessage());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPx(context, 20);
        layout.setPadding(padding, 0, padding, 0);
        progressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        // With a maximum of 100, setProgress takes a percentage.
        progressBar.setMax(100);
        layout.addView(progressBar);
        // Applies a progress set before the dialog was built. For example, setProgress(40) called
        // right after newInstance shows the bar at 40 once the dialog exists.
        showProgress();
        if (data.getCheckboxText() != null) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setText(data.getCheckboxText());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (data.getListener() != null) {
                        data.getListener().onCheckChanged(MessageDialogFragment.this, 0, isChecked);
                    }
                }
            });
            layout.addView(checkBox);
        }
        builder.setView(layout);

        // AlertDialog has one positive, one negative and one neutral slot, so a later button of
        // the same kind replaces an earlier one. With both OK and YES, only the one iterated last
        // stays.
        for (final DialogResult result : data.getButtons()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (data.getListener() != null) {
                        data.getListener().onButtonClicked(MessageDialogFragment.this, result);
                    }
                }
            };
            // OK and Yes go on the positive button, No and Cancel on the negative one
            switch (result) {
                case OK:
                    builder.setPositiveButton(
                            translate(context, "Button_OK", android.R.string.ok), listener);
                    break;
                case YES:
                    builder.setPositiveButton(
                            translate(context, "Button_Yes", R.string.shell_ui_yes), listener);
                    break;
                case NO:
                    builder.setNegativeButton(
                            translate(context, "Button_No", R.string.shell_ui_no), listener);
                    break;
                case CANCEL:
                    builder.setNegativeButton(
                            translate(context, "Button_Cancel", android.R.string.cancel), listener);
                    break;
                // Any other result takes the neutral slot under a Close label.
                default:
                    builder.setNeutralButton(
                            translate(context, "Button_Close", R.string.shell_ui_close), listener);
                    break;
            }
        }
        return builder.create();
    }

    /**
     * Shows the progress bar at the given percentage; it stays hidden until the first call.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        showProgress();
    }

    private void showProgress() {
        if (progressBar != null) {
            // Setting -1 again hides the bar.
            progressBar.setVisibility(progress >= 0 ? View.VISIBLE : View.GONE);
            progressBar.setProgress(progress);
        }
    }

    /**
     * Looks the key up in the interface strings of the loaded config, falling back to the given
     * string resource when there is none (before a lexicon is loaded, or for a missing key).
     */
    static String translate(Context context, String key, int defaultId) {
        String text = LabelResolver.INSTANCE.getLabel(key);
        return (text != null) ? text : context.getString(defaultId);
    }
}
