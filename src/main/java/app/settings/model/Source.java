/*
 * Describes one media source identified by a key, with a name, a type, download modes, paths, a
 * file name and a description. A new source starts with empty strings, type NONE, no modes and
 * primary off, so the string getters other than getKey return null only if a setter stored null.
 * equals compares every field except the key, so two sources with different keys but the same
 * settings are equal.
 */
package app.settings.model;

import app.util.StringUtil;
import java.util.HashSet;
import java.util.Set;

public class Source {

	private String key;
	private String name;
	private boolean primary;
	private SourceType type;
	private Set<DownloadMode> modes;
	private String downloadPath;
	private String expansionName;
	private String fileName;
	private String description;
	
	public Source (String key) {
		super();
		this.key = key;
		name = "";
		primary = false;
		type = SourceType.NONE;
		modes = new HashSet<DownloadMode>();
		downloadPath = "";
		expansionName = "";
		fileName = "";
		description = "";
	}

	public Set<DownloadMode> getModes() {
		// Returns the live set, so callers add or remove modes through it; the class has no setter
		// for modes.
		return modes;
	}

	public String getDescription() {
		return description;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getExpansionName() {
		return expansionName;
	}

	@Override
	public boolean equals (Object obj) {
		if (obj instanceof Source) {
			Source other = (Source) obj;
			// A null string field on either side throws here; modes are compared as sets, so their
			// order does not matter.
			return (other.getName().equals(getName())
					&& other.getDownloadPath().equals(getDownloadPath())  
					&& other.getExpansionName().equals(getExpansionName())  
					&& other.getFileName().equals(getFileName())  
					&& other.getDescription().equals(getDescription()) 
					&& (other.isPrimary() == isPrimary())
					&& (other.getModes().equals(getModes())) 
					&& (other.getType() == getType()) 
			);
		}
		else {
			return false;
		}
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public SourceType getType() {
		return type;
	}

	public boolean hasKey() {
		// A key with no text counts as missing, and SourceList lookups by key skip such sources.
		return StringUtil.hasText(key);
	}

	public boolean isPrimary() {
		return primary;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setExpansionName(String expansionName) {
		this.expansionName = expansionName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(SourceType type) {
		this.type = type;
	}

}
