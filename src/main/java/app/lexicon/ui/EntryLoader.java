package app.lexicon.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.lexicon.core.android.base.Loader;
import app.audio.AudioFinder;
import app.core.TextIo;
import app.core.AppBase;
import app.core.AppConfig;
import app.lexicon.core.shared.common.util.Registry;
import app.util.StringUtil;
import app.xml.XmlParser;
import app.dict.model.Article;
import app.dict.model.CrossReference;
import app.dict.model.EntryIndex;
import app.dict.model.EntryPart;
import app.dict.model.IndexBuilder;
import app.dict.model.IndexType;
import app.dict.model.SearchQuery;
import app.dict.model.Section;
import app.dict.model.Sense;
import app.dict.config.StyleBuilder;
import app.dictionary.html.DictionaryHtmlWriter;
import app.lexicon.loader.LineDataReader;
import app.lexicon.loader.xml.ParserTask;
import lift.element.LiftHandlerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class loads the list of entries from the DB and handles reading indexes
 * and entries (as requested by the lexicon model).
 */
public class EntryLoader
    extends Loader
{
    private final LexiconApplication app;
    private IndexBuilder lexicon;
    private LiftHandlerFactory liftParser;
    private AudioFinder audioFinder;


    /**
     * Constructs this object
     * @param context The app context (used to load file content)
     */
    public EntryLoader(Context context)
    {
        super(context);
        // The loader reads the lexicon from the application at construction, which is null before
        // the splash task finishes; loadLexicon replaces it.
        this.app = (LexiconApplication) context.getApplicationContext();
        this.lexicon = app.getLexicon();
    }

    /**
     * Gets the parser object used for expanding LIFT XML code
     * @return The parser object
     */
    private LiftHandlerFactory getLiftParser()
    {
        // The parser is bound to the lexicon at creation; setLexicon clears it so the next call
        // binds the new lexicon.
        if (liftParser == null)
        {
            liftParser = new LiftHandlerFactory();
            liftParser.setProject(getLexicon());
        }

        return liftParser;
    }

    /**
     * Loads the configuration file
     * @return TRUE if the configuration file as found and read; otherwise, FALSE
     */
    private boolean loadConfigFile()
    {
        boolean result = false;
        ParserTask reader = new ParserTask();
        reader.setLexicon(lexicon);

        String configFileName = findConfigAsset();

        if (StringUtil.isEmpty(configFileName))
        {
            reportError("Configuration file not found");
        }
        else
        {
            // A name without a dot, such as "Config", lets the store scan for an extension.
            boolean scanExtension = !configFileName.contains(".");
            StringBuilder fileText = getStore().readAsset(configFileName, scanExtension);

            if (fileText != null)
            {
                try
                {
                    InputStream inputStream = new ByteArrayInputStream(fileText.toString().getBytes("UTF-8"));

                    try
                    {
                        reader.setInput(inputStream);
                        if (!reader.parse())
                            throw new IOException(reader.getError());
                    }
                    finally
                    {
                        inputStream.close();
                    }

                    result = true;
                }
                catch (IOException exception)
                {
                    reportError("Could not process file: " + configFileName);
                }
            }

            // The store is attached and indexing run even when the file could not be read, as long
            // as a config name was found.
            getStore().attach(lexicon);

            if (getSettings().getIndexing().isEnabled())
                app.getDbHelper().buildIndex(getSettings().getIndexing(), app);
        }

        // Diagnostics are logged in every case, including when no config file exists.
        Registry.INSTANCE.log(lexicon.getConfig().getDiagnostics());
        return result;
    }

    /**
     * Loads the root entries from the database
     */
    private void loadEntries()
    {
        int index = 0;
        // Requires a primary entry already set by the config; otherwise the exception is caught
        // below and no entries load.

        try
        {
            String primaryLang = lexicon.getPrimaryEntry().getCode();
            SQLiteDatabase db = getDatabase();

            if (db != null)
            {
                String query = "SELECT id, name, homonym_index, type, num_senses FROM entries";
                Cursor cursor = db.rawQuery(query, null);
                int count = cursor.getCount();

                if (count > 0)
                {
                    cursor.moveToFirst();

                    do
                    {
                        int entryIndex = cursor.getInt(cursor.getColumnIndex("id"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        int senseIndex = cursor.getInt(cursor.getColumnIndex("homonym_index"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        int senseCount = cursor.getInt(cursor.getColumnIndex("num_senses"));
                        // Each entry is keyed by its database id as text; homonym_index goes into
                        // the sense count and type 2 marks a valued entry.
                        Sense entry = lexicon.addEntry(Integer.toString(entryIndex));
                        entry.setIndex(entryIndex);
                        entry.getExtras().addValue(primaryLang, name);
                        entry.setSenseCount(senseIndex);
                        entry.setValued(type == 2);

                        if (senseCount > 0)
                        {
                            // Senses get consecutive levels across all entries: if the first entry
                            // has 2 senses and the second has 3, the levels are 0-1 and 2-4.
                            for (int n = 0; n < senseCount; n++)
                            {
                                Article sense = entry.addSubsense();
                                lexicon.getSenses().add(sense);
                                sense.setLevel(index++);
                            }
                        }
                    }
                    while (cursor.moveToNext());
                }

                cursor.close();
                // Runs only after all rows are added, and only when the database opened.
                lexicon.collectTopEntries();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the lexicon XML content into an empty entry object
     * @param entry The entry object that will hold the details
     * @return TRUE if successful; otherwise, FALSE
     */
    private boolean loadEntryXml(Sense entry)
    {
        boolean result = false;
        Cursor cursor = null;

        try
        {
            SQLiteDatabase db = getDatabase();

            if (db != null)
            {
                String query = "SELECT xml FROM entries WHERE id = " + entry.getIndex();
                cursor = db.rawQuery(query, null);
                int count = cursor.getCount();

                if (count > 0)
                {
                    cursor.moveToFirst();
                    int xmlIndex = cursor.getColumnIndex("xml");
                    String xml;

                    // Binary lexicons store the XML compressed in a blob; otherwise it is plain
                    // text.
                    if (getLexicon().isBinary())
                        xml = TextIo.decompressBytes(cursor.getBlob(xmlIndex));
                    else
                        xml = cursor.getString(xmlIndex);

                    // For FLEX XHTML the raw markup is kept as the label and the entry marked
                    // deprecated, which later stops indexEntry from reloading it. Other output
                    // modes leave the result false.
                    switch (lexicon.getOutputMode())
                    {
                        case LIFT:
                            result = parseLiftXml(xml);
                            break;

                        case FLEX_XHTML:
                            entry.setLabel(xml);
                            entry.setDeprecated(true);
                            result = true;
                            break;
                    }
                }

                cursor.close();
            }
        }
        catch (Exception ex)
        {
            reportError("Could not load entry: " + ex.getMessage());

            if (cursor != null)
                cursor.close();
        }

        return result;
    }

    /**
     * Reads a file from the directory
     * @param fileName The name of the file
     * @return The resulting string reference
     */
    private String readFileText(String fileName)
    {
        String result = null;

        // Binary lexicons read assets as text through the store; text lexicons read raw content
        // without an extension scan.
        if (lexicon.isBinary())
        {
            result = getStore().readAssetText(fileName);
        }
        else
        {
            StringBuilder fileText = getStore().readAsset(fileName, false);

            if (fileText != null)
                result = fileText.toString();
        }

        return result;
    }

    /**
     * Indexes a list of child objects of an entry
     * @param items The list of children
     */
    private void indexChildren(List<EntryPart> items)
    {
        for (EntryPart item : items)
        {
            if (item instanceof CrossReference)
            {
                CrossReference xref = (CrossReference)item;
                Sense entry = xref.getTargetSense();

                if (entry != null)
                    indexEntry(entry);
            }
        }
    }

    /**
     * Scans an entry for senses that must be indexed
     * @param entry The entry to scan
     */
    private void indexSenses(Sense entry)
    {
        // The entry is flagged before its children are walked, so cross-references back to it do
        // not recurse forever.
        entry.setRare(true);

        if (entry.hasPrimaryDefs())
            indexChildren(entry.getPrimaryDefs());

        if (entry.hasSubsenses())
        {
            for (Article article : entry.getSubsenses())
            {
                if (article.hasItems())
                    indexChildren(article.getItems());
            }
        }

        if (entry.hasSecondaryDefs())
            indexChildren(entry.getSecondaryDefs());
    }

    /**
     * Parses LIFT XML into a list of entry objects
     * @param xml The LIFT XML that will be deserialized into a list of entry objects
     * @return TRUE if successful; otherwise, FALSE
     */
    private boolean parseLiftXml(String xml)
    {
        boolean result = false;
        // Indexing is switched off before every LIFT parse and not switched back on here.
        lexicon.setIndexEnabled(false);

        try
        {
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));

            try
            {
                XmlParser parser = getLiftParser();
                parser.setInput(inputStream);

                result = parser.parse();

                if (!result)
                {
                    reportError("Error parsing LIFT: " + parser.getError());
                    Log.e("LIFT Parser", getErrorDetail());
                }
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (IOException ex)
        {
            reportError("Could not process LIFT XML: " + ex.getMessage());
            Log.e("LIFT Parser", getErrorDetail());
        }

        return result;
    }

    /**
     * Returns the configuration file name from the assets collection
     * @return The first file found with the name "Config" or "Config.xml"
     */
    private String findConfigAsset()
    {
        String result = "";

        try
        {
            AssetManager assetManager = app.getAssets();

            if (assetManager != null)
            {
                String[] fileNames = assetManager.list("");

                if (fileNames != null)
                {
                    for (String assetName : fileNames)
                    {
                        // Only the asset root is searched; the first of "Config.xml" or "Config"
                        // in listing order wins. An empty result means none was found or listing
                        // failed.
                        if (assetName.equals("Config.xml") ||
                            assetName.equals("Config"))
                        {
                            result = assetName;
                            break;
                        }
                    }
                }
            }
        }
        catch (IOException ex) {}

        return result;
    }

    /**
     * Builds the name of an index file based on the
     * specified index definition
     * @param index The index object that holds detail about
     * the content and source of the information
     * @return The file name
     */
    private String buildIndexFileName(EntryIndex index)
    {
        // For example, entry "en" gives "lexicon-en.idx" for text data and "lexicon-en" for binary
        // data.
        String result = "lexicon-" + index.getEntry().getCode();

        if (!lexicon.isBinary())
            result += ".idx";

        return result;
    }

    /**
     * Gets the configuration object
     * @return The config object
     */
    private AppBase getSettings()
    {
        return lexicon.getConfig();
    }

    /**
     * Gets the lexicon model
     * @return The model object
     */
    public IndexBuilder getLexicon()
    {
        return lexicon;
    }

    /**
     * Loads entries into the lexicon model
     * @param name The language name
     * @return The lexicon model object
     */
    public IndexBuilder loadLexicon(String name)
    {
        // Always starts from a fresh model; config must load before entries because loadEntries
        // reads the primary entry it defines.
        this.lexicon = new IndexBuilder();
        // The cached LIFT parser is bound to the previous model, so it is rebuilt for this one.
        liftParser = null;
        lexicon.setLanguage(name);
        loadConfigFile();
        initialize();
        loadEntries();
        StyleBuilder.applyEntries(lexicon);

        return lexicon;
    }

    /**
     * Applies the results from a section scanned in the main directory
     * @param entryIndex The lookup definition
     * @param section The section containing paragraph details
     */
    public void applyIndexResult(EntryIndex entryIndex, Section section)
    {
        lexicon.resolveCrossRefs(entryIndex, section);

        if (section.hasSubsenses())
        {
            for (Article sense : section.getSubsenses())
            {
                Sense entry = sense.getOwner();

                if (entry != null)
                    indexEntry(entry);
            }
        }

        if (section.hasSenses())
        {
            for (Sense sense : section.getSenses())
            {
                if (sense != null)
                    indexEntry(sense);
            }
        }
    }

    /**
     * This method performs additional parsing over a fully parsed entry
     * @param entry The entry object that was deserialized from an XML file
     */
    public void indexEntry(Sense entry)
    {
        if (!entry.isDeprecated())
        {
            loadEntryXml(entry);

            // A valued entry also loads the entry at its sort index, unless that entry is already
            // deprecated.
            if (entry.isValued() && (entry.getSortIndex() > -1))
            {
                Sense sameEntry = lexicon.getEntry(entry.getSortIndex());

                if (sameEntry != null)
                {
                    if (!sameEntry.isDeprecated())
                        loadEntryXml(sameEntry);
                }
            }
        }

        // Senses are scanned at most once per entry, because indexSenses flags the entry as rare
        // first.
        if (!entry.isRare())
            indexSenses(entry);
    }

    /**
     * Loads the summary information from an entry
     * @param entry The entry object that was deserialized from an XML file
     */
    public void loadSummary(Sense entry)
    {
        boolean showPrimaryLang =
            getLexicon().getOptions().getSettings().getBoolean("summary-gloss-part-of-speech");
        String summaryText = entry.buildGloss(getLexicon().getEntryList(), showPrimaryLang);

        // The database is queried only when no gloss can be built from the entry in memory.
        if (StringUtil.isEmpty(summaryText))
        {
            try
            {
                SQLiteDatabase db = getDatabase();

                if (db != null)
                {
                    String query = "SELECT id, name, homonym_index, summary FROM entries WHERE id=" + entry.getIndex();
                    Cursor cursor = db.rawQuery(query, null);
                    int count = cursor.getCount();

                    if (count > 0)
                    {
                        cursor.moveToFirst();
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String primaryLang = lexicon.getPrimaryEntry().getCode();
                        entry.getExtras().putValue(primaryLang, name);
                        entry.setSenseCount(cursor.getInt(cursor.getColumnIndex("homonym_index")));
                        int summaryIndex = cursor.getColumnIndex("summary");

                        if (getLexicon().isBinary())
                            summaryText = TextIo.decompressBytes(cursor.getBlob(summaryIndex));
                        else
                            summaryText = cursor.getString(summaryIndex);

                        entry.setGlossCache(summaryText);
                    }
                    cursor.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Loads the index file content into the specified index
     * @param entryIndex The entry index of the lexicon
     */
    public void loadIndexEntries(EntryIndex entryIndex)
    {
        LineDataReader parser = new LineDataReader(lexicon);
        String fileName = buildIndexFileName(entryIndex);

        // FLEX XHTML lexicons always treat the index as an entry index, whatever type it had.
        if (lexicon.isFlexXhtml())
            entryIndex.setType(IndexType.ENTRY_INDEX);

        String fileText = readFileText(fileName);

        // A missing index file is skipped without reporting an error.
        if (fileText != null)
        {
            try
            {
                InputStream inputStream = new ByteArrayInputStream(fileText.getBytes("UTF-8"));

                try
                {
                    parser.load(entryIndex, inputStream);
                }
                finally
                {
                    inputStream.close();
                }
            }
            catch (IOException ex)
            {
                reportError("Could not process index: " + fileName);
                Log.e("Index Parser", getErrorDetail());
            }
        }
    }

    /**
     * Searches through all database entries and locates an entry
     * that matches
     * @param search The search object with the term to find and whether exact or infix
     * @return A list with all entries that could match the search term
     */
    public List<Sense> searchEntries(SearchQuery search)
    {
        List<Sense> result = new ArrayList<Sense>();

        try
        {
            SQLiteDatabase db = getDatabase();

            if (db != null)
            {
                // Non-exact searches drop accents and use the accent-free column; the term is
                // always lowercased and normalized first.
                String term = StringUtil.normalize(search.getTerm().toLowerCase());

                if (!search.isExact())
                    term = StringUtil.removeAccents(term);

                String column = (search.isExact() ? "word" : "word_no_accents");
                String query = "SELECT " + column + ", locations FROM search_words ";
                String[] args;

                // Word-boundary search needs a full match; otherwise the term may appear anywhere,
                // e.g. "an" matches "band".
                if (search.isWordBoundary())
                {
                    query += "WHERE " + column + " = ?";
                    args = new String[] { term };
                }
                else
                {
                    query += "WHERE " + column + " LIKE ?";
                    args = new String[] { "%" + term + "%" };
                }

                Cursor cursor = db.rawQuery(query, args);
                int count = cursor.getCount();

                if (count > 0)
                {
                    cursor.moveToFirst();
                    Map<Integer, Integer> values = new HashMap<Integer, Integer>();

                    // Text string pattern for index + rank value
                    Pattern pattern = Pattern.compile("(\\d+)\\((\\d+)\\)");

                    do
                    {
                        String locations =
                            cursor.getString(cursor.getColumnIndex("locations"));

                        if (StringUtil.isNotEmpty(locations))
                        {
                            List<String> fragments = StringUtil.split(locations, ' ');

                            for (String fragment : fragments)
                            {
                                Integer entryIndex, rankValue;
                                Matcher matcher = pattern.matcher(fragment);

                                // A fragment like "42(7)" gives entry 42 with rank 7; a bare "42"
                                // gets rank 10. A fragment that is neither throws, and the outer
                                // catch then returns an empty list.
                                if (matcher.find())
                                {
                                    entryIndex = Integer.valueOf(matcher.group(1));
                                    rankValue = Integer.valueOf(matcher.group(2));
                                }
                                else
                                {
                                    entryIndex = Integer.valueOf(fragment);
                                    rankValue = 10;
                                }

                                // When an entry appears more than once, its highest rank is kept.
                                if (values.containsKey(entryIndex))
                                {
                                    if (values.get(entryIndex) >= rankValue)
                                        continue;
                                }

                                values.put(entryIndex, rankValue);
                            }
                        }
                    }
                    while (cursor.moveToNext());

                    List<Map.Entry<Integer, Integer>> finalList =
                        new ArrayList<Map.Entry<Integer, Integer>>(values.entrySet());

                    // Highest rank first, then by entry index
                    Collections.sort(finalList, new Comparator<Map.Entry<Integer, Integer>>()
                    {
                        @Override
                        public int compare(Map.Entry<Integer, Integer> o1,
                            Map.Entry<Integer, Integer> o2)
                        {
                            int cmpValue = o1.getValue().compareTo(o2.getValue());

                            if (cmpValue == 0)
                                return o1.getKey().compareTo(o2.getKey());

                            // Negated so higher ranks sort first; equal ranks then sort by
                            // ascending entry index.
                            return -cmpValue;
                        }
                    });

                    for (Map.Entry<Integer, Integer> entry : finalList)
                    {
                        // Indexes with no loaded entry are dropped.
                        Sense sense = getLexicon().getEntry(entry.getKey());

                        if (sense != null)
                            result.add(sense);
                    }
                }
                cursor.close();
            }
        }
        catch (Exception ex) {}

        return result;
    }

    /**
     * Sets the lexicon model
     * @param value The lexicon model object
     */
    public void setLexicon(IndexBuilder value)
    {
        // Notifies the base class and drops the cached parser so it is rebuilt for the new
        // lexicon.
        lexicon = value;
        onLexiconChanged(value);
        liftParser = null;
    }


    // Base class overrides
    // ----------------------------------------------------------------------


    /**
     * Gets the lexicon model (used by the base class)
     * @return The model instance
     */
    @Override
    protected AppConfig getLexiconModel()
    {
        return lexicon;
    }

    /**
     * Initializes the base entry loader
     */
    @Override
    public void initialize()
    {
        super.initialize();
    }

    /**
     * Gets the audio finder
     * @return The finder object
     */
    public AudioFinder getAudioFinder()
    {
        // Created once on first use with the current store.
        if (audioFinder == null)
            audioFinder = new AudioFinder(app, getStore());

        return audioFinder;
    }

    /**
     * Gets a new instance to load HTML code from the XML
     * @param owner The lexicon model
     * @param languageCode The language code passed to the writer
     * @return The writer instance
     */
    public DictionaryHtmlWriter createHtmlWriter(IndexBuilder owner, String languageCode)
    {
        DictionaryHtmlWriter result = new DictionaryHtmlWriter(languageCode);
        result.setDataSource(owner);
        result.setAudioFileNames(getAudioFiles());

        return result;
    }
}
