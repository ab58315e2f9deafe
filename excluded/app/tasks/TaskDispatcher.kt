package app.tasks

import app.images.TypefaceTarget
import app.images.ImageDispatcher
import app.images.ImageLoader
import app.images.LoadRequest
import app.images.LoadTask
import app.images.MemoryCache
import app.images.CacheEntry
import app.images.RequestBuilder
import app.images.RequestHandler
import app.images.SharedBuffers
import app.images.ExecutorPool
import app.background.NetworkStateMonitor
import app.measurement.PriorityThreadFactory
import app.core.ActionHandler
import com.squareup.picasso.PicassoProvider
import android.net.Uri
import android.os.Looper
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit
import app.notification.NotificationImageSaver
import android.util.Log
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

// Moved out of app/tasks/TaskDispatcher.run: the library kinds 0 (androidx.core fonts), 1 (WorkManager ConstraintTrackingWorker), 2 and 3 (Firebase components OptionalProvider and LazySet), 4 (the body of Picasso Picasso.get().load(url).into(target), inlined by the decompiler; the app kind 4 now calls the real library), 6 (profileinstaller), 7 (androidx.activity), 8 (WorkManager SerialExecutor), 10 (datatransport JobInfoSchedulerService), 14 (WorkManager), 15 and else (WorkManager ListenableFuture), 16 (lifecycle); no app code builds these kinds.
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
                // the listener taken out is handed the value
                listener!!.handle(value)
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


            4 -> {
                var url = target as String?
                val notificationImageSaver = param as NotificationImageSaver
                // Double-checked creation of the shared loader: the outer check skips the lock on
                // later calls, and the inner one stops two threads that both saw null from
                // building two loaders.
                if (ImageLoader.instance == null) {
                    synchronized(ImageLoader::class.java) {
                        if (ImageLoader.instance == null) {
                            val context = PicassoProvider.context ?: throw IllegalStateException("context == null")
                            val applicationContext = context.applicationContext
                            val downloader = NetworkStateMonitor(applicationContext)
                            val cache = ActionHandler(applicationContext, 3)
                            // Fixed pool of three threads with no idle timeout, fed by a priority
                            // queue, so queued loads run in priority order rather than arrival
                            // order.
                            val cachedThreadPool = ExecutorPool(3, 3, 0L, TimeUnit.MILLISECONDS, PriorityBlockingQueue(), PriorityThreadFactory(1))
                            val requestHandler = RequestHandler(cache)
                            val defaultCache = ImageLoader.defaultCache
                            val dispatcher = ImageDispatcher(applicationContext, cachedThreadPool, defaultCache, downloader, cache, requestHandler)
                            ImageLoader.instance = ImageLoader(applicationContext, dispatcher, cache, requestHandler)
                        }
                    }
                }
                val loader = ImageLoader.instance!!
                val requestBuilder: RequestBuilder
                if (url == null) {
                    requestBuilder = RequestBuilder(loader, null)
                } else {
                    // A non-null path made only of characters at or below space is rejected; a
                    // null path is allowed and leads to the no-uri branch below.
                    if (url.trim { it <= ' ' }.length == 0) {
                        throw IllegalArgumentException("Path must not be empty.")
                    }
                    val uri = Uri.parse(url)
                    requestBuilder = RequestBuilder(loader, uri)
                }
                System.nanoTime()
                val sharedBuffers = SharedBuffers.stringBuilder
                // Everything after this point touches the cache, the handler and the target, so it
                // must run on the main thread; other threads get IllegalStateException.
                if (Looper.getMainLooper().thread != Thread.currentThread()) {
                    throw IllegalStateException("Method call should happen from the main thread.")
                }
                // With no uri, any earlier request for this target is cancelled so a stale image
                // cannot arrive later.
                if (requestBuilder.candidate.uri == null) {
                    requestBuilder.loader.cancelRequest(notificationImageSaver)
                    Log.d("ControlCenter_FBNotificationControl", "onPrepareLoad()")
                } else {
                    RequestBuilder.counter.getAndIncrement()
                    val candidate = requestBuilder.candidate
                    // A priority of zero counts as unset and becomes 2 before the request is
                    // built.
                    if (candidate.priority == 0) {
                        candidate.priority = 2
                    }
                    val workRequest = LoadRequest(candidate.uri as Uri?, candidate.priority)
                    val uri = candidate.uri as Uri?
                    val sharedBuffers = SharedBuffers.stringBuilder
                    if (uri != null) {
                        val uri = uri.toString()
                        sharedBuffers.ensureCapacity(uri.length + 50)
                        sharedBuffers.append(uri)
                    } else {
                        sharedBuffers.ensureCapacity(50)
                        sharedBuffers.append(0)
                    }
                    sharedBuffers.append('\n')
                    val key = sharedBuffers.toString()
                    sharedBuffers.setLength(0)
                    val imageLoader = requestBuilder.loader
                    val entry = (imageLoader.cache.map as MemoryCache).get(key) as CacheEntry?
                    val bitmap = if (entry != null) entry.bitmap else null
                    val requestHandler = imageLoader.requestHandler
                    if (bitmap != null) {
                        // Message 0 reports a cache hit and message 1 a miss.
                        requestHandler.handler.sendEmptyMessage(0)
                    } else {
                        requestHandler.handler.sendEmptyMessage(1)
                    }
                    // A cached bitmap is delivered straight away, with the pending request
                    // cancelled first so it cannot overwrite this result; on a miss a load task is
                    // queued under the same key.
                    if (bitmap != null) {
                        requestBuilder.loader.cancelRequest(notificationImageSaver)
                        notificationImageSaver.onBitmapLoaded(bitmap)
                    } else {
                        Log.d("ControlCenter_FBNotificationControl", "onPrepareLoad()")
                        val loadTask = LoadTask(imageLoader, notificationImageSaver, workRequest, key)
                        requestBuilder.loader.submit(loadTask)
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
