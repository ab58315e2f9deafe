/*
 * Callback pair for a recording: onComplete runs on success, and onError carries a code and a
 * reason.
 */
package callbacks;

/**
 * Told when a screen recording is complete or fails.
 */
public interface RecordListener {
    void onComplete();

    void onError(int code, String reason);
}
