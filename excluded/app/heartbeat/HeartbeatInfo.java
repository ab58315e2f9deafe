/*
 * Records a per-tag and a global daily heartbeat in the HeartbeatStorage that heartbeatStore
 * returns, and reports which of the two were new as a code from 1 to 4; a one-worker executor is
 * built alongside.
 */
package app.heartbeat;

import components.IndexedProvider;
import components.LazyValue;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HeartbeatInfo {
    public final ThreadPoolExecutor executor;
    public final LazyValue heartbeatStore;
    public static final HeartbeatThreadFactory threadFactory = new HeartbeatThreadFactory();

    public HeartbeatInfo(Context applicationContext) {
        this.heartbeatStore = new LazyValue(new IndexedProvider(2, applicationContext));
        // Core size 0, maximum 1 and an unbounded queue mean at most one worker runs tasks in
        // order, and it exits after 30 idle seconds.
        this.executor = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
    }

    /**
     * Both records share one timestamp: 4 means tag and global were both new today, 3 only global,
     * 2 only the tag, 1 neither; e.g. a tag already seen today on the day's first global call
     * gives 3.
     */
    public final int recordHeartbeat(String heartbeatTag) {
        boolean onGlobalHeartbeatRecorded;
        long currentTimeMillis = System.currentTimeMillis();
        boolean tryRecordHeartbeat = ((HeartbeatStorage) this.heartbeatStore.get()).tryRecordHeartbeat(heartbeatTag, currentTimeMillis);
        HeartbeatStorage heartbeatStorage = (HeartbeatStorage) this.heartbeatStore.get();
        synchronized (heartbeatStorage) {
            onGlobalHeartbeatRecorded = heartbeatStorage.tryRecordHeartbeat("fire-global", currentTimeMillis);
        }
        if (tryRecordHeartbeat && onGlobalHeartbeatRecorded) {
            return 4;
        }
        if (onGlobalHeartbeatRecorded) {
            return 3;
        }
        return tryRecordHeartbeat ? 2 : 1;
    }
}
