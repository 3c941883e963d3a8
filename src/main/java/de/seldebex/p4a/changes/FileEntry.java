package de.seldebex.p4a.changes;

import java.util.Date;

/**
 * One depot. All fields are fixed at construction. The String getters return an empty string for
 * a null field.
 */
public final class FileEntry {
	private FileSourceType type;
	private String name;
	private String owner;
	private String description;
	private Date modified;
	private String address;
	private String suffix;
	private String map;

	/**
	 * No value is checked, so type and modified may be null.
	 */
	public FileEntry(FileSourceType type, String name, String owner, String description, Date modified, String address, String suffix, String map) {
		this.type = type;
		this.name = name;
		this.owner = owner;
		this.description = description;
		this.modified = modified;
		this.address = address;
		this.suffix = suffix;
		this.map = map;
	}	
	
	public final FileSourceType getType(){
		return this.type;
	}
	
	public final String getName(){
		// Returns "" for a null path, so callers cannot tell a missing value from an empty one.
		return (this.name == null) ? "" : this.name;
	}
	
	public final String getOwner(){
		return (this.owner == null) ? "" : this.owner;
	}
	
	public final String getDescription(){
		return (this.description == null) ? "" : this.description;
	}
	
	public final Date getModified(){
		return this.modified;
	}
	
	public final String getAddress(){
		return (this.address == null) ? "" : this.address;
	}

	public final String getSuffix(){
		return (this.suffix == null) ? "" : this.suffix;
	}

	public final String getMap(){
		return (this.map == null) ? "" : this.map;
	}
}
