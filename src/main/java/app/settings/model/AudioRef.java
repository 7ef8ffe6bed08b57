package app.settings.model;

import app.util.StringUtil;

/**
 * An audio file of the lexicon: the name links use for it, its file name, and the key of the
 * Source it comes from.
 */
public class AudioRef {

	/**
	 * The text fields start as "" so getters and hasText checks have text to work with before
	 * anything is set.
	 */
	private String name = "";
	private String filename = "";
	private String localFilename = "";
	private String sourceKey = "";
	private String url = "";
	private String obfuscationKey;
	private boolean obfuscated;

	public String getName() {
		return name;
	}

	public void setName (String name) {
		this.name = name;
	}

	/**
	 * The other name it is found by: its file name.
	 */
	public String getAlias() {
		// Unlike getFilename, this gives "" when no file name was set.
		return filename;
	}

	/**
	 * The key of its Source (see AppConfig.findDocument).
	 */
	public String getId() {
		// This is the source key, not the name.
		return sourceKey;
	}

	public void setSource (String key) {
		sourceKey = key;
	}

	/**
	 * Sets the source key, as setSource does.
	 */
	public void setTarget (String key) {
		sourceKey = key;
	}

	/**
	 * The file name; an audio item made from a link has only its name, which is the file name.
	 */
	public String getFilename() {
		// For example, name "a.mp3" with no file name gives "a.mp3". A set file name always wins
		// over the name.
		return StringUtil.hasText(filename) ? filename : name;
	}

	public void setFilename (String filename) {
		this.filename = filename;
	}

	public String getLocalFilename() {
		return localFilename;
	}

	public boolean hasLocalFilename() {
		// Empty text counts as no local file.
		return StringUtil.hasText(localFilename);
	}

	/**
	 * The remote address it is downloaded from.
	 */
	public void setUrl (String url) {
		this.url = url;
	}

	/**
	 * Only stores the key the file is obfuscated with; nothing here reads the file.
	 */
	public void setObfuscationKey (String key, boolean obfuscated) {
		this.obfuscationKey = key;
		this.obfuscated = obfuscated;
	}

}
