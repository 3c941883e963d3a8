/*
 * Three getters: a custom flag, a custom argument list and a default argument list.
 */
package app.archive.input;

import java.util.List;

/**
 * Supplies the leading arguments; custom ones are used only when the source is custom.
 */
public interface EntrySource {
    boolean isCustom();

    List<String> getCustomArgs();

    List<String> getDefaultArgs();
}
