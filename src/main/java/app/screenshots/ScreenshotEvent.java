/*
 * Immutable result of one screenshot attempt: a success flag plus a message, which is meant for
 * the user when the attempt failed.
 */
package app.screenshots;

/**
 * Outcome of taking a screenshot; a failure carries the message shown to the user.
 */
public class ScreenshotEvent {
    public final boolean isSuccess;
    public final String message;

    public ScreenshotEvent(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
