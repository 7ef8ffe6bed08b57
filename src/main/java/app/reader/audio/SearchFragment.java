/*
 * Collects a search term and two match options, runs the lookup on an AsyncTask, and hands the
 * results and query to the host activity, which must implement OnSearchResultsListener. The search
 * field is either the layout's EditText or, when the sync controller is enabled, a field the
 * controller creates and inserts into the content layout. The keyboard is hidden for the
 * controller's field and shown for the plain one. A row of character buttons, built once from the
 * primary entry's punctuation list, inserts characters at the cursor. The search button and the
 * keyboard's search action both start a search; blank input is ignored.
 */
package app.reader.audio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.renvaren.app.android.common.components.AlphabetButton;

import app.dict.model.SearchQuery;
import app.dict.model.Sense;
import org.renvaren.app.android.common.components.LoadingDialog;
import app.lexicon.ui.R;
import app.lexicon.ui.ViewConstants;
import app.util.StringUtil;
import app.shell.drawer.ThemeFontHelper;
import app.shell.drawer.sync.SyncController;
import app.shell.drawer.util.UiUtils;

public class SearchFragment extends BaseFragment
{
	private Button searchButton;
	private CheckBox accentsBox;
	private CheckBox wholeWordsBox;
	/**
	 * Assigned in setupSearchField to either the layout's EditText or the controller's field; the
	 * other methods use whichever was chosen.
	 */
	private EditText searchField;
	private LinearLayout alphabetLayout;
	/**
	 * Replaced on each search; each SearchTask captures the value current when it is created.
	 */
	private LoadingDialog progressDialog;
	private OnSearchResultsListener listener;
	private TextView titleView;

