/*
 * An empty interface; it declares no methods for implementers to provide.
 */
package app.recorder;

public interface StepCallback {
}
