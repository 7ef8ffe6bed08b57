package app.dict.base.android.common.files;

import android.content.Context;

import java.io.IOException;

/**
 * Builds file and asset paths.
 */
public class PathResolver {
	/**
	 * Joins two parts with one "/", e.g. "a/" and "/b" give "a/b"; an empty part gives the other.
	 */
	public static String joinPath(String first, String second) {
		// Both parts null gives null. Only one slash is taken from each side, so "a//" and "b"
		// give "a//b".
		if (first == null || first.isEmpty())
			return second;
		if (second == null || second.isEmpty())
			return first;
		if (first.endsWith("/"))
			first = first.substring(0, first.length() - 1);
		if (second.startsWith("/"))
			second = second.substring(1);
		return first + "/" + second;
	}

	/**
	 * The path of a file in a subfolder of a parent folder.
	 */
	public static String resolveInFolder(String parent, String folder, String file) {
		return joinPath(joinPath(parent, folder), file);
	}

	/**
	 * The asset path of a media file: the file in the asset folder of its kind (e.g. "audio"),
	 * or the file itself when that folder does not hold it.
	 */
	public static String resolvePath(Context context, String file, String folder) {
		try {
			// Only the folder's own entries are compared, exactly and with case. An unreadable
			// folder falls through to the bare file name.
			String[] names = context.getAssets().list(folder);
			if (names != null) {
				for (String name : names) {
					if (name.equals(file))
						return joinPath(folder, file);
				}
			}
		} catch (IOException ex) {
			// an unlisted folder holds no file
		}
		return file;
	}
}
