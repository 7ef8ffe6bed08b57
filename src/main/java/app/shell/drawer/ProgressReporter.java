package app.shell.drawer;

import android.content.Context;
import android.os.Environment;

import app.core.TextIo;
import app.dict.base.android.common.files.PathResolver;
import app.dict.base.android.common.files.SearchFolder;
import app.dict.base.core.common.utils.PathUtil;
import app.dict.model.IndexBuilder;
import app.settings.model.MediaType;
import app.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The store of the loaded lexicon. It reads the text assets (the config, the index files, the
 * about text) and keeps, per media type, an index of the media files found in the search folders
 * of the device, which the audio finder searches. Indexing stops for good once stop() is called.
 */
public class ProgressReporter extends TextIo {
    /**
     * How deep the folder walk of buildIndex descends below each search folder.
     */
    private static final int MAX_DEPTH = 6;

    private final Context context;
    /**
     * Per media type, the folders in which files of the type were found.
     */
    private final Map<MediaType, List<String>> fileLists = new HashMap<>();
    /**
     * Per media type, the lower-case file names of the indexed files with their paths.
     */
    private final Map<MediaType, Map<String, String>> indexes = new HashMap<>();
    /**
     * This is volatile because stop() may run on another thread while a walk is in progress; the
     * walk checks it before each file.
     */
    private volatile boolean stopped = false;

    public ProgressReporter(Context context) {
        this.context = context;
    }

    /**
     * Finds the asset whose name is the given one plus an extension, e.g. "about" gives
     * "about.txt"; the name itself counts when it exists without one.
     */
    private String findAssetName(String name) {
        int slash = name.lastIndexOf('/');
        String folder = (slash >= 0) ? name.substring(0, slash) : "";
        String baseName = name.substring(slash + 1);
        try {
            String[] assetNames = context.getAssets().list(folder);
            if (assetNames != null) {
                for (String assetName : assetNames) {
                    // Only a name followed by a dot matches, so "about" finds "about.txt" but not
                    // "aboutus.txt". The first match in list order wins.
                    if (assetName.equals(baseName) || assetName.startsWith(baseName + "."))
                        return PathResolver.joinPath(folder, assetName);
                }
            }
        } catch (IOException ex) {
            // an unlisted folder has no such asset
        }
        return null;
    }

