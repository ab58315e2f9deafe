/*
 * Settles a race between a caller asking for the result and a resume arriving, using a three-state
 * _decision flag that only changes by compare-and-set. Whichever of getResult and k leaves the
 * undecided state first decides the path. If getResult wins, it moves the flag to suspended and
 * returns COROUTINE_SUSPENDED, and k later pushes the value through a_2.b. If k wins, it moves the
 * flag to resumed and getResult returns the value from x() directly. A second call on the same
 * side throws IllegalStateException.
 */
package coroutines;

import context.CoroutineContextHolder;
import continuation.ContinuationImpl;
import interception.Interception;
import intrinsics.CoroutineSingletons;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class DecisionContinuation extends kotlinx.coroutines.internal.n_2 {
    public static final AtomicIntegerFieldUpdater decisionUpdater = AtomicIntegerFieldUpdater.newUpdater(DecisionContinuation.class, "_decision");
    // 0 = undecided, 1 = suspended, 2 = resumed
    private volatile int _decision;

    public DecisionContinuation(CoroutineContextHolder context, ContinuationImpl continuation) {
        super(context, continuation);
        this._decision = 0;
    }

    public final Object getResult() {
        try {
            while (true) {
                int i = this._decision;
                if (i == 0) {
                    // A failed CAS means k changed the flag in between; the loop rereads it and
                    // takes the resumed branch instead.
                    if (decisionUpdater.compareAndSet(this, 0, 1)) {
                        return CoroutineSingletons.COROUTINE_SUSPENDED;
                    }
                } else if (i != 2) {
                    throw new IllegalStateException("Already suspended");
                } else {
                    Object x = x();
                    // An IncompleteStateBox is unwrapped to its state when that state is non-null,
                    // so the failure check below sees the inner value.
                    IncompleteStateBox box = x instanceof IncompleteStateBox ? (IncompleteStateBox) x : null;
                    if (box != null) {
                        JobState state = box.state;
                        if (state != null) {
                            x = state;
                        }
                    }
                    if (x instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) x).cause;
                    }
                    return x;
                }
            }
        } catch (Throwable th) {
            // The caught throwable escapes unwrapped and undeclared; the outer throw only
            // satisfies the compiler, since sneakyThrow never returns normally.
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void j(Object obj) {
        k(obj);
    }

    @Override
    public final void k(Object obj) {
        while (true) {
            int i = this._decision;
            if (i == 0) {
                if (decisionUpdater.compareAndSet(this, 0, 2)) {
                    return;
                }
            } else if (i != 1) {
                throw new IllegalStateException("Already resumed");
            } else {
                // Reached only after getResult already returned COROUTINE_SUSPENDED, so the value
                // cannot be read back and must be delivered through this call.
                kotlinx.coroutines.internal.a_2.b(Interception.intercepted(this.m), CoroutineUtils.toState(obj));
                return;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
