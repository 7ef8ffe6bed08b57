package app.reader.audio;

import app.dict.base.android.common.ui.ContentFragment;
import app.lexicon.ui.EntryLoader;
import app.lexicon.ui.LexiconApplication;
import app.core.AppConfig;
import app.dict.model.IndexBuilder;

import java.util.Locale;

/** Shows the lexicon's about page as HTML */
public class AboutFragment extends ContentFragment {
	/**
	 * The framework recreates fragments through this public no-argument constructor.
	 */
	public AboutFragment() {
		// Required empty constructor
	}

	/**
	 * Cached by getLexicon; null until its first call.
	 */
	private IndexBuilder lexicon;

	protected IndexBuilder getLexicon() {
		if (this.lexicon == null) {
			// Cached on first use. The fragment must be attached, because getActivity() is
			// dereferenced.
			this.lexicon = ((LexiconApplication) getActivity().getApplicationContext()).getLexicon();
		}
		return this.lexicon;
	}
	
	private EntryLoader getLoader() {
		// Not cached, unlike the lexicon; the fragment must be attached, because getActivity() is
		// dereferenced.
		return ((LexiconApplication) getActivity().getApplicationContext()).getLoader();
	}
	
	private String getLanguage() {
		// By default return the device language
		return Locale.getDefault().getLanguage();
	}
	
	/** Use this factory method to create a new instance of this fragment
	 * @return a new instance of fragment AboutFragment. */
	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	protected void loadContent() {
		String aboutText = getLoader().getAboutText();
		// The HTML writer is built with the device language from getLanguage. The resulting HTML
		// for the loader's about text is shown.
		String html = getLoader().createHtmlWriter(getLexicon(), getLanguage())
				.renderAbout(aboutText);
		
		getContentView().showHtml(html);
	}
	
	// Uses the lexicon as the configuration
	@Override
	protected AppConfig getAppConfig() {
		return getLexicon();
	}
}
