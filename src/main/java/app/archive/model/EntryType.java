/*
 * The entry kinds; ARGUMENT is the only constant, so a non-null type always equals it.
 */
package app.archive.model;

public enum EntryType {
    ARGUMENT
}
