/*
 * Checks ArgsBuilder.buildArgs with hand-made EntrySource and ArchiveEntry objects. It covers
 * which leading arguments a source gives, that null extra arguments are dropped, and that only
 * ARGUMENT entries add a value: their key, or their label when the four-argument form is passed
 * false.
 */
package app.archive.config;

import static app.archive.model.EntryType.ARGUMENT;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;

import app.archive.input.EntrySource;
import app.archive.model.ArchiveEntry;
import app.archive.model.EntryType;

import java.util.List;

import org.junit.Test;

public class ArgsBuilderTest {
    private static EntrySource source(final boolean custom, final List<String> customArgs) {
        return new EntrySource() {
            public boolean isCustom() {
                return custom;
            }

            public List<String> getCustomArgs() {
                return customArgs;
            }

            public List<String> getDefaultArgs() {
                // The defaults are always just -d, so a result that starts with -d shows the
                // default list was taken.
                return asList("-d");
            }
        };
    }

    private static ArchiveEntry entry(final EntryType type, final String key, final String label) {
        return new ArchiveEntry() {
            public EntryType getType() {
                return type;
            }

            public String getKey() {
                return key;
            }

            public String getLabel() {
                return label;
            }
        };
    }

    @Test
    public void takesCustomArgsOnlyWhenCustomAndSet() {
        assertArrayEquals(new String[] {"-d"}, ArgsBuilder.buildArgs(source(false, asList("-c"))));
        // A custom source whose custom list is null falls back to the defaults rather than failing
        // or giving nothing.
        assertArrayEquals(new String[] {"-d"}, ArgsBuilder.buildArgs(source(true, null)));
        assertArrayEquals(new String[] {"-c"}, ArgsBuilder.buildArgs(source(true, asList("-c"))));
    }

    @Test
    public void appendsNonNullExtraArgs() {
        // The null in the middle is skipped, and the other extras keep their order after the
        // source's arguments.
        assertArrayEquals(new String[] {"-d", "-x", "-y"}, ArgsBuilder.buildArgs(source(false, null), new String[] {"-x", null, "-y"}));
    }

    @Test
    public void appendsKeysOrLabelsOfArgumentEntriesOnly() {
        // Both the null entry and the entry with a null type must be skipped without an exception.
        List entries = asList(entry(ARGUMENT, "k1", "l1"), null, entry(null, "k2", "l2"), entry(ARGUMENT, "k3", "l3"));
        assertArrayEquals(new String[] {"-d", "k1", "k3"}, ArgsBuilder.buildArgs(source(false, null), entries));
        // A null source adds no leading arguments, the extra -x comes before the entry values, and
        // false makes the labels l1 and l3 appear instead of the keys.
        assertArrayEquals(new String[] {"-x", "l1", "l3"}, ArgsBuilder.buildArgs(null, entries, new String[] {"-x"}, false));
    }
}
