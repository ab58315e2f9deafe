/*
 * Runs each submitted Runnable in a way chosen by kind: 0 runs it at once on the caller's thread,
 * 1 queues it on the shared TaskExecutor's disk executor, and any other value starts a new thread.
 */
package app.task;

import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService;

import executors.TaskExecutor;

import java.util.concurrent.Executor;

public final class ExecutorImpl implements Executor {
    public final int kind;

    public ExecutorImpl(int kind) {
        this.kind = kind;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        int i = this.kind;
        if (i == 0) {
            runnable.run();
        } else if (i != 1) {
            ScreenshotAccessibilityService screenshotAccessibilityService = ScreenshotAccessibilityService.instance;
            new Thread(runnable).start();
        } else {
            TaskExecutor.getInstance().delegate.diskExecutor.execute(runnable);
        }
    }
}
