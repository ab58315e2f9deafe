// Stand-in for androidx.work.ListenableWorker (not served here): a unit of background work and its result.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    /**
     * Both arguments are dropped, unlike the library, which keeps them.
     */
    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
    }

    public abstract static class Result {
        Result() {
        }

        public static Result success() {
            return new Success();
        }

        public static final class Success extends Result {
        }
    }
}
