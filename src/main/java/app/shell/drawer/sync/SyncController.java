package app.shell.drawer.sync;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.core.AppConfig;

/**
 * Input for lexicons that ship their own fonts. Once started, the search screen replaces its plain
 * field by the one created here: it is typed through the screen's character buttons instead of
 * the soft keyboard, so text the system keyboard cannot enter stays in the app's fonts. While the
 * screen is paused the field takes no input.
 */
public class SyncController {
    private AppConfig project;
    private boolean enabled = false;
    private boolean paused = false;
    private EditText searchField;

    public void init(Activity activity, AppConfig project) {
        this.project = project;
    }

    public void start() {
        // This is enabled only if init ran with a project.
        enabled = (project != null);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EditText createSearchField(Context context) {
        searchField = new EditText(context);
        searchField.setSingleLine();
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // no soft keyboard: the text comes from the character buttons
        searchField.setShowSoftInputOnFocus(false);
        // Raw input type sets the text class without the soft keyboard being shown.
        searchField.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // A field created while paused starts disabled.
        searchField.setEnabled(!paused);
        return searchField;
    }

    public void pauseSync() {
        paused = true;
        // Only the most recently created field is paused and resumed.
        if (searchField != null) {
            searchField.setEnabled(false);
        }
    }

    public void resumeSync() {
        paused = false;
        if (searchField != null) {
            searchField.setEnabled(true);
        }
    }
}
