/*
 * Single-method interface for objects that can be released through dispose.
 */
package coroutines;

public interface Disposable {
    void dispose();
}
