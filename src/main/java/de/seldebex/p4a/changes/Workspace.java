/*
 * Holds one workspace's name, owner, host, root, description, dates and option string, all set by
 * the constructor, plus a name-to-value attribute map. The map stays null until the first
 * putAttribute, so hasAttributes tells whether any put has happened.
 */
package de.seldebex.p4a.changes;

import java.util.Date;
import java.util.HashMap;

public final class Workspace {
	private String name;
	private HashMap attributes = null;
	private String owner;
	private String root;
	private String host;
	private String description;
	private Date accessed;
	private Date modified;
	private String options;
	
	/**
	 * Parameter order differs from field order: host comes before root, and modified before
	 * accessed, so callers must pass them in that order.
	 */
	public Workspace(String name, String owner, String host, String description, String root, Date modified, Date accessed, String options){
		this.name = name;
		this.owner = owner;
		this.root = root;
		this.host = host;
		this.description = description;
		this.accessed = accessed;
		this.modified = modified;
		this.options = options;
	}
	
	public final String getName(){
		return this.name;
	}
	
	public final void putAttribute(String name, String value){
		if(this.attributes == null){
			this.attributes = new HashMap();
		}
		
		// A second put with the same name replaces the earlier value, and HashMap accepts a null
		// name or value.
		this.attributes.put(name, value);
	}
	
	public final String getOwner(){
		return this.owner;
	}
	
	public final String getRoot(){
		return this.root;
	}
	
	public final String getHost(){
		return this.host;
	}
	
	public final String getDescription(){
		return this.description;
	}
	
	public final Date getAccessed(){
		return this.accessed;
	}
	
	public final Date getModified(){
		return this.modified;
	}
	
	public final String getOptions(){
		return this.options;
	}
	
	public final boolean hasAttributes(){
		return this.attributes != null;
	}
	
	/**
	 * Returns the stored map itself, so a caller's changes show up here. It is null until the
	 * first putAttribute.
	 */
	public final HashMap getAttributes(){
		return this.attributes;
	}
}
