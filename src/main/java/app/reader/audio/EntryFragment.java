package app.reader.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.dict.common.android.lexicon.Layouts;
import app.dict.common.android.lexicon.ViewIds;
import app.dict.model.Sense;

/**
 * Fragment that displays a single dictionary entry.
 */
public class EntryFragment extends AudioReaderFragment {

	private Sense entry = null;
	/**
	 * -1 until onCreateView reads the argument.
	 */
	private int entryIndex = -1;

	/**
	 * Reload content of an entry.
	 */
	public void reloadEntry() {
		loadEntry();
	}

	private void loadEntry() {
		// Null when the lexicon is not loaded yet; the view is then left unchanged.
		entry = getEntry();

		if (entry != null) {
			// The entry is indexed before its HTML is built, so the HTML writer sees its current
			// value.
			getAppComponent().indexEntry(entry);
			String linkedHtml = getAppComponent().createHtmlWriter(getLexicon(), getLanguage())
					.renderSingleEntry(entry);
			if (hasReaderView())
				getReaderView().loadHtml(linkedHtml);
		}
	}

	private Sense getEntry() {
		Sense e = null;
		if (hasLexicon())
			e = getLexicon().getSummaryEntry(getEntryIndex());
		return e;
	}

	/**
	 * Get object for passing parameters to the fragment.
	 */
	public static EntryFragment newInstance(int index) {
		EntryFragment fragment = new EntryFragment();
		Bundle args = new Bundle();
		args.putInt("entry-index", index);
		fragment.setArguments(args);
		return fragment;
	}

	/***
	 * Get index of entry.
	 * 
	 * @return position of entry
	 */
	public int getEntryIndex() {
		return entryIndex;
	}

	@Override
	public void updateContent() {
		reloadEntry();
	}

	/**
	 * Build view when it is time to.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		
		// Defaults to entry 0 when no argument was passed. Read before updateContent, which uses
		// it.
		entryIndex = args.getInt("entry-index", 0);
		
		View rootView = inflater.inflate(Layouts.fragmentEntry, container,
				false);
		setContentView(rootView);
		
		LinearLayout layout = 
				(LinearLayout)rootView.findViewById(ViewIds.entryLayout);

		attachReaderView(layout);
		
		// Runs after attachReaderView, so the HTML has a view to load into.
		updateContent();

		return rootView;
	}

	/**
	 * Handle saving the fragment.
	 */
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
