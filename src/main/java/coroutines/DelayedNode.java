/*
 * Abstract node that reports whether it is ready and can be cancelled.
 */
package coroutines;

public abstract class DelayedNode {
    public abstract boolean isReady();

    public abstract void cancel();
}
