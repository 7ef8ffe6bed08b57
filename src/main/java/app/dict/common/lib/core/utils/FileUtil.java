package app.dict.common.lib.core.utils;

import java.io.File;

/**
 * File system helpers.
 */
public class FileUtil {
	/**
	 * Creates the folder and any missing parent folders; returns whether the folder exists.
	 */
	public static boolean createFolders(String path) {
		File folder = new File(path);
		// isDirectory goes first because mkdirs returns false for a folder that already exists.
		return folder.isDirectory() || folder.mkdirs();
	}
}
