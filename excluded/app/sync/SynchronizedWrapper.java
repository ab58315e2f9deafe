/*
 * Runs the pool's acquire and release under a dedicated lock object, so threads sharing this
 * instance reach the underlying ObjectPool one at a time.
 */
package app.sync;

public final class SynchronizedWrapper extends ObjectPool {
	public final Object lock;

	public SynchronizedWrapper() {
		super(12);
		this.lock = new Object();
	}

	@Override
	public final Object acquire() {
		synchronized (lock) {
			return super.acquire();
		}
	}

	@Override
	public final boolean release(Object item) {
		synchronized (lock) {
			return super.release(item);
		}
	}
}
