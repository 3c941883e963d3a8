/*
 * A read-only settings view; unlike ResolveSource, its getProperties returns a Properties object
 * rather than a String.
 */
package app.archive.settings;

import java.util.Properties;

public interface Settings {
    FileHandle getHandle();

    String getName();

    int getFlags();

    Properties getProperties();

    String getOutputPath();
}
