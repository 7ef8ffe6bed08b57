package app.lexicon.ui;

import app.lexicon.core.android.base.DbHelper;
import app.lexicon.core.android.base.Loader;
import app.lexicon.core.android.base.Resolver;
import app.nav.history.History;
import app.shell.drawer.CoreApplication;
import app.dict.model.IndexBuilder;

/**
 * This is the "global application object" for the app, which is the first
 * bit of code that runs.  It simply creates the model objects and holds
 * references to them so that they can be accessed from anywhere.
 */
public class LexiconApplication
    extends CoreApplication
{
    private DbHelper dbHelper = null;
    private Resolver resolver = null;
    private EntryLoader loader = null;
    private IndexBuilder lexicon = null;
    private History session = null;


    // Accessors
    // ----------------------------------------------------------------------


    /**
     * Gets the session object
     * @return The session object instance
     */
    public History getSession()
    {
        return session;
    }

    /**
     * Gets the lexicon model
     * @return The lexicon model reference
     */
    public IndexBuilder getLexicon()
    {
        return lexicon;
    }

    /**
     * Gets the loader that loads data from the source format
     * into the lexicon model
     * @return The loader object reference (probably a singleton)
     */
    public EntryLoader getLoader()
    {
        // Created lazily on first request and reused afterwards.
        if (loader == null)
            loader = new EntryLoader(this);

        return loader;
    }

    /**
     * Sets the lexicon model
     * @param value The lexicon model object
     */
    public void setLexicon(IndexBuilder value)
    {
        // Order matters: the field is set before the base class is told, a fresh session replaces
        // the old one, and the loader is only updated if it already exists, so this does not
        // create one.
        lexicon = value;
        attachLexicon(value);
        session = new History();

        EntryLoader currentLoader = loader;

        if (currentLoader != null)
            currentLoader.setLexicon(lexicon);
    }


    // Base Overrides
    // ----------------------------------------------------------------------


    /**
     * Gets the database helper object
     * @return The helper object, which wraps the database connection
     */
    @Override
    public DbHelper getDbHelper()
    {
        return dbHelper;
    }

    /**
     * Gets the loader (used by the base class)
     * @return The loader object
     */
    @Override
    public Loader getBaseLoader()
    {
        return getLoader();
    }

    /**
     * Returns a resolver for relative and absolute URIs, which maps directly
     * to the DB identifiers
     * @return The resolver object
     */
    @Override
    public Resolver getResolver()
    {
        return resolver;
    }


    // Android Application Overrides
    // ----------------------------------------------------------------------


    /**
     * This method is called before anything else is executed - it creates the
     * object references to global model classes.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        // Bind common model objects here
        dbHelper = new DbHelper(this);
        // Built from the app configuration after the base class has initialized it.
        resolver = new Resolver(getAppConfig());
    }
}
