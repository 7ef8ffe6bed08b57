/*
 * Shows one section of an index in the reader view that AudioReaderFragment manages. newInstance
 * stores the index position and section position as arguments. onCreateView inflates the entry
 * layout, registers it as the content view, attaches the reader view and then calls updateContent,
 * which looks up the header and section from those arguments and loads the rendered HTML. The
 * reader view must be attached before updateContent, because refreshItem calls getReaderView
 * without checking for null.
 */
package app.reader.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.dict.common.android.lexicon.Layouts;
import app.dict.common.android.lexicon.ViewIds;
import app.dict.model.EntryIndex;
import app.dict.model.Section;

/**
 * Fragment that displays a single item of an index.
 */
public class SubentryFragment extends AudioReaderFragment {
	/**
	 * Get object for passing parameters to the fragment.
	 */
	public static SubentryFragment newInstance(int indexPos, int indexItemPos) {
		SubentryFragment fragment = new SubentryFragment();
		Bundle args = new Bundle();
		args.putInt("index-pos", indexPos);
		args.putInt("index-item-pos", indexItemPos);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadItem() {
		refreshItem();
	}

	private void refreshItem() {
		// Nothing is rendered when the header has no section at the stored position and getSection
		// returns null.
		Section item = getItem();
		if (item != null) {
			getAppComponent().applyIndexResult(getEntry(), item);
			String linkedHtml = getAppComponent().createHtmlWriter(lexicon, getLanguage())
					.renderSearchResults(item);
			getReaderView().loadHtml(linkedHtml);
		}
	}

	private Section getItem() {
		EntryIndex entry = getEntry();
		return entry.getSection(getItemPosition());
	}

	public EntryIndex getEntry() {
		// The stored position is used as is, with no range check before the lookup.
		return getLexicon().getHeaders().get(getIndexPosition());
	}

	private int getItemPosition() {
		// Both positions default to 0, so a fragment created without newInstance shows the first
		// section of the first header.
		return getArguments().getInt("index-item-pos", 0);
	}

	private int getIndexPosition() {
		return getArguments().getInt("index-pos", 0);
	}

	@Override
	public void updateContent() {
		loadItem();
	}

	/**
	 * Build view when it is time to.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(Layouts.fragmentEntry, container,
				false);
		setContentView(rootView);
		
		LinearLayout layout = 
				(LinearLayout)rootView.findViewById(ViewIds.entryLayout);

		attachReaderView(layout);
		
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
