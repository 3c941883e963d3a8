/*
 * Holds one changelist's number, user, submit date and description, plus the files it touched.
 * addFile turns each library file action into the local FileAction and wraps it with the path in a
 * FileChange that points back to this changelist. The file list stays null until the first
 * addFile.
 */
package de.seldebex.p4a.changes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class Changelist {
	private int changeNumber = -1;
	private String description = "";
	private Date submitted = null;
	private String user = "";
	private List files = null;
	
	public Changelist(int changeNumber, String user, Date date, String description){
		this.changeNumber = changeNumber;
		this.description = description;
		this.submitted = date;
		this.user = user;
	}

	public final int getChangeNumber(){
		return this.changeNumber;
	}
	
	public final void addFile(com.perforce.p4java.core.file.FileAction action, String path){
		// lazily create file container
		if(this.files == null){
			this.files = new ArrayList();
		}
		
		// the file to add
		FileAction act = FileAction.fromLibraryAction(action);
		FileChange file = new FileChange(this, act, path);
		
		// enlist new file
		this.files.add(file);
	}
	
	public final String getDescription(){
		return this.description;
	}
	
	public final Date getSubmitted(){
		return this.submitted;
	}
	
	public final String getUser(){
		return this.user;
	}	
	
	/**
	 * Returns null, not an empty list, when no file has been added.
	 */
	public final List getFiles(){
		return this.files;
	}
	
	/**
	 * Gives 0 both when the list was never created and when it is empty.
	 */
	public final int getFileCount(){
		int count = 0;
		
		if(this.files != null){
			if(!this.files.isEmpty()){
				count = this.files.size();
			}
		}
		
		return count;
	}
}
