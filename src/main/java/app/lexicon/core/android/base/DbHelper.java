package app.lexicon.core.android.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.lexicon.ui.LexiconApplication;
import app.settings.model.SearchConfig;
import app.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides the lexicon database. It ships as the asset "lexicon.db", which is copied to the
 * app's database folder (again after each install or update of the app) and opened there; its
 * tables are "entries" (one LIFT entry per row) and "search_words" (word, word_no_accents,
 * locations).
 */
public class DbHelper
{
    /**
     * Used both as the asset name and as the file name in the database folder.
     */
    private static final String DB_NAME = "lexicon.db";

    /**
     * Ranks of the search words: a word of the headword ranks highest and is written as a bare id
     * (whose rank is 10 by default); any other word of the entry's text ranks lower.
     */
    private static final int NAME_RANK = 10;
    /**
     * Must stay below NAME_RANK, so a word found in both the name and the text keeps the name rank
     * in addWords.
     */
    private static final int TEXT_RANK = 5;

    private final LexiconApplication app;
    private SQLiteDatabase database;


    /**
     * Constructs this object
     * @param app The application, whose assets and database folder hold the database
     */
    public DbHelper(LexiconApplication app)
    {
        this.app = app;
    }

    /**
     * Copies the database asset to the database folder, unless a copy made since the app was
     * installed or updated is there
     * @param context The context that owns the assets and the database folder
     * @return The database file
     */
    private File copyDatabase(Context context) throws Exception
    {
        File file = context.getDatabasePath(DB_NAME);
        // lastUpdateTime changes on each install or update, so a copy older than it is replaced
        // from the asset.
        long updateTime = context.getPackageManager()
            .getPackageInfo(context.getPackageName(), 0).lastUpdateTime;

        // A file modified at or after the update time is kept, so changes written to the
        // read-write database survive restarts until the next update.
        if (file.exists() && (file.lastModified() >= updateTime))
            return file;

        // FileOutputStream fails when the folder is missing, as it can be on a fresh install.
        file.getParentFile().mkdirs();
        InputStream input = context.getAssets().open(DB_NAME);

        try
        {
            // Opened inside the outer try, so the asset stream is closed even when the output file
            // cannot be created.
            OutputStream output = new FileOutputStream(file);

            try
            {
                byte[] buffer = new byte[8192];
                int count;

                // read returns -1 at the end of the asset; only the count bytes read in each pass
                // are written.
                while ((count = input.read(buffer)) != -1)
                    output.write(buffer, 0, count);
            }
            finally
            {
                output.close();
            }
        }
        finally
        {
            input.close();
        }

        return file;
    }

    /**
     * Opens the database, once
     * @param context The context that owns the assets and the database folder
     * @return The database, or null when it could not be copied or opened
     */
    private synchronized SQLiteDatabase openDatabase(Context context)
    {
        // Synchronized, so concurrent callers copy and open the file once. After a failure
        // database stays null and the next call tries again.
        if (database == null)
        {
            try
            {
                File file = copyDatabase(context);
                database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch (Exception ex)
            {
                // The error is only logged; callers see null.
                Log.e("Database", "Could not open " + DB_NAME + ": " + ex.getMessage());
            }
        }

        return database;
    }

    /**
     * Adds the words of a text to the word map with the given rank for an entry; a word keeps
     * the highest rank it gets for that entry
     * @param words The map of words to entry ids and ranks
     * @param text The text to split into words
     * @param id The entry id
     * @param rank The rank of the text's words
     */
    private void addWords(Map<String, Map<Integer, Integer>> words, String text, int id, int rank)
    {
        if (StringUtil.isEmpty(text))
            return;

        // Words are lowercased and normalized like the search term (see EntryLoader.searchEntries).
        String normalized = StringUtil.normalize(text.toLowerCase());

        // Splits on runs of anything that is not a letter, mark or digit, so combining marks stay
        // in their word; e.g. "well-known, 2" gives "well", "known" and "2".
        for (String word : normalized.split("[^\\p{L}\\p{M}\\p{N}]+"))
        {
            // A text that starts with a separator yields an empty first element.
            if (word.isEmpty())
                continue;

            Map<Integer, Integer> locations = words.get(word);

            if (locations == null)
            {
                // LinkedHashMap keeps entry ids in the order they were first met, which is the
                // order they are written to locations.
                locations = new LinkedHashMap<Integer, Integer>();
                words.put(word, locations);
            }

            Integer current = locations.get(id);

            // Keeps the higher rank: a word in both the name (10) and the text (5) of one entry
            // stays at 10.
            if ((current == null) || (current < rank))
                locations.put(id, rank);
        }
    }

    /**
     * Gets the database of the lexicon
     * @return The database, or null when it could not be opened
     */
    public SQLiteDatabase getDatabase()
    {
        return openDatabase(app);
    }

    /**
     * Fills "search_words" from the entries when it is empty, so that a lexicon that ships without
     * search words can still be searched. Each word of an entry's name, and of the text in its
     * XML, gets the entry's id in its locations, e.g. "3 7(5)".
     * @param indexing The indexing settings of the config
     * @param context The context that owns the database
     */
    public void buildIndex(SearchConfig indexing, Context context)
    {
        SQLiteDatabase db = openDatabase(context);

        if (db == null)
            return;

        // Created when absent, so the count query below does not fail on a lexicon that ships
        // without the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS search_words (word TEXT, word_no_accents TEXT, locations TEXT)");
        Cursor count = db.rawQuery("SELECT COUNT(*) FROM search_words", null);
        // A failed moveToFirst counts as not empty, which skips the rebuild.
        boolean empty = count.moveToFirst() && (count.getInt(0) == 0);
        count.close();

        if (!empty)
            return;

        // The whole index is gathered in memory before any row is written.
        Map<String, Map<Integer, Integer>> words = new LinkedHashMap<String, Map<Integer, Integer>>();
        Cursor cursor = db.rawQuery("SELECT id, name, xml FROM entries", null);

        while (cursor.moveToNext())
        {
            int id = cursor.getInt(0);
            addWords(words, cursor.getString(1), id, NAME_RANK);
            // The element text of the XML, without its tags and attributes
            String xml = cursor.getString(2);

            if (xml != null)
                addWords(words, xml.replaceAll("<[^>]*>", " "), id, TEXT_RANK);
        }

        cursor.close();
        // One transaction for all inserts: on an exception endTransaction runs without
        // setTransactionSuccessful and no word is kept.
        db.beginTransaction();

        try
        {
            for (Map.Entry<String, Map<Integer, Integer>> word : words.entrySet())
            {
                StringBuilder locations = new StringBuilder();

                for (Map.Entry<Integer, Integer> location : word.getValue().entrySet())
                {
                    if (locations.length() > 0)
                        locations.append(' ');

                    locations.append(location.getKey());

                    // Name-rank ids are written bare and others get their rank in parentheses,
                    // e.g. id 3 at rank 10 and id 7 at rank 5 give "3 7(5)".
                    if (location.getValue() != NAME_RANK)
                        locations.append('(').append(location.getValue()).append(')');
                }

                ContentValues values = new ContentValues();
                values.put("word", word.getKey());
                // The accent-free form is stored beside the word for searches that ignore accents.
                values.put("word_no_accents", StringUtil.removeAccents(word.getKey()));
                values.put("locations", locations.toString());
                db.insert("search_words", null, values);
            }

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }
}
