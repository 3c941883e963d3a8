package de.seldebex.p4a.changes;

import java.util.Date;

/**
 * All fields are fixed at construction. The path and digest getters return an empty string for a
 * null field.
 */
public final class FileEntry {
	private FileSourceType type;
	private String depotPath;
	private String localPath;
	private String clientPath;
	private Date modified;
	private String digest;
	private String hash;
	private String size;

	/**
	 * The size is kept as a String, as given. No value is checked, so type and modified may be
	 * null.
	 */
	public FileEntry(FileSourceType type, String depot, String local, String client, Date modified, String digest, String hash, String size) {
		this.type = type;
		this.depotPath = depot;
		this.localPath = local;
		this.clientPath = client;
		this.modified = modified;
		this.digest = digest;
		this.hash = hash;
		this.size = size;
	}	
	
	public final FileSourceType getType(){
		return this.type;
	}
	
	public final String getDepotPath(){
		// Returns "" for a null path, so callers cannot tell a missing value from an empty one.
		return (this.depotPath == null) ? "" : this.depotPath;
	}
	
	public final String getLocalPath(){
		return (this.localPath == null) ? "" : this.localPath;
	}
	
	public final String getClientPath(){
		return (this.clientPath == null) ? "" : this.clientPath;
	}
	
	public final Date getModified(){
		return this.modified;
	}
	
	public final String getDigest(){
		return (this.digest == null) ? "" : this.digest;
	}

	public final String getHash(){
		return (this.hash == null) ? "" : this.hash;
	}

	public final String getSize(){
		return (this.size == null) ? "" : this.size;
	}
}
