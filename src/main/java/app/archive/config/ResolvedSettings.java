/*
 * Snapshot copied field by field from a ResolveSource when constructed. The getters return the
 * stored values without further work.
 */
package app.archive.config;

import app.archive.settings.FileHandle;
import app.archive.settings.Settings;

import java.util.Properties;

public final class ResolvedSettings implements Settings {
    private FileHandle handle = null;
    private String name = null;
    private int flags = -1;
    private String properties = null;
    private Properties resolvedProps = null;
    private String inputPath = null;
    private String outputPath = null;

    /**
     * Only code in this package can create one, and every field initialiser is replaced here.
     */
    ResolvedSettings(ResolveSource source) {
        this.handle = source.getHandle();
        this.name = source.getName();
        this.flags = source.getFlags();
        this.properties = source.getProperties();
        this.resolvedProps = source.getExtraProperties();
        this.inputPath = source.getInputPath();
        this.outputPath = source.getOutputPath();
    }

    @Override
    public final FileHandle getHandle() {
        return this.handle;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final int getFlags() {
        return this.flags;
    }

    @Override
    public final Properties getProperties() {
        // Returns the Properties from getExtraProperties, not the properties string, which has no
        // getter here.
        return this.resolvedProps;
    }

    @Override
    public final String getOutputPath() {
        return this.outputPath;
    }
}
