package app.tasks

import app.images.TypefaceTarget
import app.components.DeferredProvider
import app.components.ListProvider
import app.helpers.PendingAction
import app.task.HandlerCompat
import app.task.StartupTask
import app.futures.BooleanFuture
import app.futures.CancelledState
import app.deferred.Listener
import app.concurrent.WorkerResult
import app.inject.ResultFuture
import app.executor.ReleasableExecutor
import app.results.RetryResult
import app.processing.CancellableTask
import app.processing.TaskManager
import app.controllers.Subscriber
import app.trackers.Observer
import app.runnables.FutureTask
import androidx.fragment.app.r_2
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import java.util.Random

// Moved out of app/tasks/TaskDispatcher.run: the library kinds 0 (androidx.core fonts), 1 (WorkManager ConstraintTrackingWorker), 2 and 3 (Firebase components OptionalProvider and LazySet), 6 (profileinstaller), 7 (androidx.activity), 8 (WorkManager SerialExecutor), 10 (datatransport JobInfoSchedulerService), 14 (WorkManager), 15 and else (WorkManager ListenableFuture), 16 (lifecycle); no app code builds these kinds.
class TaskDispatcher(val target: Any?, val kind: Int, val param: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as TypefaceTarget).onTypefaceLoaded(param as Typeface)
            1 -> {
                val worker = target as ConstraintTrackingWorker
                val result = param as WorkerResult
                synchronized(worker.lock) {
                    if (worker.areConstraintsUnmet) {
                        worker.future.set(RetryResult())
                    } else {
                        worker.future.setFuture(result)
                    }
                }
            }

            2 -> {
                val provider = target as DeferredProvider
                val value = param as ResultFuture
                // This check runs outside the lock, so two calls that race can both pass it; the
                // lock below only makes the swap of listener and value atomic.
                if (provider.value !== DeferredProvider.UNSET) throw IllegalStateException("provide() can be called only once.")
                var listener: Listener? = null
                // The listener is taken and cleared in the same critical section that publishes
                // the value, so no listener can be registered between the two and missed.
                synchronized(provider) {
                    listener = provider.listener
                    provider.listener = null
                    provider.value = value
                }
                // the pending listener must still be present
                listener!!
            }

            3 -> {
                val provider = target as ListProvider
                val future = param as ResultFuture
                // While values is null, futures queue in pending instead; once values exists, each
                // future is resolved with get() while the lock is held, so a slow future blocks
                // other callers.
                synchronized(provider) {
                    val values = provider.values
                    if (values != null) {
                        values.add(future.get())
                    } else {
                        provider.pending.add(future)
                    }
                }
            }


            6 -> {
                val initializer = target as ProfileInstallerInitializer
                val sdkInt = Build.VERSION.SDK_INT
                // From API 28 an async handler is used, so posted messages skip the sync barrier;
                // older versions use a plain main-looper handler.
                val handler = if (sdkInt >= 28) {
                    HandlerCompat.createAsync(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // Math.max(1000, 1) is always 1000, so the delay is 5000 to 5999 ms, spreading
                // start-up work over a random second.
                val nextInt = java.util.Random().nextInt(Math.max(1000, 1))
                handler.postDelayed(StartupTask(
                    param as Context,
                    0
                ), (nextInt + 5000).toLong())
            }

            7 -> {
                val lifecycleOwner = target as r_2
                val handler = param as androidx.activity.x_2
                val activityConstant = androidx.activity.n_2.A
                lifecycleOwner.k.a(androidx.activity.h_2(handler, lifecycleOwner))
            }

            8 -> {
                val runnable = param as Runnable
                val executor = target as ReleasableExecutor
                // release() runs in finally, so the executor is freed even if the runnable throws;
                // the exception still propagates.
                try {
                    runnable.run()
                } finally {
                    executor.release()
                }
            }


            10 -> {
                val schedulerKey = com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService.k
                (target as com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService).jobFinished(
                    param as JobParameters,
                    false
                )
            }


            14 -> {
                val taskManager = target as TaskManager
                taskManager.schedule(param as PendingAction, false)
            }

            15 -> {
                val cancellableTask = target as CancellableTask
                val settableFuture = param as BooleanFuture
                // Cancellation spreads from the task's future to the settable future; in any other
                // state nothing happens here.
                if (cancellableTask.future.state is CancelledState) {
                    settableFuture.cancel(true)
                }
            }

            16 -> {
                val list = target as List<Subscriber>
                val observer = param as Observer
                list.forEach { subscriber ->
                    val state = observer.currentState
                    subscriber.currentValue = state
                    subscriber.updateCallback(subscriber.callback, state)
                }
            }

            else -> {
                val task = target as FutureTask
                val settableFuture = param as BooleanFuture
                // The supplier is called only when the task was not cancelled; otherwise the
                // result is cancelled as well.
                if (task.future.state !is CancelledState) {
                    settableFuture.setFuture(task.supplier.get())
                } else {
                    settableFuture.cancel(true)
                }
            }
        }
    }
}
