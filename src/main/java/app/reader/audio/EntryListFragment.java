/*
 * Abstract list screen that shows a row of alphabet buttons beside an entry list and an optional
 * search box. Subclasses supply the entry source, style names, lookup key and search handling.
 * This class builds the buttons from the source's alphabet, styles them from the lexicon config,
 * and moves the list to a letter's section when a button is tapped. The search text and first
 * visible position are written to shared preferences on save and read back in onStart, before the
 * data hooks run. onCreateView binds the views, so it must run before loadEntries or applyStyles.
 */
package app.reader.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.shell.drawer.ThemeFontHelper;
import app.lexicon.ui.ViewConstants;
import app.dict.base.android.lexicon.ViewIds;
import app.ui.lexicon.adapter.EntryListAdapter;
import app.util.StringUtil;
import app.lang.config.Entry;

import java.util.List;

import org.renvaren.app.android.common.components.TextButton;

public abstract class EntryListFragment extends BaseFragment {
	/**
	 * Joined with getLookupKey(), so each subclass stores its own value; a lookup key "k" gives
	 * the key "lookup-text-k".
	 */
	private static String lookupTextKeyPrefix = "lookup-text-";
	private static String listPositionKeyPrefix = "list-position-";

	protected EditText searchText; // Alphabetic filter text
	protected LinearLayout entryContainer; // Container which may be horizontally scrollable
	private HorizontalScrollView scrollView; // Horizontal scroll
	protected ListView wordList;
	/**
	 * Replaced in onStart by the stored position, or by ListView.INVALID_POSITION when nothing was
	 * saved.
	 */
	protected int savedListPosition = -1;
	private EntryListAdapter resultAdapter = null;