    private boolean isMediaFile(MediaType type, String fileName) {
        // A name without a dot gives index 0, so the whole name is taken as the extension. For
        // example, "Song.MP3" gives "mp3".
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        List<String> extensions = (type == MediaType.VIDEO)
                ? Arrays.asList("mp4", "3gp", "webm", "mkv")
                : Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "opus");
        return extensions.contains(extension);
    }

    /**
     * The depth of the search folder itself is 0, so folders down to MAX_DEPTH levels below it are
     * listed.
     */
    private void indexFolder(MediaType type, File folder, int depth, Map<String, String> index) {
        File[] files = folder.listFiles();
        // An unreadable or missing folder yields null and is skipped.
        if (files == null)
            return;
        for (File file : files) {
            if (stopped)
                return;
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH)
                    indexFolder(type, file, depth + 1, index);
            } else if (isMediaFile(type, file.getName())) {
                String key = file.getName().toLowerCase(Locale.ROOT);
                // The first file found under a name keeps it. Search folders are walked in order,
                // so an earlier folder wins over a later one.
                if (!index.containsKey(key))
                    index.put(key, file.getPath());
            }
        }
    }

    /**
     * Reads an asset as UTF-8 text.
     * @param name the asset path
     * @param scanExtension true to read the asset named name plus any extension
     * @return the text, or null when there is no such asset
     */
    public StringBuilder readAsset(String name, boolean scanExtension) {
        String assetName = scanExtension ? findAssetName(name) : name;
        if (assetName == null)
            return null;
        StringBuilder text = new StringBuilder();
        try {
            InputStream input = context.getAssets().open(assetName);
            try {
                Reader reader = new InputStreamReader(input, "UTF-8");
                char[] buffer = new char[4096];
                int count;
                while ((count = reader.read(buffer)) != -1)
                    text.append(buffer, 0, count);
            } finally {
                // The stream is closed even if decoding fails.
                input.close();
            }
        } catch (IOException ex) {
            // Any read error, even after part of the text is read, gives null rather than a
            // partial text.
            return null;
        }
        return text;
    }

    /**
     * Reads an asset as text; a name without a dot is read with any extension.
     */
    public String readAssetText(String name) {
        return readTextOrNull(name);
    }

    @Override
    public StringBuilder readTextFromSource(String filename, boolean plainName) {
        return readAsset(filename, plainName);
    }

    /**
     * Attaches the lexicon whose media the store serves from now on; the media index of the
     * previous one is dropped and built again on demand.
     */
    public void attach(IndexBuilder lexicon) {
        // Both caches are cleared so the next lookup rebuilds them from the current folders.
        fileLists.clear();
        indexes.clear();
    }

    /**
     * Stops the media indexing: a running walk ends, and no index is built any more.
     */
    public void stop() {
        stopped = true;
    }

    public List<String> getFileList(MediaType type) {
        List<String> list = fileLists.get(type);
        if (list == null) {
            list = new ArrayList<>();
            fileLists.put(type, list);
        }
        return list;
    }

    /**
     * The folders searched for media: the app's own external folder, the external storage and its
     * download folder.
     */
    public List<SearchFolder> getSearchFolders() {
        List<SearchFolder> folders = new ArrayList<>();
        // getExternalFilesDir returns null when external storage is unavailable, in which case
        // that folder is skipped.
        File appFolder = context.getExternalFilesDir(null);
        if (appFolder != null)
            folders.add(new SearchFolder(appFolder.getPath()));
        // This is always added, so the list is never empty; findInDownloadPath relies on that.
        folders.add(new SearchFolder(Environment.getExternalStorageDirectory().getPath()));
        folders.add(new SearchFolder(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath()));
        return folders;
    }

    /**
     * The local folder of a download path: the first search folder that has it, or else the one
     * in the first search folder, where downloads go.
     */
    public String findInDownloadPath(String downloadPath) {
        List<SearchFolder> folders = getSearchFolders();
        for (SearchFolder folder : folders) {
            String path = PathResolver.joinPath(folder.getPath(), downloadPath);
            if (PathUtil.folderExists(path))
                return path;
        }
        // If no search folder has the path yet, it falls back to the app's own folder when one
        // exists, otherwise to the external storage.
        return PathResolver.joinPath(folders.get(0).getPath(), downloadPath);
    }

    public boolean isIndexed(MediaType type) {
        return indexes.containsKey(type);
    }

    /**
     * Walks the search folders and indexes the files of the media type. A walk cut short by
     * stop() leaves the type unindexed.
     */
    public void buildIndex(MediaType type) {
        if (stopped)
            return;
        Map<String, String> index = new HashMap<>();
        for (SearchFolder folder : getSearchFolders())
            indexFolder(type, new File(folder.getPath()), 0, index);
        // A walk cut short is discarded rather than stored, so isIndexed stays false and no
        // partial index is ever searched.
        if (!stopped)
            indexes.put(type, index);
    }

    /**
     * Looks for the file in each folder of the list.
     * @return the path of the first hit, or null
     */
    public String findFileInList(String fileName, List<String> folders) {
        for (String folder : folders) {
            String path = PathResolver.joinPath(folder, fileName);
            if (PathUtil.fileExists(path))
                return path;
        }
        return null;
    }

    /**
     * Looks the file name up, ignoring case, in the indexes of all media types.
     * @return the path, or null
     */
    public String searchWholeIndex(String fileName) {
        if (StringUtil.isEmpty(fileName))
            return null;
        String key = fileName.toLowerCase(Locale.ROOT);
        // HashMap iteration order is unspecified, so if several types index the same name, which
        // path is returned is not fixed.
        for (Map<String, String> index : indexes.values()) {
            String path = index.get(key);
            if (path != null)
                return path;
        }
        return null;
    }

    public void addFolderToList(List<String> folders, String folder) {
        // Empty names and duplicates are ignored, which keeps the list's order of first insertion.
        if (StringUtil.isNotEmpty(folder) && !folders.contains(folder))
            folders.add(folder);
    }
}
