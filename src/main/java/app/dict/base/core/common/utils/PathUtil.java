package app.dict.base.core.common.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks and lists folders and files of the file system.
 */
public class PathUtil {
	/**
	 * The names of the subfolders of a folder, or null when it is not a readable folder.
	 */
	public static List<String> listSubfolders(String path) {
		// listFiles returns null for a missing path, a plain file or a read error. The names come
		// in no set order.
		File[] files = new File(path).listFiles();
		if (files == null)
			return null;
		List<String> folders = new ArrayList<>();
		for (File file : files) {
			if (file.isDirectory())
				folders.add(file.getName());
		}
		return folders;
	}

	public static boolean fileExists(String path) {
		// False for a folder as well as for a missing file.
		return path != null && new File(path).isFile();
	}

	public static boolean folderExists(String path) {
		return path != null && new File(path).isDirectory();
	}

	/**
	 * The folder part of a path, e.g. "/a/b/c.mp3" gives "/a/b"; null when there is none.
	 */
	public static String getParentFolder(String path) {
		return new File(path).getParent();
	}
}
