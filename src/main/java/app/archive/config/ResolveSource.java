/*
 * Read-only getters that a resolver takes its inputs from: a file handle, a name, flags, a
 * properties string plus extra Properties, and the input and output paths.
 */
package app.archive.config;

import app.archive.settings.FileHandle;

import java.util.Properties;

/**
 * Where {@link ResolvedSettings} reads its values from.
 */
public interface ResolveSource {
    FileHandle getHandle();

    String getName();

    int getFlags();

    String getProperties();

    Properties getExtraProperties();

    String getInputPath();

    String getOutputPath();
}
