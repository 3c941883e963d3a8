/*
 * Declares no methods, so any class can implement it; it serves only as a return type.
 */
package app.archive.settings;

public interface FileHandle {
}
