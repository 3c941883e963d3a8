package de.seldebex.p4a.changes;

import java.util.Date;
import java.util.HashMap;

/**
 * Metadata for one revision. The constructor fixes every field except the attribute map, which
 * only putAttribute changes.
 */
public final class RevisionInfo {
	private String path;
	private HashMap attributes = null;
	private String user;
	private Date created;
	private Date modified;
	private String description;
	private boolean archived;

    public RevisionInfo(String path, String user, Date created, Date modified, String description, boolean archived) {
        this.path = path;
        this.user = user;
        this.created = created;
        this.modified = modified;
        this.description = description;
        this.archived = archived;
    }	
    
    public final String getPath(){
    	return this.path;
    }
    
    public final void putAttribute(String name, String value){
		// The map is created on the first put, so revisions without attributes never allocate one.
		if(this.attributes == null){
			this.attributes = new HashMap();
		}
		
		// Putting a name that is already present replaces its old value.
		this.attributes.put(name, value);
	}
    
    public final String getUser(){
    	return this.user;
    }
    
    public final Date getCreated(){
    	return this.created;
    }
    
    public final Date getModified(){
    	return this.modified;
    }

    public final String getDescription(){
    	return this.description;
    }
    
    public final boolean isArchived(){
    	return this.archived;
    }
    
	public final boolean hasAttributes(){
		// Stays false until putAttribute has been called at least once.
		return this.attributes != null;
	}
	
	public final HashMap getAttributes(){
		// Returns null before the first putAttribute. Otherwise it returns the live map, not a
		// copy.
		return this.attributes;
	}	
}
