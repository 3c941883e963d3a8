/*
 * Assembles a command-line style String array in three stages: the source's own arguments, then
 * the caller's base arguments, then one string per ARGUMENT entry in the given list. The shorter
 * overloads pass null for the parts they omit and always choose keys over labels.
 */
package app.archive.config;

import app.archive.input.EntrySource;
import app.archive.model.ArchiveEntry;
import app.archive.model.EntryType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ArgsBuilder {
    public static String[] buildArgs(EntrySource source) {
        return buildArgs(source, null, null, true);
    }

    public static String[] buildArgs(EntrySource source, List list) {
        return buildArgs(source, list, null, true);
    }

    public static String[] buildArgs(EntrySource source, List list, String[] baseArgs, boolean includeKey) {
        List arrayList = new ArrayList();
        if (source != null) {
            // A custom source whose custom args are null falls back to the defaults, just like a
            // non-custom source.
            if (!source.isCustom() || source.getCustomArgs() == null) {
                arrayList.addAll(source.getDefaultArgs());
            } else {
                arrayList.addAll(source.getCustomArgs());
            }
        }

        if (baseArgs != null) {
            for (int i = 0; i < baseArgs.length; i++) {
                String arg = baseArgs[i];
                if (arg != null) {
                    arrayList.add(arg);
                }
            }

        }

        // For source defaults ["-a"], base args ["-b", null] and one ARGUMENT entry with key "k",
        // the result is ["-a", "-b", "k"]. With includeKey false, the entry's label takes the
        // place of "k".
        return includeKey ? appendKeys(arrayList, list) : appendLabels(arrayList, list);
    }

    public static String[] buildArgs(EntrySource source, String[] baseArgs) {
        return buildArgs(source, null, baseArgs, true);
    }

    private static String[] appendKeys(List list, List entries) {
        if (entries != null) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                ArchiveEntry entry = (ArchiveEntry) iterator.next();
                // Null elements and entries of other types add nothing, and the list's order is
                // kept.
                if (entry != null && entry.getType() == EntryType.ARGUMENT) {
                    list.add(entry.getKey());
                }
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }

    private static String[] appendLabels(List list, List entries) {
        if (entries != null) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                ArchiveEntry entry = (ArchiveEntry) iterator.next();
                if (entry != null && entry.getType() == EntryType.ARGUMENT) {
                    list.add(entry.getLabel());
                }
            }
        }

        return (String[]) list.toArray(new String[list.size()]);
    }
}
