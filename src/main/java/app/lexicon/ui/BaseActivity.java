package app.lexicon.ui;

import android.content.SharedPreferences;

import app.shell.drawer.BaseDrawerActivity;
import app.shell.drawer.ProgressReporter;
import app.dict.model.IndexBuilder;
import app.dict.config.DictionaryConfig;

/**
 * Base activity class for dictionary app
 */
public class BaseActivity extends BaseDrawerActivity
{
    private IndexBuilder lexicon;


    /**
     * Gets the configuration of the lexicon
     * @return The configuration object
     */
    protected DictionaryConfig getConfig()
    {
        return getLexicon().getConfig();
    }

    /**
     * Gets the entry loader
     * @return The loader object
     */
    protected EntryLoader getLoader()
    {
        return getApp().getLoader();
    }

    /**
     * Gets the lexicon model
     * @return The model object
     */
    protected IndexBuilder getLexicon()
    {
        // The lexicon is fetched from the application once and cached; it stays null until the
        // splash task stores a loaded lexicon, so a call before then retries on each access.
        if (lexicon == null)
            setProject(lexicon = getApp().getLexicon());

        return lexicon;
    }

    /**
     * Gets the reference to the application class
     * @return The application object
     */
    protected LexiconApplication getApp()
    {
        return (LexiconApplication)getApplicationContext();
    }

    /**
     * Gets whether the lexicon data is initialized
     * @return TRUE when data is ready; otherwise, FALSE
     */
    protected boolean isLexiconReady()
    {
        // Readiness means entries exist, not just that a lexicon object is present; before the
        // splash task stores one there is no lexicon, which is not ready.
        return (getLexicon() != null) && getLexicon().hasEntries();
    }


    // BaseDrawerActivity Overrides
    // ----------------------------------------------------------------------


    /**
     * Gets the store object from the entry loader
     * @return The store object
     */
    @Override
    protected ProgressReporter getProgressReporter()
    {
        // The toolbar comes from the loader's store, so the loader is created on first call if
        // needed.
        return getLoader().getStore();
    }

    /**
     * Gets the app settings
     * @return The preferences interface
     */
    @Override
    protected SharedPreferences getPreferences()
    {
        return getApp().getPreferences();
    }
}
