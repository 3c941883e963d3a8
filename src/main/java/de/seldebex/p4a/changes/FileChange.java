/*
 * One file touched by a changelist: its action, its path and a package-visible link to the owning
 * Changelist.
 */
package de.seldebex.p4a.changes;

public final class FileChange {
	final Changelist changelist;
	
	public FileAction action;
	public String path;

	public FileChange(Changelist changelist, FileAction action, String path){
		this.changelist = changelist;
		this.action = action;
		this.path = path;
	}
}
