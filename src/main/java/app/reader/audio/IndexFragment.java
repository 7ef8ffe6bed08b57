package app.reader.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import app.shell.drawer.ThemeFontHelper;
import app.lexicon.ui.EntryLoader;
import org.renvaren.app.android.common.components.LoadingDialog;
import app.ui.lexicon.adapter.PlainEntryAdapter;
import app.lang.config.Entry;
import app.dict.model.EntryIndex;
import app.dict.model.Section;

/**
 * Fragment that lists the items of an index.
 */
public class IndexFragment extends EntryListFragment {
	/**
	 * Interface for a callback to be invoked when an index entry is selected.
	 */
	public interface IndexSelectedListener {
		/**
		 * Show the index entry and jump to item at the given position.
		 * 
		 * @param index
		 *            Object containing entry
		 * @param pos
		 *            Position to jump to
		 */
		public void onIndexSelected(EntryIndex index, int pos);
	}

	private IndexSelectedListener indexListener;

	private LoadingDialog dialog;
	private List<Section> entries;
	private List<Section> filteredEntries;

	/**
	 * Initiate showing results when an index item is selected.
	 */
	private void setupItemClick() {
		if (wordList != null) {
			wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hideKeyboard();

					EntryIndex index = lexicon.getIndexedHeader(getIndexPosition());
					if (index != null) {
						int pos = position;
						// With an active filter, the position is in the filtered list and is
						// mapped back to the full list; an empty filtered list means no filter.
						if (filteredEntries.size() > 0) {
							pos = entries.indexOf(filteredEntries.get(position));
						}
						indexListener.onIndexSelected(index, pos);
					}
				}
			});
		}
	}

	private void finishLoading() {
		if (dialog != null)
			dialog.dismiss();
		
		// onSearchTextChanged("") still prefers the search field's text, so an existing query is reapplied
		// after loading.
		stopLoading();
		// Without an index at this position there is nothing to show.
		if (getCurrentEntry() == null)
			return;
		loadEntries();
		onSearchTextChanged("");
	}

	/**
	 * Return the current entry.
	 */
	private EntryIndex getCurrentEntry() {
		return lexicon != null ? lexicon.getIndexedHeader(getIndexPosition()) : null;
	}

	/**
	 * Show the given items of the current index in the list.
	 */
	@SuppressLint("NewApi")
	private void showEntries(List<Section> entries, String query) {
		Activity activity = getActivity();
		EntryIndex current = getCurrentEntry();
		final PlainEntryAdapter adapter = new PlainEntryAdapter(activity, getLexicon(), current, entries, query);
		
		setResultAdapter(adapter);

		ThemeFontHelper fm = ThemeFontHelper.INSTANCE;
		Typeface titleTypeface = fm.getTypeface(getActivity(), getLexicon(), getPrimaryStyleName());
		Typeface subtitleTypeface = fm.getTypeface(getActivity(), getLexicon(), getSecondaryStyleName());
		
		adapter.setTitleTypeface(titleTypeface);
		adapter.setSubtitleTypeface(subtitleTypeface);
		applyColors();
		
		// Fast scroll is turned off and on around setAdapter so its section index is rebuilt for
		// the new adapter.
		wordList.setFastScrollEnabled(false);
		wordList.setAdapter(adapter);
		wordList.setFastScrollEnabled(true);
		// setFastScrollAlwaysVisible needs API 16 or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			wordList.setFastScrollAlwaysVisible(true);
		}

		int r = View.SCROLLBAR_POSITION_RIGHT;
		// Right-to-left entries get the scrollbar on the left. Assumes a current index exists.
		if (current.getEntry().getDirection().isRightToLeft())
			r = View.SCROLLBAR_POSITION_LEFT;
		wordList.setVerticalScrollbarPosition(r);
		
		setupItemClick();
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Get object for passing parameters to the fragment.
	 */
	public static IndexFragment newInstance(int indexPosition) {
		IndexFragment fragment = new IndexFragment();
		Bundle args = new Bundle();
		args.putInt("index-position", indexPosition);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Get index of index item.
	 * 
	 * @return position of item
	 */
	public int getIndexPosition() {
		return getArguments().getInt("index-position", 0);
	}

	/**
	 * Reload content of an index item.
	 */
	@Override
	public void updateContent() {
		// Cleared on every reload, so an earlier filter's positions are never used.
		filteredEntries = new ArrayList<>();

		if (hasLexicon()) {
			startLoading();

			EntryIndex index = getCurrentEntry();
			// A missing or flagged index finishes at once; finishLoading skips the list for a
			// missing index, since onSearchTextChanged dereferences the current index.
			if (index == null || index.isFlagged()) {
				// Nothing to load, so just finish right away.
				finishLoading();
			} else {
				dialog = null;

			    List<EntryIndex> indexList = new ArrayList<>();
			    indexList.add(index);
				// Entries load on a background thread and the list is filled in onPostExecute on
				// the UI thread.
				new IndexLoadTask().execute(indexList.toArray(new EntryIndex[0]));
			}
		}
	}

	private class IndexLoadTask extends AsyncTask<EntryIndex, Void, Void> {
		protected Void doInBackground(EntryIndex... indexes) {
			EntryIndex index = indexes[0];
			EntryLoader loader = getAppComponent();
			loader.setLexicon(getLexicon());
			loader.loadIndexEntries(index);
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			finishLoading();
		}
	}
	
	/**
	 * Update filter when query changes.
	 */
	@Override
	protected void onSearchTextChanged(String filter) {
		// Text in the search field overrides the argument.
		filter = searchText != null ? searchText.getText().toString() : filter;
		if (filter == null) return;

		int len = filter.length();

		EntryIndex current = getCurrentEntry();
		
		// Reset the filtered list
		filteredEntries.clear();
		entries = current.getSections();

		if (len == 0) {
			showEntries(entries, "");
		} else {
			// Generate the data
			for (Section item : entries) {
				String value = item.getHeading();
				value = current.getEntry().removePunctuation(value);
				// Prefix match, ignoring case, on the search form of each title: "ab" matches
				// "Abc" but not "a".
				if (len <= value.length()
						&& filter.equalsIgnoreCase((String) value.subSequence(0, len))) {
					filteredEntries.add(item);
				}
			}
			showEntries(filteredEntries, filter);
		}

		// A selection saved before loading is applied once, then cleared.
		if (savedListPosition >= 0) {
			wordList.setSelection(savedListPosition);
			savedListPosition = -1;
		}
	}

	/**
	 * Get the key of this list.
	 * 
	 * @return list key
	 */
	@Override
	protected String getLookupKey() {
		return "index" + getIndexPosition();
	}

	@Override
	protected String getStyleName() {
		return "ui.alphabet-button-" + getEntrySource().getCode();
	}

	@Override
	protected String getSecondaryStyleName() {
		return "ui.list-item-subtitle-"
				+ getLexicon().getPrimaryEntry().getCode();
	}

	@Override
	protected String getPrimaryStyleName() {
		return "ui.list-item-title-"
				+ getEntrySource().getCode();
	}

	@Override
	protected Entry getEntrySource() {
		return getCurrentEntry().getEntry();
	}

	/**
	 * Save the Activity that calls this fragment. It is needed to invoke callbacks.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			indexListener = (IndexSelectedListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnIndexSelectedListener");
		}
	}
}
