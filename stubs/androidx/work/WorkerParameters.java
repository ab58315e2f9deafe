// Stand-in for androidx.work.WorkerParameters (not served here): the parameters WorkManager starts a worker with.
package androidx.work;

public final class WorkerParameters {
    WorkerParameters() {
    }
}
