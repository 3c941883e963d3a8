package app.archive.apple;

/**
 * Represents a slice of bytes.
 */
public final class ByteSlice {
    /**
     * Shared zero-length slice used as the default for absent entries.
     */
    public static final ByteSlice EMPTY = new ByteSlice();
    private byte[] bytes;
    private int offset;
    private int length;

    public ByteSlice() {
        this.bytes = new byte[0];
        this.offset = 0;
        this.length = 0;
    }

    /**
     * @param bytes
     *            an array of bytes
     */
    public ByteSlice(byte[] bytes) {
        // Wraps the array without copying; later writes to it show through the slice.
        this.bytes = bytes;
        this.offset = 0;
        this.length = bytes.length;
    }

    /**
     * @param bytes
     *            an array of bytes
     * @param offset
     *            start of the slice in the array
     * @param length
     *            length of the resulting slice
     * @throws IndexOutOfBoundsException
     *             if the offset or length is invalid.
     */
    public ByteSlice(byte[] bytes, int offset, int length) {
        // offset may equal bytes.length, giving an empty slice at the end.
        if (offset < 0 || offset > bytes.length) {
            throw new IndexOutOfBoundsException();
        }
        // Compared as bytes.length - offset so that offset + length cannot overflow.
        if (length < 0 || length > bytes.length - offset) {
            throw new IndexOutOfBoundsException();
        }
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Copies the bytes in this slice so the user can do whatever they want with the buffer without affecting the
     * original buffer.
     *
     * @return a new byte buffer
     */
    public final byte[] copyBytes() {
        byte[] rawData = new byte[length];
        System.arraycopy(bytes, offset, rawData, 0, length);
        return rawData;
    }

    /**
     * Gets the bytes in the slice.
     *
     * @return a byte array
     */
    public final byte[] getBytes() {
        // Returns the whole backing array; combine with getOffset and getLength, or use copyBytes
        // for an independent copy.
        return bytes;
    }

    /**
     * Gets the offset of the slice.
     *
     * @return offset in bytes
     */
    public final int getOffset() {
        return offset;
    }

    /**
     * Gets the length of the slice.
     *
     * @return length in bytes
     */
    public final int getLength() {
        return length;
    }
}