	private void attachClickListener(TextButton button) {
		// Set a listener
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button text is the alphabet letter. With a search box, the letter goes into
				// the box and the text watcher then calls onSearchTextChanged; without one, the
				// list jumps straight to that letter's section.
				String s = ((TextButton) v).getText().toString();
				if (searchText != null) {
					// If there is a search field then put the button text in the search field
					searchText.setText(s);
					// Puts the cursor at the end so further typing appends to the letter.
					searchText.setSelection(s.length());
				} else {
					selectEntry(s);
				}
			}
		});
	}
	
	private void applyEntryFont(TextView button, String styleName, Typeface typeface) {
		// The font is set first, then the text and background colors from the same style.
		ThemeFontHelper.INSTANCE.applyFont(getLexicon(), button, styleName, typeface);
		applyEntryStyle(button, styleName);
	}
	
	@SuppressLint("NewApi")
	private void applyEntryStyle(TextView button, String styleName) {
		String color = getLexicon().getConfig().resolveStyle(styleName, "color");
		// When the style defines no text or background color, fixed default colors are used
		// instead.
		if (StringUtil.isEmpty(color)) {
			color = "#616161";
		}
		button.setTextColor(Color.parseColor(color));
		String bg = getLexicon().getConfig().resolveStyle(styleName, "background-color");
		if (StringUtil.isEmpty(bg)) {
			bg = "#f5f5f5";
		}
		int bgColor = Color.parseColor(bg);
		// A rounded fill whose 1-pixel stroke uses the fill color, so the border does not stand
		// out from the background.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(bgColor);
		drawable.setCornerRadius(5);
		drawable.setStroke(1, bgColor);
		// setBackground exists only from API 16, so older releases use setBackgroundDrawable; the
		// NewApi suppression above covers this branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			button.setBackground(drawable);
		} else {
			button.setBackgroundDrawable(drawable);
		}
	}
	
	/**
	 * Watch the search text box for changes and update the current selection.
	 */
	protected void attachSearchWatcher() {
		if (this.searchText != null) {
			this.searchText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Passes the box's whole current text rather than the changed span, so each
					// keystroke hands the full filter to onSearchTextChanged.
					onSearchTextChanged(searchText.getText().toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
			});
		}
	}

	protected void loadEntries() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			Entry entry = getEntrySource();
			// getEntrySource() must not return null here. The alphabet may be null, in which case
			// no buttons are built.
			List<String> alphabet = entry.getAlphabet();
			boolean rightToLeft = entry.getDirection().isRightToLeft();

			String styleName = this.getStyleName();
			
			Typeface typeface = ThemeFontHelper.INSTANCE.getTypeface(activity, getLexicon(), styleName);
			if (alphabet != null) {
				if (entryContainer != null) {
			        // All four margins share one value, and every button has the same fixed width
			        // and height.
			        int marginLeft = toPx(3);
					int marginTop = marginLeft;
					int marginRight = marginLeft;
					int marginBottom = marginLeft;
					int padding = toPx(0);
					int width = toPx(30);
				
					int height = toPx(35);
					// Add buttons for each letter (or other entry unit) of the alphabet
					for (int i = 0; i < alphabet.size(); i++) {
						// Create a button for the current letter
						TextButton button = new TextButton(activity);
						// The id equals the letter's index in the alphabet, so the third letter
						// gets id 2.
						button.setId(i); // Used to associate with the letter
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								width, height);
						p.setMargins(marginLeft, marginTop, marginRight, marginBottom);
						button.setLayoutParams(p);
						button.setPadding(padding, padding, padding, padding);
						button.setSingleLine();
						button.setGravity(Gravity.CENTER);
						// Set the button font
						applyEntryFont(button, styleName, typeface);
						button.setText(alphabet.get(i));
						// Inserting each button at index 0 reverses the order: alphabet [a, b, c]
						// ends up as [c, b, a], with the first letter at the right.
						if (rightToLeft) {
							// Add right-to-left alphabet buttons as first items in the list
							entryContainer.addView(button, 0);
						} else {
							// Add left-to-right alphabet buttons as last items in the list
							entryContainer.addView(button);
						}

						attachClickListener(button);
					}
				}
			}

			// Use the same font in the search box
			if (typeface != null && this.searchText != null) {
				this.searchText.setTypeface(typeface);
			}
			// For right-to-left scripts the first letters sit at the right end. The scroll is
			// posted so it runs after layout, when the scroll view knows its width.
			if (rightToLeft) {
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// Scroll to the end
						scrollView.fullScroll(View.FOCUS_RIGHT);
					}
				});
			}
		}
	}

	protected abstract String getStyleName();
	protected abstract String getSecondaryStyleName();

	protected abstract String getPrimaryStyleName();

	protected EntryListAdapter getResultAdapter() {
		return resultAdapter;
	}

	protected void setResultAdapter(EntryListAdapter adapter) {
		this.resultAdapter = adapter;
	}

	protected abstract void onSearchTextChanged(String text);

	protected abstract String getLookupKey();
	protected abstract Entry getEntrySource();
	
	protected void hideKeyboard() {
		Activity activity = getActivity();
		if (activity != null && searchText != null) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(
				      Context.INPUT_METHOD_SERVICE);
		    if (imm != null)
		    {
		    	imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		    }
		}
	}

	protected void selectEntry(String str) {
		EntryListAdapter adapter = (EntryListAdapter) wordList.getAdapter();
		// A negative section means the letter has no entries, and the current selection is left
		// unchanged.
		int section = adapter.indexOfSection(str);
		// If the selected section exists in the list, select that section.
		if (section >= 0) {
			wordList.setSelection(section);
		}
	}

	public void refreshStyle() {
		applyStyles(this.getView());
	}

	public void applyStyles(View rootView) {
		if (rootView != null) {
			// The config's background color is applied to the root, the list and the alphabet
			// container alike.
			int color = Color.parseColor(this.getStyles().getBackgroundColor());
			rootView.setBackgroundColor(color);
			applyColors();
			ListView list = (ListView) rootView.findViewById(ViewIds.WORD_LIST);
			if (list != null) {
				list.setBackgroundColor(color);
				// Redraws the visible rows so they pick up the adapter colors just set by
				// applyColors.
				list.invalidateViews();
			}
			LinearLayout container = (LinearLayout) rootView.findViewById(ViewIds.ENTRY_CONTAINER);
			if (container != null) {
				container.setBackgroundColor(color);
				String styleName = getStyleName();
				// Update the colors of each alphabet button
				for (int i = 0; i < container.getChildCount(); i++) {
					// Each child is cast to TextButton because loadEntries adds only TextButtons
					// to the container.
					TextButton button = (TextButton) container.getChildAt(i);
					// Set the button colors
					applyEntryStyle(button, styleName);
				}
			}
		}
	}
	
	protected void applyColors() {
		// Apply the text color from the style to the title of each item
		EntryListAdapter adapter = getResultAdapter();
		// Does nothing until a subclass has set an adapter. Titles take the primary style color
		// and subtitles the secondary style color, and each falls back to the config's text color.
		if (adapter != null) {
			String textColor = getLexicon().getConfig().resolveStyle(getPrimaryStyleName(), "color");
			if (StringUtil.isEmpty(textColor)) {
				textColor = getLexicon().getConfig().getTextColor();
			}
			int textColorValue = Color.parseColor(textColor);
			adapter.setTitleColor(textColorValue);

			// Apply the text color from the style to the subtitle of each item
			textColor = getLexicon().getConfig().resolveStyle(getSecondaryStyleName(), "color");
			if (StringUtil.isEmpty(textColor)) {
				textColor = getLexicon().getConfig().getTextColor();
			}
			textColorValue = Color.parseColor(textColor);
			adapter.setSubtitleColor(textColorValue);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(ViewConstants.ENTRY_LIST_LAYOUT, container, false);
		entryContainer = (LinearLayout) rootView.findViewById(ViewIds.ENTRY_CONTAINER);
		scrollView = (HorizontalScrollView) rootView.findViewById(ViewIds.SCROLL_VIEW);
		searchText = (EditText) rootView.findViewById(ViewIds.SEARCH_TEXT);
		// The box is hidden and the reference dropped. In this class, button taps therefore go to
		// selectEntry, and no search text is saved or restored.
		searchText.setVisibility(View.GONE);
		searchText = null;
		wordList = (ListView) rootView.findViewById(ViewIds.WORD_LIST);
        // The root is passed in directly because getView() returns null until onCreateView
        // returns.
        applyStyles(rootView);
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save the lookup text and list position to the shared preferences
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (searchText != null) {
			editor.putString(lookupTextKeyPrefix + getLookupKey(), searchText.getText().toString());
		}
		if (wordList != null) {
			// The first visible row is stored, not the selected one, so restoring it scrolls the
			// list back to the same spot.
			editor.putInt(listPositionKeyPrefix + getLookupKey(),
					wordList.getFirstVisiblePosition());
		}
		// Commit to storage
		editor.apply();
	}

	@Override
    public void onStart() {
        super.onStart();

		SharedPreferences settings = getActivity().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Restore search text to its value when the fragment was last closed
		String lookupText = settings.getString(lookupTextKeyPrefix + getLookupKey(), "");
		// Defaults to empty text and ListView.INVALID_POSITION when nothing is stored for this
		// lookup key.
		savedListPosition = settings.getInt(listPositionKeyPrefix + getLookupKey(), ListView.INVALID_POSITION);
		if (searchText != null) {
			searchText.setText(lookupText);
		}

        // Both hooks run after the restore, so they can already use savedListPosition and the
        // restored search text.
        onDataLoaded();
        loadData();
	}
}
