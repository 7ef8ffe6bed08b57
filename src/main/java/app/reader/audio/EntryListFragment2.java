package app.reader.audio;

import app.dict.base.android.common.ui.ContentFragment;
import app.lexicon.ui.EntryLoader;
import app.lexicon.ui.LexiconApplication;
import app.core.AppConfig;
import app.dict.model.IndexBuilder;

import java.util.Locale;

/** Shows the entry list content as HTML */
public class EntryListFragment2 extends ContentFragment {
	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public EntryListFragment2() {
		// Required empty constructor
	}

	private IndexBuilder lexicon2;

	protected IndexBuilder getLexicon2() {
		if (this.lexicon2 == null) {
			// Cached on first use. The fragment must be attached, because getActivity() is
			// dereferenced.
			this.lexicon2 = ((LexiconApplication) getActivity().getApplicationContext()).getLexicon();
		}
		return this.lexicon2;
	}
	
	private EntryLoader getAppComponent2() {
		return ((LexiconApplication) getActivity().getApplicationContext()).getLoader();
	}
	
	private String onDataLoaded() {
		// By default return the device language
		return Locale.getDefault().getLanguage();
	}
	
	/** Use this factory method to create a new instance of this fragment
	 * @return a new instance of fragment EntryListFragment2. */
	public static EntryListFragment2 newInstance() {
		EntryListFragment2 fragment = new EntryListFragment2();
		return fragment;
	}

	@Override
	protected void loadContent() {
		String page = getAppComponent2().getBasePath();
		// The text store is built with the device language from onDataLoaded. The resulting HTML
		// for the loader's base path is shown.
		String entryHrefContent = getAppComponent2().createTextStore(getLexicon2(), onDataLoaded())
				.renderAbout(page);
		
		getContentView().showHtml(entryHrefContent);
	}
	
	// Uses the lexicon as the configuration
	@Override
	protected AppConfig getAppConfig() {
		return getLexicon2();
	}
}