	/**
	 * Attach the letter button click event handler.
	 */
	private void attachLetterClick(final AlphabetButton btn)
	{
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view)
			{
				// For example, with term "abc", selection 1 to 2 and label "x", the result is
				// "axc" and the cursor moves to 2.
				String ch = ((AlphabetButton) view).getText().toString();
				String term = searchField.getText().toString();
				int start = searchField.getSelectionStart();

				// Replace the selection with the character.
				term = term.substring(0, start) + ch + term.substring(searchField.getSelectionEnd());

				// Update the text before positioning the cursor.
				searchField.setText(term);
				// The cursor lands one place after start, which is just past the inserted text
				// when the label is one character long.
				searchField.setSelection(start + 1);
			}
		});
	}

	/**
	 * Attach the search button click event handler.
	 */
	private void attachSearchClick()
	{
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				performSearch();
			}
		});
	}

	/**
	 * Attach the on-editor-action event handler.
	 */
	private void attachEditorAction()
	{
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event)
			{
				// Look for the search key and perform the search if encountered.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					performSearch();
					// Returning true marks the search action as handled; other actions return
					// false so the default handling runs.
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Dynamically build alphabet buttons.
	 */
	private void populateAlphabet(Typeface typeface)
	{
		List<String> extraChars = getLexicon().getPrimaryEntry().getExtraPunctuation();

		// Buttons are built only while the layout has no children, so repeated calls from onStart
		// add none twice.
		if (extraChars != null && alphabetLayout != null && alphabetLayout.getChildCount() == 0)
		{
			String styleName = "ui.alphabet-button-" + getLexicon().getPrimaryEntry().getCode();
			int margin = dp(3);
			int padding = dp(0);
			int height = dp(35);
			int width = dp(35);

			for (int i = 0; i < extraChars.size(); i++)
			{
				AlphabetButton btn = new AlphabetButton(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.setMargins(margin, margin, margin, margin);
				btn.setLayoutParams(params);
				btn.setPadding(padding, padding, padding, padding);
				btn.setSingleLine();
				btn.setGravity(Gravity.CENTER);
				ThemeFontHelper.INSTANCE.applyButtonFont(getLexicon(), btn, styleName, typeface);
				String textColor = getLexicon().getConfig().resolveStyle(styleName, "color");
				// When the style gives no text or background color, fixed gray defaults are used.
				String code = (StringUtil.isEmpty(textColor) ? "#616161" : textColor);
				btn.setTextColor(Color.parseColor(code));
				String bgColor = getLexicon().getConfig().resolveStyle(styleName, "background-color");
				String bgCode = (StringUtil.isEmpty(bgColor) ? "#f5f5f5" : bgColor);
				btn.setBackgroundColor(Color.parseColor(bgCode));
				btn.setText(extraChars.get(i));
				// Each button's id equals its index in the punctuation list.
				btn.setId(i);
				alphabetLayout.addView(btn);
				attachLetterClick(btn);
			}
		}

		// onStart passes null, so its call never changes the search field's typeface.
		if (typeface != null && searchField != null)
		{
			searchField.setTypeface(typeface);
		}
	}

	/**
	 * Return the search handler.
	 */
	private SyncController getSearchHandler()
	{
		return getActivityComponent().getSyncController();
	}

	/**
	 * Build a search request.
	 */
	private SearchQuery buildSearchRequest()
	{
		SearchQuery request = new SearchQuery(getLexicon().getOutputMode());
		// The term is trimmed, the whole-words box sets word-boundary matching, and the accents
		// box sets exact matching.
		request.setTerm(searchField.getText().toString().trim());
		request.setWordBoundary(wholeWordsBox.isChecked());
		request.setExact(accentsBox.isChecked());
		// These flags come back through getPatternFlags, which ResultsHtmlFragment passes to the
		// writer's highlight pattern.
		request.setPatternFlags(66);

		return request;
	}

	/**
	 * Hide the keyboard when a screen touch is detected.
	 */
	private void hideKeyboard()
	{
		// Does nothing when there is no field, no attached activity or no input method service.
		if (searchField != null)
		{
			Activity parent = getActivity();

			if (parent != null)
			{
				InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null)
				{
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * Layout the search panel.
	 */
	private void setupSearchField(View view)
	{
		EditText plainSearchField = (EditText) view.findViewById(R.id.search_text);

		// When the controller is enabled, the layout's field is hidden and the controller's field
		// takes its place at child index 2 of the content layout.
		if (getSearchHandler().isEnabled())
		{
			plainSearchField.setVisibility(View.GONE);
			searchField = getSearchHandler().createSearchField(getActivity());

			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

			viewParams.setMargins(dp(8), dp(16), dp(8), 0);
			searchField.setLayoutParams(viewParams);
			LinearLayout vLayout = (LinearLayout) view.findViewById(R.id.search_content);
			vLayout.addView(searchField, 2);

			// Returning true consumes each touch, so the field never handles touches itself; every
			// touch only hides the keyboard.
			searchField.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event)
				{
					hideKeyboard();

					return true;
				}
			});
		}
		else
		{
			searchField = plainSearchField;
		}
	}

	/**
	 * Execute a dictionary search.
	 */
	private void performSearch()
	{
		hideKeyboard();
		String inputText = searchField.getText().toString().trim();
		// Only trimmed, non-empty input starts a search, so blank input creates no dialog and no
		// task.
		if (StringUtil.isNotEmpty(inputText))
		{
			// The dialog is created before the task so the task's field initializer captures it.
			progressDialog = LoadingDialog.createProgressDialog(getActivity());
			SearchQuery request = buildSearchRequest();
			new SearchTask().execute(request);
		}
	}

	/**
	 * Show the keyboard.
	 */
	private void showKeyboard()
	{
		// Only the plain field gets the soft keyboard; the controller's field never does.
		if (searchField != null && !getSearchHandler().isEnabled())
		{
			Activity parent = getActivity();

			if (parent != null)
			{
				InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);

				if (imm != null)
				{
					imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}
	}

	/**
	 * Apply localized labels.
	 */
	private void applyLabels()
	{
		// searchField must already be assigned, because its hint is set here.
		String label = getLocalizedString("Search_Title");
		titleView.setText(label);
		label = getLocalizedString("Search_Text_Hint");
		searchField.setHint(label);
		label = getLocalizedString("Search_Button");
		searchButton.setText(label);
		label = getLocalizedString("Search_Match_Whole_Words");
		wholeWordsBox.setText(label);
		label = getLocalizedString("Search_Match_Accents");
		accentsBox.setText(label);
	}

	/**
	 * Apply styles.
	 */
	private void applyStyles()
	{
		ThemeFontHelper.INSTANCE.applyTextFont(this.getLexicon(), this.titleView, "ui.search-title", this.getActivity());
		// When the resolved color is missing or unusable, UiUtils.parseColor is given -1 as the
		// value to return instead.
		int bgColor = UiUtils.parseColor(getLexicon().getConfig().resolveStyle("ui.search-title", "background-color"), -1);
		titleView.setBackgroundColor(bgColor);

		if (searchButton != null)
		{
			Typeface typeface = getTypeface(getLexicon(), "ui.search.button");
			applyFont(getLexicon(), searchButton, "ui.search.button", typeface);
		}

		if (wholeWordsBox != null)
		{
			Typeface typeface = getTypeface(getLexicon(), "ui.search.checkbox");
			getFontHelper().applyButtonFont(getLexicon(), wholeWordsBox, "ui.search.checkbox",
							typeface);
		}
	}

  @Override
  public int getPageId()
  {
    return 2;
  }

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// A host that does not implement the interface fails here with a message naming the
			// activity.
			this.listener = (OnSearchResultsListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnSearchResultsListener");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(ViewConstants.SEARCH, container, false);
		searchButton = (Button) view.findViewById(R.id.button_search);
		wholeWordsBox = (CheckBox) view.findViewById(R.id.checkbox_whole_words);
		accentsBox = (CheckBox) view.findViewById(R.id.checkbox_with_accents);
		alphabetLayout = (LinearLayout) view.findViewById(R.id.alphabet);
		titleView = (TextView) view.findViewById(R.id.search_view_title);
		// This must come before applyLabels and attachEditorAction, since both use searchField.
		setupSearchField(view);
		applyLabels();
		applyStyles();
		attachSearchClick();
		attachEditorAction();

		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Sync is paused here and resumed in onResume, so it runs only while the fragment is
		// resumed.
		getSearchHandler().pauseSync();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		getSearchHandler().resumeSync();
		// Title visibility is checked again on each resume.
		titleView.setVisibility(isTitleVisible() ? View.VISIBLE : View.GONE);

		// The field takes focus first, and then the keyboard is hidden or shown to suit the
		// field's type.
		searchField.setFocusableInTouchMode(true);
		searchField.requestFocus();

		if (this.getSearchHandler().isEnabled()) {
			this.hideKeyboard();
		} else {
			this.showKeyboard();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		populateAlphabet(null);
	}

	/**
	 * A simple container Activity must implement this interface.
	 */
	public interface OnSearchResultsListener
	{
		/**
		 * Display the search results.
		 */
		public void onSearchResults(List<Sense> results, SearchQuery request);
	}

	// Perform the database lookup on a worker thread.
	private class SearchTask extends AsyncTask<SearchQuery, String, String>
	{
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background work returns.
		 */
		private SearchQuery request;
		private List<Sense> results;
		// The dialog of this search, so a second search cannot leave this one's dialog shown.
		private final LoadingDialog dialog = progressDialog;

		@Override
		protected String doInBackground(SearchQuery... params)
		{
			request = params[0];
			// The database lookup runs on the worker thread.
			results = getAppComponent().searchEntries(request);

			// The return value is ignored; the results travel through the task's fields.
			return "";
		}

		@Override
		protected void onPostExecute(String notUsed)
		{
			if (dialog != null)
			{
				dialog.dismiss();
			}

			// The results are passed on exactly as the lookup returned them, empty or not.
			listener.onSearchResults(results, request);
		}
	}
}
