/*
 * A read-only entry that exposes a type, a key and a label.
 */
package app.archive.model;

public interface ArchiveEntry {
    EntryType getType();

    String getKey();

    String getLabel();
}
