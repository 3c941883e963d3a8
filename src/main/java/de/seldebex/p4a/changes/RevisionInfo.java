package de.seldebex.p4a.changes;

import java.util.Date;
import java.util.HashMap;

/**
 * One branch spec. The constructor fixes every field except the attribute map, which
 * only putAttribute changes.
 */
public final class RevisionInfo {
	private String name;
	private HashMap attributes = null;
	private String owner;
	private Date accessed;
	private Date updated;
	private String description;
	private boolean locked;

    public RevisionInfo(String name, String owner, Date accessed, Date updated, String description, boolean locked) {
        this.name = name;
        this.owner = owner;
        this.accessed = accessed;
        this.updated = updated;
        this.description = description;
        this.locked = locked;
    }	
    
    public final String getName(){
    	return this.name;
    }
    
    public final void putAttribute(String name, String value){
		// The map is created on the first put, so branch specs without attributes never allocate one.
		if(this.attributes == null){
			this.attributes = new HashMap();
		}
		
		// Putting a name that is already present replaces its old value.
		this.attributes.put(name, value);
	}
    
    public final String getOwner(){
    	return this.owner;
    }
    
    public final Date getAccessed(){
    	return this.accessed;
    }
    
    public final Date getUpdated(){
    	return this.updated;
    }

    public final String getDescription(){
    	return this.description;
    }
    
    public final boolean isLocked(){
    	return this.locked;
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
