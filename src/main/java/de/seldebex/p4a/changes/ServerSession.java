package de.seldebex.p4a.changes;

import de.seldebex.p4a.util.ConnectionInfo;

/**
 * Thin view over one ConnectionInfo. Every getter and setWorkspace read or write that object, so
 * each throws NullPointerException until setConnection has been called.
 */
public final class ServerSession {
	/**
	 * The client connection information for system operations. 
	 */
	private ConnectionInfo connection;
	
	/**
	 * The session listener.
	 */
	private com.perforce.p4java.server.IServer listener = null;
	
	/**
	 * Gets the Perforce server address, built from {@link ConnectionInfo#getHost()} and
	 * {@link ConnectionInfo#getPort()} joined by a colon.
	 * 
	 * @return The address.
	 */
	public final String getAddress(){
		// For example, host "p4" and port "1666" give "p4:1666". Nothing is escaped, so a colon
		// inside either part ends up in the result unchanged.
		return this.connection.getHost() + ":" + this.connection.getPort();
	}
	
	/**
	 * Sets the connection to use for Perforce communication with the server. 
	 * This must be done before any of the other methods are used.
	 * 
	 * @param conn A configured set of connection information.
	 */
	public final void setConnection(ConnectionInfo conn){
		// Keeps the reference it is given, so later changes to conn show through here.
		this.connection = conn;
	}
	
	/**
	 * Sets the name of the Perforce client (workspace). Same as {@link ConnectionInfo#setClient(String)}.
	 * 
	 * @param workspace The client (workspace) name.
	 */
	public final void setWorkspace(String workspace){
		this.connection.setClient(workspace);
	}
	
	/**
	 * Gets the name of the Perforce user. Same as {@link ConnectionInfo#getUser()}.
	 * @return The name of the user to authorize.
	 */
	public final String getUser(){
		return this.connection.getUser();
	}
	
	/**
	 * Gets the password of the Perforce user. Same as {@link ConnectionInfo#getPassword()}.
	 * @return The password of the actual connection.
	 */
	public final String getPassword(){
		return this.connection.getPassword();
	}
}
