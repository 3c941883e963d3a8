/*
 * Holds one label's name, owner, description, lock flag and two timestamps exactly as passed to
 * the constructor; the getters return them unchanged.
 */
package de.seldebex.p4a.changes;

import java.util.Date;

/**
 * One Perforce label. All fields are fixed at construction.
 */
public final class LabelInfo {
	private String name;
	private String owner;
	/**
	 * The constructor stores the Date object it is given, not a copy, and getAccessed returns that
	 * same object, so a caller that changes it changes this label too.
	 */
	private Date accessed;
	private Date updated;
	private String description;
	private boolean locked;

	public LabelInfo(String name, String owner, Date accessed, Date updated, String description, boolean locked){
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
}
