/*
 * A checked exception that carries only a message, so callers of a throwing method must catch or
 * declare it.
 */
package app.archive.errors;

/**
 * Thrown when Apple file data does not have the expected layout.
 */
public final class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}
