/*
 * Constants naming kinds of result, from success and error to several list and load kinds.
 */
package de.seldebex.p4a;

public enum ResultKind {
    SUCCESS, ERROR, INFO, LIST_USERS, LIST_CLIENTS, LIST_CHANGE_LISTS,
    LIST_DEPOT_FILES, LIST_DEPOTS, LIST_LABELS, LIST_BRANCHES, LIST_JOBS,
    LIST_TOTAL, SINGLE_CHANGE_LIST, LOAD_FILE_CONTENT, NO_MORE;
}
