package coroutines;

import accessibility.AccessibilityUtils;
import base.EmptyCallback;
import base.FailureResult;
import base.FatalCoroutineError;
import base.ResultUtils;
import checks.Intrinsics;
import context.CoroutineContextHolder;
import continuation.ContinuationImpl;
import app.data.MaxExtentCalculator;

import java.util.concurrent.CancellationException;

/**
 * Runs one dispatched resumption of a continuation on the current thread. The class casts itself
 * to c_2 to reach the continuation and its fields, so every concrete subclass must also be a c_2.
 * run brackets the resume between a_2.f and a_2.a on the continuation's context, then resumes with
 * the pending state, its failure cause, or the job's cancellation. Any throwable from the resume
 * path, and any from the step that follows it, goes to handleFatalException instead of propagating
 * to the thread.
 */
public abstract class DispatchedTask extends kotlinx.coroutines.scheduling.h_2 {
    /**
     * Only modes 1 and 2 make run look up a Job in the context and check it for cancellation;
     * other values skip that check.
     */
    public int resumeMode;

    public DispatchedTask(long timestamp, MaxExtentCalculator calculator) {
        super(timestamp, calculator);
    }

    /**
     * Merges the two throwables. With both present, the finally one is added as suppressed to the
     * first. With only one, that one is wrapped. Both null means nothing failed, and the method
     * returns without reporting.
     */
    public final void handleFatalException(Throwable exception, Throwable finallyException) {
        if (exception == null && finallyException == null) {
            return;
        }
        if (exception != null && finallyException != null) {
            AccessibilityUtils.addSuppressed(exception, finallyException);
        }
        if (exception == null) {
            exception = finallyException;
        }
        StringBuilder sb = new StringBuilder("Fatal exception in coroutines machinery for ");
        sb.append(this);
        sb.append(". Please read KDoc to 'handleFatalException' method and report this incident to maintainers");
        Intrinsics.checkNotNull(exception);
        FatalCoroutineError error = new FatalCoroutineError(sb.toString(), exception);
        // The error is reported through the continuation's context, not through any state of the
        // running thread.
        CoroutineContextHolder context = ((kotlinx.coroutines.internal.c_2) this).o.context;
        Intrinsics.checkNotNull(context);
        CoroutineUtils.handleException(context, error);
    }

    @Override
    public final void run() {
        Object result = EmptyCallback.INSTANCE;
        MaxExtentCalculator calculator = this.l;
        try {
            kotlinx.coroutines.internal.c_2 dispatched = (kotlinx.coroutines.internal.c_2) this;
            ContinuationImpl continuationImpl = dispatched.o;
            Object countOrElement = dispatched.q;
            CoroutineContextHolder context = continuationImpl.context;
            Intrinsics.checkNotNull(context);
            Object oldValue = kotlinx.coroutines.internal.a_2.f(context, countOrElement);
            // An undispatched completion is looked up only when a_2.f returned something other
            // than a_2.d. When it is null, the finally block always calls a_2.a.
            UndispatchedCoroutine undispatched = oldValue != kotlinx.coroutines.internal.a_2.d ? CoroutineUtils.updateUndispatchedCompletion(continuationImpl, context, oldValue) : null;
            try {
                CoroutineContextHolder context2 = continuationImpl.context;
                Intrinsics.checkNotNull(context2);
                kotlinx.coroutines.internal.c_2 dispatched2 = (kotlinx.coroutines.internal.c_2) this;
                Object state = dispatched2.p;
                // The field is overwritten with a_2.b before resuming, so the state read here is
                // taken out of the task.
                dispatched2.p = kotlinx.coroutines.internal.a_2.b;
                CompletedExceptionally failed = state instanceof CompletedExceptionally ? (CompletedExceptionally) state : null;
                Throwable cause = failed != null ? failed.cause : null;
                Job job;
                if (cause == null) {
                    int mode = this.resumeMode;
                    // When the state already carries a cause, no job is consulted, so the stored
                    // failure is delivered even if the job has since been cancelled.
                    job = (mode == 1 || mode == 2) ? (Job) context2.get(PlaybackCaptureHelper.KEY) : null;
                } else {
                    job = null;
                }
                // An inactive job turns the resume into a failure. For example, mode 1 with a
                // cancelled Job resumes with the job's cancellation exception rather than the
                // stored state.
                if (job != null && !job.isActive()) {
                    CancellationException cancellation = ((JobSupport) job).getCancellationException();
                    if (state instanceof CompletedWithCancellation) {
                        ((CompletedWithCancellation) state).getClass();
                        throw null;
                    }
                    continuationImpl.resumeWith(new FailureResult(cancellation));
                } else if (cause != null) {
                    continuationImpl.resumeWith(new FailureResult(cause));
                } else {
                    continuationImpl.resumeWith(state);
                }
            } finally {
                // When an undispatched coroutine exists, a_2.a runs only if its clearThreadContext
                // returns true.
                if (undispatched == null || undispatched.clearThreadContext()) {
                    kotlinx.coroutines.internal.a_2.a(context, oldValue);
                }
            }
        } catch (Throwable failure) {
            // The step after the resume runs on the failure path too; its own failure is captured
            // into result so it is reported together with the resume failure.
            try {
                calculator.getClass();
            } catch (Throwable afterFailure) {
                result = new FailureResult(afterFailure);
            }
            handleFatalException(failure, ResultUtils.exceptionOrNull(result));
            return;
        }
        try {
            calculator.getClass();
        } catch (Throwable afterFailure) {
            result = new FailureResult(afterFailure);
        }
        // On the success path this still reports a failure of the step after the resume. With both
        // throwables null, handleFatalException returns immediately.
        handleFatalException(null, ResultUtils.exceptionOrNull(result));
    }
}
