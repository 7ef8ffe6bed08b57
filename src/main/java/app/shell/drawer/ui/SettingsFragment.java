package app.shell.drawer.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import org.renvaren.app.android.common.components.SettingChangeListener;

import app.core.AppBase;
import app.core.AppConfig;
import app.core.text.LabelResolver;
import app.settings.model.screen.SettingItem;
import app.settings.model.screen.SettingsItemType;
import app.shell.drawer.BaseDrawerActivity;
import app.shell.drawer.CoreApplication;
import app.shell.drawer.util.UiUtils;

/**
 * The settings screen: the items of the lexicon's settings screen under their category headings,
 * titled from the interface strings. A list item shows its current option and opens the list
 * dialog; a checkbox item toggles. Either way the change goes to the activity, a
 * SettingChangeListener, which hands the item back to updateSetting to be saved and applied.
 */
public class SettingsFragment extends Fragment {
    /**
     * Null until onCreateView has run; updateSetting checks it before refilling.
     */
    private LinearLayout listLayout;

    private AppConfig getAppConfig() {
        return ((CoreApplication) requireActivity().getApplication()).getAppConfig();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context context = requireContext();
        listLayout = createColumn(context);
        fillList();

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(listLayout);
        return scrollView;
    }

    /**
     * Saves the changed item's value in the lexicon's settings (a checkbox in its preferences,
     * where the activity reads it), shows it, and asks the activity to apply the settings.
     */
    public void updateSetting(SettingItem settingItem) {
        AppBase appBase = getAppConfig().getAppBase();
        if (settingItem.getType() == SettingsItemType.CHECKBOX) {
            // Checkbox values go to the preferences while list and time values go through
            // setSettingValue. Each kind is therefore read back from a different store.
            appBase.getPreferences().putBoolean(settingItem.getId(), settingItem.isChecked());
        } else {
            appBase.setSettingValue(settingItem.getId(), settingItem.getValue());
        }
        // Rebuilds the rows so a list row shows its new option. Before the view exists there is
        // nothing to refill, but the refresh is still requested.
        if (listLayout != null) {
            fillList();
        }
        ((BaseDrawerActivity) requireActivity()).requestRefresh();
    }

    private void fillList() {
        Context context = listLayout.getContext();
        // Cleared first so a refill does not add a second copy of every row.
        listLayout.removeAllViews();
        // Starts as null so the first item with a category always gets a heading.
        String category = null;
        for (final SettingItem item : getAppConfig().getSettingsScreen()) {
            // A heading is added whenever the category differs from the previous one, so items
            // must come grouped. A category that returns after another gets a second heading.
            // Items without a category stay under the last heading shown.
            if (item.getCategory() != null && !item.getCategory().equals(category)) {
                category = item.getCategory();
                TextView header = new TextView(context);
                header.setText(label(category));
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setPadding(0, UiUtils.dpToPx(context, 8), 0, UiUtils.dpToPx(context, 8));
                listLayout.addView(header);
            }
            if (item.getType() == SettingsItemType.CHECKBOX) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(label(item.getTitle()));
                // The state is set before the listener is attached, so building the list reports
                // no change.
                checkBox.setChecked(item.isChecked());
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The new state goes on the item first, because updateSetting reads it
                        // from the item.
                        item.setChecked(isChecked);
                        ((SettingChangeListener) requireActivity()).onSettingChanged(item);
                    }
                });
                listLayout.addView(checkBox);
            } else {
                listLayout.addView(createListRow(context, item));
            }
        }
    }

    /**
     * A row with the item's title and the label of its current option; a tap opens the list.
     */
    private View createListRow(Context context, final SettingItem item) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPx(context, 8);
        row.setPadding(0, padding, 0, padding);
        TextView titleView = new TextView(context);
        titleView.setText(label(item.getTitle()));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.addView(titleView);
        TextView valueView = new TextView(context);
        String[] values = item.getOptionValues();
        // With no option values, or a value matching none of them, the second line stays blank.
        // The options must be at least as many as the values.
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i].equals(item.getValue())) {
                valueView.setText(label(item.getOptions()[i]));
            }
        }
        row.addView(valueView);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDrawerActivity activity = (BaseDrawerActivity) requireActivity();
                activity.showSettingsList(item, activity);
            }
        });
        return row;
    }

    /**
     * A vertical layout with the padding of the shell screens.
     */
    static LinearLayout createColumn(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = UiUtils.dpToPx(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    /**
     * Titles and options are interface-string keys; a key without a string shows as itself.
     */
    static String label(String key) {
        String text = LabelResolver.INSTANCE.getLabel(key);
        return (text != null) ? text : key;
    }
}
