package app.dict.base.android.common.files;

/**
 * A root folder on the device that is searched for media files.
 */
public class SearchFolder {
	private final String path;

	public SearchFolder(String path) {
		// The path is kept as given, not normalized or checked.
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
