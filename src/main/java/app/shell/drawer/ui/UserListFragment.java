package app.shell.drawer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.lexicon.ui.R;
import app.shell.drawer.CoreApplication;
import app.shell.drawer.util.UiUtils;
import app.util.StringUtil;

/**
 * Lists the users saved by the user form: name, id and, for added users, their access code.
 * The users are kept in the app's preferences under "user-list", one line per user with the
 * fields separated by tabs.
 */
public class UserListFragment extends Fragment {

    public static UserListFragment newInstance() {
        return new UserListFragment();
    }

    /**
     * Appends a user to the saved list. Tabs and line breaks in the fields become spaces.
     */
    static void addUser(SharedPreferences prefs, String name, String id, String code) {
        // Fields are cleaned first because a tab or line break inside a value would split it into
        // extra fields, or an extra user, when the list is read back.
        String line = clean(name) + "\t" + clean(id) + "\t" + clean(code);
        String users = prefs.getString("user-list", "");
        // With no saved list the line is stored alone, so the value never starts with an empty
        // line.
        users = StringUtil.isEmpty(users) ? line : users + "\n" + line;
        prefs.edit().putString("user-list", users).apply();
    }

    private static String clean(String text) {
        return (text != null) ? text.replaceAll("[\\t\\r\\n]", " ").trim() : "";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = SettingsFragment.createColumn(context);

        CoreApplication app = (CoreApplication) requireActivity().getApplication();
        String users = app.getPreferences().getString("user-list", "");
        if (StringUtil.isEmpty(users)) {
            TextView emptyView = new TextView(context);
            emptyView.setText(R.string.shell_ui_no_users);
            layout.addView(emptyView);
        } else {
            for (String line : users.split("\n")) {
                // The -1 limit keeps trailing empty fields, so a user saved with an empty code
                // still gives three fields, the last one "".
                String[] fields = line.split("\t", -1);
                TextView userView = new TextView(context);
                String text = fields[0] + "\n" + fields[1];
                // An empty code adds no line; the length check covers lines that hold only two
                // fields.
                if (fields.length > 2 && StringUtil.isNotEmpty(fields[2])) {
                    text = text + "\n" + getString(R.string.shell_ui_user_code, fields[2]);
                }
                userView.setText(text);
                userView.setTextIsSelectable(true);
                userView.setPadding(0, 0, 0, UiUtils.dpToPx(context, 16));
                layout.addView(userView);
            }
        }

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        return scrollView;
    }
}
