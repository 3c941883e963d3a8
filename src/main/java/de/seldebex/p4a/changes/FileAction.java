/*
 * Local set of file actions, with fromLibraryAction folding the library's action variants into
 * them.
 */
package de.seldebex.p4a.changes;

public enum FileAction {
	UNKNOWN, EDIT, ADD, DELETE, BRANCH, INTEGRATE, MOVE;
	
	public static FileAction fromLibraryAction(com.perforce.p4java.core.file.FileAction action){
		FileAction result = UNKNOWN;
		
		// A null action throws NullPointerException here. Unlisted library actions stay UNKNOWN,
		// so MOVE is never returned.
		switch(action){
			case EDIT:
			case EDIT_FROM:
			case EDIT_IGNORED:
				result = EDIT;
				break;
			case ADDED:	
			case ADD:
				result = ADD;
				break;		
			case DELETED:	
			case DELETE:
				result = DELETE;
				break;
			case BRANCH:
				result = BRANCH;
				break;
			case INTEGRATE:
				result = INTEGRATE;
				break;
		}
		
		return result;
	}
}
