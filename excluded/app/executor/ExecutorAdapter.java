/*
 * Routes each submitted Runnable by a kind tag fixed at construction, casting target to the
 * matching type on every call. A kind and target that do not match fail with ClassCastException
 * only when execute runs, not when the adapter is built.
 */
package app.executor;

import android.os.Handler;
import android.os.Looper;

import app.helpers.TileDescriptor;

import concurrent.WrappedTask;

import handlers.LooperHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class ExecutorAdapter implements Executor {
    public final int kind;
    public final Object target;

    public ExecutorAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // kind 0: posts to the holder's handler
    // kind 1: posts to a main-looper handler
    // any other kind: hands the task to an ExecutorService
    public ExecutorAdapter() {
        // The no-argument constructor always selects kind 1, with a fresh LooperHandler bound to
        // the main looper.
        this.kind = 1;
        Looper looper = Looper.getMainLooper();
        this.target = new LooperHandler(looper, 4);
    }

    @Override
    public final void execute(Runnable r) {
        switch (kind) {
            case 0:
                TileDescriptor msg = (TileDescriptor) target;
                ((Handler) msg.handler).post(r);
                break;
            case 1:
                LooperHandler handler = (LooperHandler) target;
                handler.post(r);
                break;
            default:
                ExecutorService caller = (ExecutorService) target;
                // Tasks for an ExecutorService are wrapped in a WrappedTask before they are handed
                // over.
                WrappedTask task = new WrappedTask(r, 0);
                caller.execute(task);
                break;
        }
    }
}
