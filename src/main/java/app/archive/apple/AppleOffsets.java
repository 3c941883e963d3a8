package app.archive.apple;

/**
 * Holds the four values read by {@link AppleFileBase#readEntry}; unset values are Integer.MIN_VALUE.
 */
public final class AppleOffsets {
    /**
     * Links back to the file object that created this instance.
     */
    final AppleFileBase owner;
    private int dataOffset;
    private int dataLength;
    private int rsrcOffset;
    private int rsrcLength;

    public AppleOffsets(AppleFileBase owner) {
        this.owner = owner;
        // MIN_VALUE marks a value not yet set, distinguishing it from a real zero.
        this.dataOffset = Integer.MIN_VALUE;
        this.dataLength = Integer.MIN_VALUE;
        this.rsrcOffset = Integer.MIN_VALUE;
        this.rsrcLength = Integer.MIN_VALUE;
    }

    public final void setDataOffset(int offset) {
        dataOffset = offset;
    }

    public final void setDataLength(int length) {
        dataLength = length;
    }

    public final void setRsrcOffset(int offset) {
        rsrcOffset = offset;
    }

    public final void setRsrcLength(int length) {
        rsrcLength = length;
    }
}
