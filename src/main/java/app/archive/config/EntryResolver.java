/*
 * Single-method contract that turns a named entry, flags, properties and options into an int
 * result.
 */
package app.archive.config;

import app.archive.errors.ResolveException;
import app.archive.input.EntryOptions;

import java.util.Properties;

public interface EntryResolver {
    int resolve(String name, int flags, Properties properties, EntryOptions opts, boolean append, String suffix) throws ResolveException;
}
