/*
 * Base fragment that gives lazy access to app-wide objects: lexicon, history, entry loader, audio
 * finder and style config. It reaches all of them through the host activity's application context
 * cast to LexiconApplication. The host activity must implement OnFragmentDestroyedListener; this
 * is checked in onAttach, and the listener is told when the fragment is destroyed.
 */
package app.reader.audio;

import android.app.Activity;

import app.dict.base.android.common.ui.NavigableFragment;
import app.lexicon.ui.EntryLoader;
import app.lexicon.ui.LexiconApplication;
import app.audio.AudioFinder;
import app.nav.history.History;
import app.dict.model.IndexBuilder;
import app.dict.config.DictionaryConfig;

import java.util.Locale;

public abstract class BaseFragment extends NavigableFragment {
	public interface OnFragmentDestroyedListener {
		void onFragmentDestroyed(BaseFragment fragment);
	}

	public void onDataLoaded() {
	}

	protected IndexBuilder lexicon;

	protected History history;

	private OnFragmentDestroyedListener destroyListener;

	/**
	 * Name of the shared preferences file in which subclasses store per-screen state, such as
	 * search text and list position.
	 */
	public static String PREFERENCES_NAME = "com.lexiquepro.com.temp";

	public void setLexicon(IndexBuilder lexicon) {
		this.lexicon = lexicon;
	}

	protected AudioFinder getAudioFinder() {
		return getAppComponent().getAudioFinder();
	}

	protected DictionaryConfig getStyles() {
		return getLexicon().getConfig();
	}

	/**
	 * Null while the fragment has no activity, because getLexiqueApplication then returns null.
	 */
	protected EntryLoader getAppComponent() {
		LexiconApplication lexiqueApp = getLexiqueApplication();
		if (lexiqueApp != null)
			return lexiqueApp.getLoader();
		return null;
	}

	protected History getHistory() {
		// Fetched from the application once and then cached in the field.
		if (this.history == null) {
			this.history = getLexiqueApplication().getSession();
		}
		return this.history;
	}

	protected String getLanguage() {
		// By default return the device language
		return Locale.getDefault().getLanguage();
	}

	protected IndexBuilder getLexicon() {
		// A lexicon passed through setLexicon is kept; the application's lexicon is used only when
		// none was set.
		if (this.lexicon == null) {
			this.lexicon = getLexiqueApplication().getLexicon();
		}
		return this.lexicon;
	}

	protected LexiconApplication getLexiqueApplication() {
		Activity activity = getActivity();
		// getActivity() is null before attach and after detach, so callers must handle a null
		// result.
		if (activity != null)
			return (LexiconApplication) activity.getApplicationContext();
		return null;
	}

	protected boolean hasLexicon() {
		// Calling this also fills the cached lexicon field when it is empty.
		return getLexicon() != null;
	}

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// This makes sure that the container activity has implemented
	    // the callback interface. If not, it throws an exception
	    try {
	    	this.destroyListener = (OnFragmentDestroyedListener) context;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(context.toString()
	                + " must implement OnFragmentDestroyedListener");
	    }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Notify the fragment's container that it is being destroyed
		this.destroyListener.onFragmentDestroyed(this);
	}
}
