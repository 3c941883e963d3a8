package app.archive.apple;

import app.archive.errors.FormatException;

/**
 * Represents the base class for an AppleFile.
 */
public abstract class AppleFileBase {
    protected int format = AppleFormat.NONE;
    /**
     * Every slice starts as the shared EMPTY, so an entry absent from the file reads as zero
     * length rather than null.
     */
    protected ByteSlice source = ByteSlice.EMPTY;
    protected ByteSlice dataFork = ByteSlice.EMPTY;
    protected ByteSlice resourceFork = ByteSlice.EMPTY;
    protected ByteSlice realName = ByteSlice.EMPTY;
    protected ByteSlice comment = ByteSlice.EMPTY;
    protected ByteSlice iconBw = ByteSlice.EMPTY;
    protected ByteSlice iconColor = ByteSlice.EMPTY;
    protected ByteSlice fileDatesEntry = ByteSlice.EMPTY;
    protected AppleOffsets fileDates = null;
    protected ByteSlice finderInfo = ByteSlice.EMPTY;
    protected ByteSlice macFileInfo = ByteSlice.EMPTY;
    protected ByteSlice prodosFileInfo = ByteSlice.EMPTY;
    protected ByteSlice msdosFileInfo = ByteSlice.EMPTY;
    protected ByteSlice shortName = ByteSlice.EMPTY;
    protected ByteSlice afpFileInfo = ByteSlice.EMPTY;
    protected ByteSlice directoryId = ByteSlice.EMPTY;
    protected int entryCount = 0;

    /**
     * Parses the header of the AppleFile
     *
     * @throws FormatException
     *            This exception is thrown when the header is invalid.
     */
    protected final void parseHeader() throws FormatException {
        // All positions are relative to the slice start, not to index 0 of the backing array.
        byte[] rawData = source.getBytes();
        int realDataStart = source.getOffset();
        int realDataLen = source.getLength();

        // 26 bytes is the fixed header: 4 magic, 4 version, 16 filler, 2 entry count.
        if (realDataLen < 26) {
            throw new FormatException("File is too short");
        }

        int idx = realDataStart;

        // read 4 bytes: magic number
        int magic = (rawData[idx++] & 0xff) << 8;
        magic = (magic | rawData[idx++] & 0xff) << 8;
        magic = (magic | rawData[idx++] & 0xff) << 8;
        magic |= rawData[idx++] & 0xff;
        // Only two magic values are accepted; they set format to SINGLE or DOUBLE.
        if (magic == 333312) {
            format = AppleFormat.SINGLE;
        } else if (magic == 333319) {
            format = AppleFormat.DOUBLE;
        } else {
            throw new FormatException("Invalid Apple file magic number.");
        }

        // read 4 bytes: version
        int version = (rawData[idx++] & 0xff) << 8;
        version = (version | rawData[idx++] & 0xff) << 8;
        version = (version | rawData[idx++] & 0xff) << 8;
        // The version must match exactly; any other value is rejected.
        if ((version | rawData[idx++] & 0xff) != 131072) {
            throw new FormatException("Unknown Apple file version");
        }

        // skip 16 bytes: filler
        idx += 16;

        // read 2 bytes: entry count
        entryCount = 0;
        // Big-endian 16-bit count, so at most 65535 descriptors.
        entryCount |= rawData[idx++] & 0xff;
        entryCount <<= 8;
        entryCount |= rawData[idx++] & 0xff;

        // Each descriptor is 12 bytes after the header, e.g. 3 entries need 26 + 36 = 62 bytes.
        if (realDataLen < 12 * entryCount + 26) {
            throw new FormatException("Corrupt Apple file data.");
        }

        int expectedEnd = 12 * entryCount + 26;

        // each 12-byte entry descriptor holds id, offset and length; check offset and length
        for (int entry = 0; entry < entryCount; ++entry) {
            // skip the 4-byte entry id
            int pos = realDataStart + entry * 12 + 26 + 4;
            int entryOffset = (rawData[pos++] & 0xff) << 8;
            entryOffset = (entryOffset | rawData[pos++] & 0xff) << 8;
            entryOffset = (entryOffset | rawData[pos++] & 0xff) << 8;
            entryOffset = (entryOffset | rawData[pos++] & 0xff) & Integer.MAX_VALUE;
            int entryLen = (rawData[pos++] & 0xff) << 8;
            entryLen = (entryLen | rawData[pos++] & 0xff) << 8;
            entryLen = (entryLen | rawData[pos++] & 0xff) << 8;
            entryLen = (entryLen | rawData[pos++] & 0xff) & Integer.MAX_VALUE;
            // Entry data may not start inside the header or descriptor table.
            if (entryOffset < expectedEnd) {
                throw new FormatException("Corrupt Apple file data.");
            }
            // Entry data must end within the slice length.
            if (realDataLen < (long) entryOffset + entryLen) {
                throw new FormatException("Corrupt Apple file data.");
            }
        }
    }

    /**
     * Reads the four big-endian dates of the file dates entry into {@link #fileDates}.
     *
     * @param rawData
     *            byte buffer
     * @param start
     *            starting offset in bytes of the entry
     * @param len
     *            length of the entry
     * @throws FormatException
     *            This exception is thrown when the entry is shorter than its four ints.
     */
    protected final void readFileDates(byte[] rawData, int start, int len) throws FormatException {
        // Same bounds rules as the ByteSlice constructor.
        if (start < 0 || start > rawData.length) {
            throw new IndexOutOfBoundsException();
        }
        if (len < 0 || len > rawData.length - start) {
            throw new IndexOutOfBoundsException();
        }
        if (len < 16) {
            throw new FormatException("Corrupt Apple file data.");
        }

        // Four big-endian 32-bit dates in order: creation, modification, backup and access.
        // Unlike the header, the sign bit is kept.
        int idx = start;
        int creationDate = (rawData[idx++] & 0xff) << 8;
        creationDate = (creationDate | rawData[idx++] & 0xff) << 8;
        creationDate = (creationDate | rawData[idx++] & 0xff) << 8;
        creationDate |= rawData[idx++] & 0xff;
        int modificationDate = (rawData[idx++] & 0xff) << 8;
        modificationDate = (modificationDate | rawData[idx++] & 0xff) << 8;
        modificationDate = (modificationDate | rawData[idx++] & 0xff) << 8;
        modificationDate |= rawData[idx++] & 0xff;
        int backupDate = (rawData[idx++] & 0xff) << 8;
        backupDate = (backupDate | rawData[idx++] & 0xff) << 8;
        backupDate = (backupDate | rawData[idx++] & 0xff) << 8;
        backupDate |= rawData[idx++] & 0xff;
        int accessDate = (rawData[idx++] & 0xff) << 8;
        accessDate = (accessDate | rawData[idx++] & 0xff) << 8;
        accessDate = (accessDate | rawData[idx++] & 0xff) << 8;
        accessDate |= rawData[idx++] & 0xff;

        // Each call replaces fileDates with a new object, so the last entry read wins.
        fileDates = new AppleOffsets(this);
        fileDates.setCreationDate(creationDate);
        fileDates.setModificationDate(modificationDate);
        fileDates.setBackupDate(backupDate);
        fileDates.setAccessDate(accessDate);
    }

    /**
     * Gets the data fork of the apple file entry.
     *
     * @return ByteSlice representing the data fork
     */
    public final ByteSlice getDataFork() {
        return dataFork;
    }

    /**
     * Gets the resource fork of the apple file entry.
     *
     * @return ByteSlice representing the resource fork
     */
    public final ByteSlice getResourceFork() {
        return resourceFork;
    }
}
