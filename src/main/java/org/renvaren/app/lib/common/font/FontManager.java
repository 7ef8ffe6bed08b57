/*
 * Loads the fntmangr JNI library at most once, from libraryPath when that is set or by library
 * name otherwise. It then passes the font bytes and path hash to native initMobile.
 */
package org.renvaren.app.lib.common.font;

import app.util.StringUtil;

public class FontManager {
	private static boolean loaded;
	private static String libraryPath;
	
	public static void initialize(byte[] fontData, int fontPathHashCode) {
		loadNativeLibrary();
		initMobile(fontData, fontPathHashCode);
	}
	
	//Load JNI library
	private static void loadNativeLibrary()
	{
		if (!loaded) {
			// System.load takes a full file path, while loadLibrary resolves a bare library name.
			if (StringUtil.isNotEmpty(libraryPath))
				System.load(libraryPath);
			else
				System.loadLibrary("fntmangr");
			loaded = true;
		}
	}
	
	
	// JNI methods
	public static native void initMobile(byte[] fontData, int fontPathHashCode);
}
