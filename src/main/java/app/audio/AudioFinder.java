/*
 * Locates an audio file by trying three places in turn: the file list kept by the
 * ProgressReporter, then the source's download folder under each search folder, then a search of
 * the whole index. findAudioFile drives this order. When it finds a file, it adds that file's
 * parent folder to the list so later lookups can match there first. The folderSearchEnabled flag
 * is state shared across calls. searchFolders clears it when none of the source folders exist, and
 * resolveFolder or setFolderSearchEnabled set it again.
 */
package app.audio;

import android.content.Context;
import android.util.Log;

import app.shell.drawer.ProgressReporter;
import app.dict.base.android.common.files.PathResolver;
import app.dict.base.android.common.files.SearchFolder;
import app.settings.model.MediaType;
import app.settings.model.Source;
import app.dict.base.core.common.utils.PathUtil;
import app.util.StringUtil;

import java.util.List;

public class AudioFinder {
	private Context context;
	/**
	 * Starts true so the first lookup may scan folders on disk; once cleared, later lookups skip
	 * straight from the list to the whole-index search.
	 */
	private boolean folderSearchEnabled = true;
	private ProgressReporter fileIndex;

	public AudioFinder(Context context, ProgressReporter fileIndex) {
		this.context = context;
		this.fileIndex = fileIndex;
	}

	private List<String> listFiles(MediaType type) {
		return this.fileIndex.getFileList(type);
	}

	// Looks in each subfolder first, then descends into the subfolders
	private String searchFolderRecursive(String fileName, String parentPath) {
		String path = null;
		List<String> subdirectories = PathUtil.listSubfolders(parentPath);
		if (subdirectories != null) {
			// Each subfolder is resolved with the file name, and the first candidate that exists
			// on disk ends this pass.
			for (String folder : subdirectories) {
				path = PathResolver.resolveInFolder(parentPath, folder, fileName);
				// A resolved path that does not exist becomes null, so the loop moves on to the
				// next subfolder.
				path = PathUtil.fileExists(path) ? path : null;
				if (path != null) {
					break;
				}
			}
			// Recursion starts only after no direct child holds the file, so for parent P with
			// subfolders B and C, both P/B/name and P/C/name are checked before anything inside B.
			// The method returns null when the listing is null or nothing matches.
			if (path == null) {
				for (String folder : subdirectories) {
					path = searchFolderRecursive(fileName,
							PathResolver.joinPath(parentPath, folder));
					if (path != null) {
						break;
					}
				}
			}
		}
		return path;
	}

	private String searchFolders(Source source, String fileName) {
		boolean foundFolder = false;
		String path = null;
		List<SearchFolder> folders = this.fileIndex.getSearchFolders();
		for (SearchFolder folder : folders) {
			// Each search folder is joined with the source's download path, and the file is tried
			// directly in that folder before any recursive descent; the first hit stops the loop.
			String parentFolder = PathResolver.joinPath(folder.getPath(), source.getDownloadPath());
			if (PathUtil.folderExists(parentFolder)) {
				Log.i("Audio", "Looking in folder: " + parentFolder);
				// Set even when the file is not found here, so folder search stays enabled as long
				// as at least one candidate folder exists.
				foundFolder = true;
				path = PathResolver.joinPath(parentFolder, fileName);
				path = PathUtil.fileExists(path) ? path : null;
				if (path == null) {
					path = searchFolderRecursive(fileName, parentFolder);
				}
			} else {
				Log.i("Audio", "Folder not found: " + parentFolder);
			}
			if (path != null) {
				break;
			}
		}
		if (!foundFolder) { // If we didn't find any data folders, don't search
							// again.
			folderSearchEnabled = false;
		}
		return path;
	}

	public String resolveFolder(Source source) {
		String folder = fileIndex.findInDownloadPath(source.getDownloadPath());
		// Folder search is re-enabled no matter what the index returns, even a null folder.
		folderSearchEnabled = true;
		return folder;
	}
	
	public String getMediaPath(String assetPath) {
		return PathResolver.resolvePath(this.context, assetPath, "audio");	
	}

	public String findAudioFile(Source source, String fileName) {
		String path = null;
		if (StringUtil.isNotEmpty(fileName)) {
			MediaType type = MediaType.AUDIO;
			List<String> fileList = listFiles(type);
			Log.i("Audio", "Looking for audio file: " + fileName);
			// The index is built only when it has not been built for this type and the list is
			// still empty.
			if (!fileIndex.isIndexed(type) && fileList.isEmpty()) {
				fileIndex.buildIndex(type);
			}

			// First, search for the audio file in the file list
			path = this.fileIndex.findFileInList(fileName, fileList);

			// If the file wasn't found, search the source folder(s)
			if (path == null && source != null && folderSearchEnabled) {
				path = searchFolders(source, fileName);
			}
			// If the file was still not found, search the whole index
			if (path == null) {
				path = this.fileIndex.searchWholeIndex(fileName);
			}

			if (path != null) {
				Log.i("Audio", "File found: " + path);
			} else {
				Log.i("Audio", "File not found: " + fileName);
			}

			if (path != null) {
				// Add the folder containing the file to the file list
				String audioParentFolder = PathUtil.getParentFolder(path);
				this.fileIndex.addFolderToList(fileList, audioParentFolder);
			}
		}

		// Null when fileName is empty or when none of the three searches finds the file.
		return path;
	}

	public void setFolderSearchEnabled(boolean enabled) {
		this.folderSearchEnabled = enabled;
	}
}
