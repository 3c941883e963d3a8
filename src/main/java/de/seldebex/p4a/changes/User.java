/*
 * Holds one user account record as given to the constructor: the login, full name, email address,
 * user type and three timestamps, each returned unchanged by its getter, with null values passed
 * through as they are.
 */
package de.seldebex.p4a.changes;

import java.util.Date;

/**
 * One Perforce user. All fields are fixed at construction; the login is returned by getName,
 * getLogin and getLoginName alike.
 */
public final class User {
	private String login;
	private String fullName;
	private String email;
	private Date lastAccess;
	private Date lastUpdate;
	private String userType;
	private Date passwordExpiration;

	public User(String login, String fullName, String email, Date lastAccess, Date lastUpdate, String userType, Date passwordExpiration){
		this.login = login;
		this.fullName = fullName;
		this.email = email;
		this.lastAccess = lastAccess;
		this.lastUpdate = lastUpdate;
		this.userType = userType;
		this.passwordExpiration = passwordExpiration;
	}

	/**
	 * Returns the login, not fullName, so a screen that should show the person's full name must
	 * call getFullName.
	 */
	public final String getName(){
		return this.login;
	}

	public final String getLogin(){
		return this.login;
	}

	public final String getLoginName(){
		return this.login;
	}

	public final String getFullName(){
		return this.fullName;
	}

	public final String getEmailAddress(){
		return this.email;
	}

	public final Date getLastAccess(){
		return this.lastAccess;
	}

	public final Date getLastUpdate(){
		return this.lastUpdate;
	}

	public final String getUserType(){
		return this.userType;
	}

	/**
	 * Like getLastAccess and getLastUpdate, this returns the stored Date object itself, so
	 * changing it through a caller changes this record.
	 */
	public final Date getPasswordExpiration(){
		return this.passwordExpiration;
	}
}
