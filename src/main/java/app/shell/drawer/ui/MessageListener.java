package app.shell.drawer.ui;

import app.settings.model.DialogResult;

/**
 * Told which button of a message dialog was clicked, and when its checkbox changes.
 */
public interface MessageListener {
    /**
     * Gets the DialogResult the clicked button was built for, such as CANCEL for Cancel.
     */
    void onButtonClicked(MessageDialogFragment fragment, DialogResult selected);

    /**
     * @param which The index of the checkbox; a message has at most one, so it is 0.
     */
    void onCheckChanged(MessageDialogFragment fragment, int which, boolean checked);
}
