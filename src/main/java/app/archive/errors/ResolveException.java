package app.archive.errors;

/**
 * Thrown by an {@link app.archive.config.EntryResolver} that cannot resolve an entry.
 */
public final class ResolveException extends Exception {
}
