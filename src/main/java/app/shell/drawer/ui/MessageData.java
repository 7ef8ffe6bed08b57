package app.shell.drawer.ui;

import app.settings.model.DialogResult;
import app.util.StringUtil;

import java.util.EnumSet;

/**
 * What a message dialog shows: a title, a message, its buttons and an optional checkbox, and the
 * listener told about the user's choice.
 */
public class MessageData {
    private final String title;
    private final String message;
    /**
     * Defaults to a single OK button, so a message built from just a title and text still has a
     * way to close, since the dialog cannot be cancelled.
     */
    private EnumSet<DialogResult> buttons = EnumSet.of(DialogResult.OK);
    private MessageListener listener;
    private String checkboxText;

    public MessageData(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An empty title counts as none, and the dialog then shows no title.
     */
    public boolean hasTitle() {
        return StringUtil.isNotEmpty(title);
    }

    public String getMessage() {
        return message;
    }

    /**
     * A message is written to the log when it has text to write.
     */
    public boolean isLogged() {
        return message != null;
    }

    public EnumSet<DialogResult> getButtons() {
        return buttons;
    }

    /**
     * The set is stored as given. The order in which it iterates decides the order in which the
     * buttons are added.
     */
    public void setButtons(EnumSet<DialogResult> buttons) {
        this.buttons = buttons;
    }

    public MessageListener getListener() {
        return listener;
    }

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * The label of the checkbox; without one the dialog has no checkbox.
     */
    public String getCheckboxText() {
        return checkboxText;
    }

    public void setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
    }
}
