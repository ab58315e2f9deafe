package app.recorder;

/**
 * Set on CountDownLayout; a tap on skip ends the countdown through it.
 */
public interface SkipListener {
}
