package de.seldebex.p4a.changes;

import java.util.Date;

/**
 * The state of one depot file. All fields are fixed at construction.
 */
public final class FileHistoryEntry {
	private FileAction action;
	private String path;
	private Date date;
	private int changelistId;
	private int headRevision;
	private boolean locked;
	
	/**
	 * changelistId and head are stored as given.
	 */
	public FileHistoryEntry(FileAction action, String path, Date date, int changelistId, int head, boolean locked){
		this.action = action;
		this.path = path;
		this.date = date;
		this.changelistId = changelistId;
		this.headRevision = head;
		this.locked = locked;
	}
	
	public final FileAction getAction(){
		return this.action;
	}
	
	public final String getPath(){
		return this.path;
	}
	
	public final Date getDate(){
		return this.date;
	}
	
	public final int getChangelistId(){
		return this.changelistId;
	}
	
	public final int getHeadRevision(){
		return this.headRevision;
	}
	
	public final boolean isLocked(){
		return this.locked;
	}
}
