/*
 * Lists the lexicon's summary entries in a fast-scroll list and filters them by a case-insensitive
 * prefix match on each word with its punctuation removed. onDataLoaded creates the filter list and
 * shows the full list; each text change rebuilds the filtered list and a new adapter. A tap
 * reports an entry index to the host activity through EntrySelectedListener. That index is the
 * filtered sense's count when the filter has matches, and the list position otherwise.
 */
package app.reader.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.dict.model.IndexBuilder;
import app.dict.model.Sense;
import app.lang.config.Entry;
import app.ui.lexicon.adapter.RichEntryAdapter;

import java.util.ArrayList;
import java.util.List;

public class WordListFragment extends EntryListFragment
{
	/**
	 * Holds the filtered senses; it is cleared on every filter run, so it stays empty while the
	 * search text is empty.
	 */
	private List<Sense> entries;
	private EntrySelectedListener listener;

	private void attachItemClickListener()
	{
		if (wordList != null)
		{
			wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					hideKeyboard();

					// Taps made while no activity is attached report nothing.
					if (getActivity() != null)
					{
						// While a filter is active, the index comes from the filtered entry instead of the position.
						int entryId = (entries.size() > 0 ? entries.get(position).getCount() : position);
						// For example, if the filter matched senses with counts 10, 42 and 57,
						// tapping position 1 reports 42.
						listener.onEntrySelected(entryId);
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void showEntries(List<Sense> entries, String searchText)
	{
		Activity parent = getActivity();
		// A new adapter is built on every call and carries the search text along with the entries.
		RichEntryAdapter adapter = new RichEntryAdapter(parent, getLexicon(), getLexicon().getPrimaryEntry(),
						getSubtitleLanguage(), entries, searchText);

		setResultAdapter(adapter);
		Typeface primaryTypeface = getFontHelper().getTypeface(getActivity(), getLexicon(), this.getPrimaryStyleName());
		Typeface secondaryTypeface = getFontHelper().getTypeface(getActivity(), getLexicon(),
						this.getSecondaryStyleName());
		adapter.setTitleTypeface(primaryTypeface);
		adapter.setSubtitleTypeface(secondaryTypeface);
		applyColors();
		wordList.setFastScrollEnabled(false);
		wordList.setAdapter(adapter);
		wordList.setFastScrollEnabled(true);

		// Customize the scroll-bar to make it more visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			wordList.setFastScrollAlwaysVisible(true);
		}

		// Left-to-right scripts get the scroll bar on the right, right-to-left scripts on the
		// left.
		int direction = (getLexicon().getPrimaryEntry().getDirection().isLeftToRight()) ? View.SCROLLBAR_POSITION_RIGHT
						: View.SCROLLBAR_POSITION_LEFT;

		wordList.setVerticalScrollbarPosition(direction);

		// The click listener is attached again after each adapter swap.
		attachItemClickListener();

		adapter.notifyDataSetChanged();
	}

	public static WordListFragment newInstance(IndexBuilder dictionary)
	{

		WordListFragment fragment = new WordListFragment();
		// The lexicon is set here, but the list is built only when onDataLoaded runs.
		fragment.setLexicon(dictionary);

		return fragment;
	}

	@Override
	public void onDataLoaded()
	{
		if (hasLexicon())
		{
			// The list must exist before onSearchTextChanged, which clears it.
			entries = new ArrayList<Sense>();
			loadEntries();
			// The empty string is replaced by the search field's text when that field exists.
			onSearchTextChanged("");
			showLoadedContent();
		}
	}

	@Override
	protected void onSearchTextChanged(String searchText)
	{
		// The field's current text takes priority over the argument passed in.
		if (this.searchText != null)
		{
			searchText = this.searchText.getText().toString();
		}

		if (searchText != null)
		{
			int searchLen = searchText.length();
			List<Sense> origEntries = getLexicon().getSummaryEntries();
			entries.clear();

			if (searchLen == 0)
			{
				showEntries(origEntries, "");
			}
			else
			{
				for (Sense sense : origEntries)
				{
					// Compare against the word with punctuation removed.
					String word = sense.getExtras().getFirstValue();
					String cmpTerm = getLexicon().getPrimaryEntry().removePunctuation(word);

					// The length check stops subSequence from running past the word. For example,
					// search "ab" matches "a-bc" (stripped to "abc"), while "a" is skipped because
					// it is shorter.
					if (searchLen <= cmpTerm.length()
									&& searchText.equalsIgnoreCase(cmpTerm.subSequence(0, searchLen).toString()))
					{
						entries.add(sense);
					}
				}

				showEntries(entries, searchText);
			}

			// A position saved across a configuration change is restored once, then cleared.
			if (savedListPosition >= 0)
			{
				wordList.setSelection(savedListPosition);
				savedListPosition = -1; // Reset the saved position stored for configuration change.
			}
		}
	}

	// Methods for compatibility with the base class.
	@Override
	protected String getStyleName()
	{
		// Uses the same alphabet-button key prefix as the search screen's character buttons.
		return "ui.alphabet-button-" + getEntrySource().getCode();
	}

	@Override
	protected String getSecondaryStyleName()
	{
		return "ui.list-item-subtitle-" + getSubtitleLanguage().getCode();
	}

	@Override
	protected String getPrimaryStyleName()
	{
		return "ui.list-item-title-" + getEntrySource().getCode();
	}

	@Override
	protected String getLookupKey()
	{
		return "lexicon";
	}

	@Override
	protected Entry getEntrySource()
	{
		// Reads the lexicon field directly, not through getLexicon.
		return lexicon.getPrimaryEntry();
	}

	protected Entry getSubtitleLanguage()
	{
		// Subtitles use the summary gloss language when one exists and fall back to the primary
		// entry otherwise.
		Entry entrySource = getLexicon().findSummaryGlossEntry();

		if (entrySource == null)
		{
			entrySource = getLexicon().getPrimaryEntry();
		}

		return entrySource;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// A host without EntrySelectedListener fails at attach time, not at the first tap.
			this.listener = (EntrySelectedListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnEntrySelectedListener");
		}
	}

	// Container Activity must implement this interface.
	public interface EntrySelectedListener
	{
		public void onEntrySelected(int index);
	}
}
