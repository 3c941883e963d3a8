package de.seldebex.p4a.util;

import java.io.Serializable;

public final class ConnectionInfo implements Serializable {

  private boolean pending = false;
  private String name;
  private String owner;
  private String host;
  private String path;
  private String address;

  /**
   * pending starts false and nothing here changes it.
   */
  public ConnectionInfo(final String name, final String owner, final String host, final String path, final String address) {
    this.name = name;
    this.owner = owner;
    this.host = host;
    this.path = path;
    this.address = address;
    this.pending = false;
  }

  /**
   * All getters return an empty string instead of null, so callers need no null checks.
   */
  public final String getName() {
    return (this.name != null) ? this.name : "";
  }

  public final void setAddress(final String address) {
    this.address = address;
  }

  /**
   * Compares the raw fields, not the getters, so every field of both objects must be non-null and
   * other must not be null.
   */
  public final boolean isSameAs(final ConnectionInfo other) {
    return this.name.equals(other.name) && this.owner.equals(other.owner) && this.host.equals(other.host) && this.path.equals(other.path) && this.address.equals(other.address);
  }

  public final String getOwner() {
    return (this.owner != null) ? this.owner : "";
  }

  public final String getHost() {
    return (this.host != null) ? this.host : "";
  }

  public final String getPath() {
    return (this.path != null) ? this.path : "";
  }

  public final String getAddress() {
    return (this.address != null) ? this.address : "";
  }
}
