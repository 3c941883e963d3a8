/*
 * Three int constants, 0 to 2, naming which Apple file layout a header reported; NONE is 0.
 */
package app.archive.apple;

/**
 * The kinds of Apple file a header can announce.
 */
public final class AppleFormat {
    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int DOUBLE = 2;
}
