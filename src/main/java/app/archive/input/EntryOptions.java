package app.archive.input;

/**
 * Options handed to an {@link app.archive.config.EntryResolver}.
 */
public interface EntryOptions {
}
