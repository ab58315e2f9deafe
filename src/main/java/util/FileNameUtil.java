/*
 * isStructuralFailure returns true only for codes 1 and 2. Every other value, including 0 and
 * negatives, gives false.
 */
package util;

/**
 * Failure codes of the Quick Settings automation: 1 and 2 (tile not found, ambiguous, changed or
 * stale) are structural; the others are action failures.
 */
public final class FileNameUtil {
    public static boolean isStructuralFailure(int code) {
        return code == 1 || code == 2;
    }
}
