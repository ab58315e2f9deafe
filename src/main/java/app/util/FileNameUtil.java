/*
 * Two small string helpers: one puts the timestamp before the size, and the other appends two
 * strings onto a caller's builder.
 */
package app.util;

/**
 * String joins for the recorder's output files.
 */
public final class FileNameUtil {
    public static String buildFileName(String size, String timestamp) {
        return timestamp + size;
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
