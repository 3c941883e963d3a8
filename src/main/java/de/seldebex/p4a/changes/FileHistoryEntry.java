package de.seldebex.p4a.changes;

import java.util.Date;

/**
 * One entry of a file's history. All fields are fixed at construction.
 */
public final class FileHistoryEntry {
	private FileAction action;
	private String path;
	private Date date;
	private int revision;
	private int headRevision;
	private boolean resolved;
	
	/**
	 * revision and head are stored as given. Nothing checks that revision stays at or below head.
	 */
	public FileHistoryEntry(FileAction action, String path, Date date, int revision, int head, boolean resolved){
		this.action = action;
		this.path = path;
		this.date = date;
		this.revision = revision;
		this.headRevision = head;
		this.resolved = resolved;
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
	
	public final int getRevision(){
		return this.revision;
	}
	
	public final int getHeadRevision(){
		return this.headRevision;
	}
	
	public final boolean isResolved(){
		return this.resolved;
	}
}
