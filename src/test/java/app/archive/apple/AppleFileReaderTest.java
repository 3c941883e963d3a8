/*
 * Builds Apple single and double file images in memory and checks that
 * AppleFileReader.parseEntries finds the data and resource forks inside a ByteSlice that does not
 * start at index 0. It also checks that a wrong magic number, an unknown version, a too-short
 * buffer and an entry that runs past the slice each give their own FormatException message. The
 * ENTRIES table includes ids with no fork getter, 8 and 99, so parsing must accept them.
 */
package app.archive.apple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.archive.errors.FormatException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AppleFileReaderTest {
    private static final int SINGLE = 0x00051600;
    private static final int DOUBLE = 0x00051607;
    private static final int VERSION = 0x00020000;
    /** Bytes before and after the slice, so that offsets relative to the slice show. */
    private static final int PAD = 3;
    /** data fork, resource fork, 16 bytes of entry 8, 2 bytes of an unknown entry */
    private static final byte[] PAYLOAD = "dataRSRC0123456789abcdef??".getBytes(StandardCharsets.US_ASCII);
    /** id, offset in PAYLOAD, length */
    private static final int[][] ENTRIES = {{1, 0, 4}, {2, 4, 4}, {8, 8, 16}, {99, 24, 2}};

    private static ByteSlice slice(int magic, int version, int[][] entries) {
        // A fixed 26-byte header (4 magic, 4 version, 16 filler, 2 count) plus 12 bytes per entry;
        // with the four ENTRIES this is 26 + 48 = 74.
        int head = 26 + 12 * entries.length;
        ByteBuffer buffer = ByteBuffer.allocate(PAD + head + PAYLOAD.length + PAD);
        buffer.position(PAD);
        buffer.putInt(magic).putInt(version).put(new byte[16]).putShort((short) entries.length);
        for (int[] entry : entries) {
            // Entry offsets are written relative to the start of the slice, so each is head plus
            // the entry's place in PAYLOAD.
            buffer.putInt(entry[0]).putInt(head + entry[1]).putInt(entry[2]);
        }
        buffer.put(PAYLOAD);
        return new ByteSlice(buffer.array(), PAD, head + PAYLOAD.length);
    }

    @Test
    public void parsesForksOfSingleAndDouble() throws FormatException {
        for (int magic : new int[] {SINGLE, DOUBLE}) {
            AppleFileReader reader = new AppleFileReader(slice(magic, VERSION, ENTRIES));
            reader.parseEntries();
            assertArrayEquals("data".getBytes(StandardCharsets.US_ASCII), reader.getDataFork().copyBytes());
            assertArrayEquals("RSRC".getBytes(StandardCharsets.US_ASCII), reader.getResourceFork().copyBytes());
            // getOffset counts from the start of the backing array: the resource fork lies at 74 +
            // 4 = 78 within the slice, and PAD 3 more gives 81.
            assertEquals(PAD + 26 + 12 * 4 + 4, reader.getResourceFork().getOffset());
        }
    }

    @Test
    public void rejectsBadData() {
        assertFormatError("Invalid Apple file magic number.", slice(0x00051601, VERSION, ENTRIES));
        assertFormatError("Unknown Apple file version", slice(SINGLE, 0x00010000, ENTRIES));
        // 25 bytes, one fewer than the 26-byte fixed header that slice writes.
        assertFormatError("File is too short", new ByteSlice(new byte[25]));
        // head is 26 + 12 = 38 and the slice is 38 + 26 = 64 bytes long. The one entry starts at
        // 38 + 20 = 58 and ends at 66, two bytes past the slice. The 3 PAD bytes after the slice
        // mean that only a check against the slice's length catches this, since 3 + 66 = 69 still
        // fits in the 70-byte array.
        assertFormatError("Corrupt Apple file data.", slice(DOUBLE, VERSION, new int[][] {{1, 20, 8}}));
    }

    private static void assertFormatError(String message, ByteSlice slice) {
        FormatException e = assertThrows(FormatException.class, () -> new AppleFileReader(slice).parseEntries());
        assertEquals(message, e.getMessage());
    }
}
