/*
 * Gives every thread it creates the name heartbeat-information-executor, making the heartbeat
 * worker easy to identify.
 */
package app.heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartbeatThreadFactory implements ThreadFactory {
    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        return new Thread(r, "heartbeat-information-executor");
    }
}
