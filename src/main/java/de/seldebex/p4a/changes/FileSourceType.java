/*
 * Kinds of source a FileEntry records in its type field.
 */
package de.seldebex.p4a.changes;

public enum FileSourceType {
	ARCHIVE, LOCAL, REMOTE, SPEC, STREAM, UNKNOWN, UNLOAD
}
