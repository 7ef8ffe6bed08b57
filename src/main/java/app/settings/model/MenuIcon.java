package app.settings.model;

/**
 * An image of a drawer menu item: an asset file and its size in pixels.
 */
public class MenuIcon {

	/**
	 * All three are fixed at construction. Nothing checks them, so a null name or a size of zero
	 * is kept as given.
	 */
	private final String fileName;
	private final int width;
	private final int height;

	public MenuIcon (String fileName, int width, int height) {
		this.fileName = fileName;
		this.width = width;
		this.height = height;
	}

	/**
	 * The asset path of the image.
	 */
	public String getFileName() {
		return fileName;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
