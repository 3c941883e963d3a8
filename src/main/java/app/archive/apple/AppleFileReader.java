/*
 * Splits a byte slice into entry slices kept in the fields inherited from AppleFileBase. The
 * constructor only stores the source, and nothing is read until parseEntries runs. parseEntries
 * first lets parseHeader check the header and every descriptor. It then walks the same 12-byte
 * descriptors again to point the matching field at each entry's bytes. The new slices share the
 * source array, and entry offsets count from the start of the source slice, not of the array.
 */
package app.archive.apple;

import app.archive.errors.FormatException;

/**
 * Parses the entries of an Apple file.
 */
public final class AppleFileReader extends AppleFileBase {
    /**
     * No bytes are read here, so a malformed slice is reported only once parseEntries runs.
     */
    public AppleFileReader(ByteSlice slice) {
        super.source = slice;
    }

    /**
     * Parses the entries of the filestream.
     * @throws FormatException
     *            This exception is thrown when the header data is invalid.
     */
    public final void parseEntries() throws FormatException {
        // This must run first, because it sets entryCount. It also throws FormatException before
        // any descriptor is read if an entry would start inside the descriptor table or end past
        // the slice.
        this.parseHeader();

        byte[] rawData = super.source.getBytes();
        int offset = super.source.getOffset();

        // parse entry ids
        for (int i = 0; i < super.entryCount; ++i) {
            // Descriptors follow the 26-byte header at 12 bytes each, holding id, offset and
            // length. For i = 2 the descriptor starts at 26 + 24 = 50 bytes into the slice.
            int idx = offset + 26 + 12 * i;
            int id = (rawData[idx++] & 0xff) << 8;
            id = (id | rawData[idx++] & 0xff) << 8;
            id = (id | rawData[idx++] & 0xff) << 8;
            id |= rawData[idx++] & 0xff;

            int localOffset = (rawData[idx++] & 0xff) << 8;
            localOffset = (localOffset | rawData[idx++] & 0xff) << 8;
            localOffset = (localOffset | rawData[idx++] & 0xff) << 8;
            localOffset = (localOffset | rawData[idx++] & 0xff) & Integer.MAX_VALUE; // clear sign bit

            int entryLen = (rawData[idx++] & 0xff) << 8;
            entryLen = (entryLen | rawData[idx++] & 0xff) << 8;
            entryLen = (entryLen | rawData[idx++] & 0xff) << 8;
            entryLen = (entryLen | rawData[idx++] & 0xff) & Integer.MAX_VALUE; // clear sign bit

            // A repeated id overwrites its field, so the later descriptor wins. Fields whose ids
            // never appear stay ByteSlice.EMPTY.
            switch (id) {
                case 1: {
                    super.dataFork = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 2: {
                    super.resourceFork = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 3: {
                    super.realName = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 4: {
                    super.comment = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 5: {
                    super.iconBw = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 6: {
                    super.iconColor = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                // Besides keeping the raw slice, entry 8 is decoded into fileDates.
                case 8: {
                    super.fileDatesEntry = new ByteSlice(rawData, offset + localOffset, entryLen);
                    // Throws FormatException for an entry shorter than 16 bytes, after
                    // fileDatesEntry and earlier entries have already been assigned.
                    super.readFileDates(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 9: {
                    super.finderInfo = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 10: {
                    super.macFileInfo = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 11: {
                    super.prodosFileInfo = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 12: {
                    super.msdosFileInfo = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 13: {
                    super.shortName = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 14: {
                    super.afpFileInfo = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                case 15: {
                    super.directoryId = new ByteSlice(rawData, offset + localOffset, entryLen);
                    break;
                }
                // Ids not listed, 7 among them, and any id above 15 are skipped without error.
                default:
                break;
            }
        }
    }
}
