package app.lexicon.core.android.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.core.AppConfig;
import app.dict.model.IndexBuilder;
import app.shell.drawer.CoreApplication;
import app.shell.drawer.ProgressReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the loaders that read a lexicon into its model: it owns the asset store and the
 * database handle of the loaded lexicon and keeps the last error that loading reported.
 */
public abstract class Loader
{
    private final Context context;
    private ProgressReporter store;
    private SQLiteDatabase database;
    private List<String> audioFiles;
    /**
     * Starts as "", the value meaning no error was reported.
     */
    private String errorDetail = "";


    /**
     * Constructs this object
     * @param context The app context (used to reach the assets and the database helper)
     */
    public Loader(Context context)
    {
        this.context = context;
    }

    /**
     * Gets the lexicon model that is being loaded
     * @return The model instance
     */
    protected abstract AppConfig getLexiconModel();

    /**
     * Prepares the loader for reading entries: opens the lexicon database, so that it is ready
     * before the entries are read.
     */
    public void initialize()
    {
        // The result is ignored; the call only opens and caches the handle. A failure leaves it
        // null, and later calls to getDatabase try again.
        getDatabase();
    }

    /**
     * Gets the store that reads the lexicon's assets and indexes its media files
     * @return The store object, created on first use
     */
    public ProgressReporter getStore()
    {
        // Created on first use from the context given to the constructor.
        if (store == null)
            store = new ProgressReporter(context);

        return store;
    }

    /**
     * Records an error of the loading process; the last one is kept
     * @param message The error text
     */
    public void reportError(String message)
    {
        errorDetail = message;
        Log.e("Loader", message);
    }

    /**
     * Gets the last error that was reported
     * @return The error text, or "" when none was reported
     */
    public String getErrorDetail()
    {
        return errorDetail;
    }

    /**
     * Gets the database of the loaded lexicon, opening it on first use
     * @return The database, or null when it could not be opened
     */
    public SQLiteDatabase getDatabase()
    {
        if (database == null)
        {
            // The application context must be a CoreApplication, or the cast throws
            // ClassCastException.
            CoreApplication app = (CoreApplication)context.getApplicationContext();
            // Only a non-null handle stays cached; null makes the next call ask the helper again.
            database = app.getDbHelper().getDatabase();
        }

        return database;
    }

    /**
     * Called when another lexicon model replaces the loaded one; the store is attached to it
     * @param lexicon The new lexicon model
     */
    public void onLexiconChanged(IndexBuilder lexicon)
    {
        getStore().attach(lexicon);
    }

    /**
     * Gets the names of the files in the asset root, against which the HTML writer resolves the
     * images and sounds that the texts refer to by file name
     * @return The file names (empty when the assets cannot be listed)
     */
    public List<String> getAudioFiles()
    {
        // Listed once; after a listing error the empty list is cached and the assets are not
        // listed again.
        if (audioFiles == null)
        {
            audioFiles = new ArrayList<String>();

            try
            {
                // "" lists the entries of the asset root only; files inside subfolders are not
                // listed by name.
                String[] names = context.getAssets().list("");

                if (names != null)
                    audioFiles.addAll(Arrays.asList(names));
            }
            catch (IOException ex)
            {
                reportError("Could not list the assets: " + ex.getMessage());
            }
        }

        return audioFiles;
    }

    /**
     * Gets the text of the lexicon's about page, from the asset "about" (any extension, such as
     * "about.txt"); the HTML writer renders it line by line
     * @return The about text, or "" when there is none
     */
    public String getAboutText()
    {
        StringBuilder text = getStore().readAsset("about", true);
        return (text != null) ? text.toString() : "";
    }
}
