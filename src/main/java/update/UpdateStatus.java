/*
 * Holds the update check's state. It starts at 1, so a status that has not been updated means no
 * update.
 */
package update;

/**
 * Result of the update check: state 1 no update, 2 update available, 3 forced update.
 */
public final class UpdateStatus {
    public int state = 1;
}
