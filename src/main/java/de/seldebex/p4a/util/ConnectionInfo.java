/*
 * Serializable holder of five connection strings set by the constructor, with getters that turn
 * any null field into an empty string and a field-by-field equality check.
 */
package de.seldebex.p4a.util;

import java.io.Serializable;

public final class ConnectionInfo implements Serializable {

  private static final long serialVersionUID = 1633138540127434504L;
  private boolean pending = false;
  private String name;
  private String owner;
  private String host;
  private String path;
  private String address;

  /**
   * Each argument is stored in a differently named field: host in name, port in owner, user in
   * host, password in path and client in address; the getters read them back in the same pairing.
   */
  public ConnectionInfo(final String host, final String port, final String user, final String password, final String client) {
    this.name = host;
    this.owner = port;
    this.host = user;
    this.path = password;
    this.address = client;
    this.pending = false;
  }

  public final String getHost() {
    return (this.name != null) ? this.name : "";
  }

  public final void setClient(final String client) {
    this.address = client;
  }

  /**
   * Compares the raw fields rather than the getter results, so every field of this object must be
   * non-null, and a null field on the other object never matches.
   */
  public final boolean isSameAs(final ConnectionInfo other) {
    return this.name.equals(other.name) && this.owner.equals(other.owner) && this.host.equals(other.host) && this.path.equals(other.path) && this.address.equals(other.address);
  }

  public final String getPort() {
    return (this.owner != null) ? this.owner : "";
  }

  public final String getUser() {
    return (this.host != null) ? this.host : "";
  }

  public final String getPassword() {
    return (this.path != null) ? this.path : "";
  }

  public final String getClient() {
    return (this.address != null) ? this.address : "";
  }
}
