package app.settings.model;

/**
 * A style sheet named in the config, with the checksum it was given.
 */
public class StylesheetRef {

	/**
	 * Both fields stay null until their setters are called.
	 */
	private String name;
	private String checksum;

	public void setName (String name) {
		this.name = name;
	}

	public void setChecksum (String checksum) {
		this.checksum = checksum;
	}

}
