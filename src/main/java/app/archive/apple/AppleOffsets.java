/*
 * Holder for four date values plus a reference to the AppleFileBase that created it. The setters
 * store values unchanged, keeping negative ones.
 */
package app.archive.apple;

/**
 * Holds the four file dates read by {@link AppleFileBase#readFileDates}; unset values are Integer.MIN_VALUE.
 */
public final class AppleOffsets {
    final AppleFileBase owner;
    private int creationDate;
    private int modificationDate;
    private int backupDate;
    private int accessDate;

    /**
     * When readFileDates builds one, all four setters run straight away, so none of these
     * sentinels survive there.
     */
    public AppleOffsets(AppleFileBase owner) {
        this.owner = owner;
        this.creationDate = Integer.MIN_VALUE;
        this.modificationDate = Integer.MIN_VALUE;
        this.backupDate = Integer.MIN_VALUE;
        this.accessDate = Integer.MIN_VALUE;
    }

    public final void setCreationDate(int date) {
        creationDate = date;
    }

    public final void setModificationDate(int date) {
        modificationDate = date;
    }

    public final void setBackupDate(int date) {
        backupDate = date;
    }

    public final void setAccessDate(int date) {
        accessDate = date;
    }
}
