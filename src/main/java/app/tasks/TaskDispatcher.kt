package app.tasks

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
import app.holders.TextHolder
import app.background.NetworkStateMonitor
import app.helpers.ViewAnimator
import app.measurement.PriorityThreadFactory
import app.notification.NotificationImageSaver
import app.screenshot.util.IntentUtils
import ui.item.BackgroundAdapter
import app.items.BackgroundItem
import app.screenshots.SavedScreenshot
import app.screenshots.ScreenshotEvent
import app.core.ActionHandler

import com.velnedor.controlcenter.R
import com.velnedor.controlcenter.screenshottile.App
import com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService
import com.squareup.picasso.PicassoProvider

import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Runs one of several unrelated actions chosen by kind; target and param are cast to the types
 * that branch expects, so a wrong pairing fails with ClassCastException when run, not when built.
 * Kinds above 16 and negative kinds fall to the else branch.
 */
class TaskDispatcher(val target: Any?, val kind: Int, val param: Any?) : Runnable {
    override fun run() {
        when (kind) {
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

            5 -> {
                val adapter = target as BackgroundAdapter
                val backgroundStore = adapter.backgroundStore
                val activity = adapter.activity
                val item = param as BackgroundItem
                // The background is saved before the selection changes, so listeners told of the
                // change read the stored item.
                backgroundStore.saveBackground(activity, item)
                adapter.selectedItem = item
                adapter.notifySelectionChanged()
            }

            9 -> {
                val instance = com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity.instance
                val location = intArrayOf(0, 0)
                (target as View).getLocationOnScreen(location)
                val activity = param as com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity
                val rect = activity.selectionRect
                // The view's screen position is added to the selection rectangle, which changes it
                // from view coordinates to screen coordinates; a null rectangle is left alone.
                rect?.offset(location[0], location[1])
                activity.refresh()
            }

            11 -> {
                val service = com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService.instance
                (target as android.widget.LinearLayout).removeView(param as android.widget.TextView)
            }

            12 -> {
                val service = com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService.instance
                val textView = (target as TextHolder).text as android.widget.TextView?
                if (textView != null) {
                    val imageView = param as android.widget.ImageView
                    ViewAnimator.animate(
                        textView,
                        (imageView.getMeasuredHeight() * 3) / 4,
                        imageView.measuredHeight * 0.8f
                    )
                }
            }

            13 -> {
                val activeService = com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService.instance
                val service = target as com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService
                val event = param as ScreenshotEvent
                if (!event.isSuccess) {
                    service.showMessage(event.message)
                } else {
                    val displayManager = service.getSystemService("display") as android.hardware.display.DisplayManager
                    // Display 0 is the default display; real metrics include system decorations,
                    // and their density is stored for the gallery save below.
                    val display = displayManager.getDisplay(0)
                    val metrics = android.util.DisplayMetrics()
                    display.getRealMetrics(metrics)
                    service.densityDpi = metrics.densityDpi
                    val screenshot = event as? SavedScreenshot
                    if (screenshot == null) {
                        service.showMessage(service.getString(R.string.screenshot_failed_save))
                    } else {
                        val title = screenshot.title
                        val bitmap = screenshot.bitmap
                        val uri = screenshot.uri
                        // Files saved through a content uri show the Pictures/Screenshots path or
                        // the custom name if one is set; otherwise the raw file path is shown.
                        // With neither, the save is reported as failed.
                        if (uri != null) {
                            val displayName = android.os.Environment.DIRECTORY_PICTURES + "/Screenshots/" + screenshot.fileName
                            val customName = screenshot.customName
                            val displayPath = if (customName.length > 0) customName else displayName
                            Toast.makeText(
                                service.getDisplayContext(),
                                service.getString(R.string.screenshot_file_saved, displayPath),
                                Toast.LENGTH_LONG
                            ).show()
                            IntentUtils.showScreenshotNotification(
                                service,
                                uri,
                                bitmap,
                                service.densityDpi,
                                title
                            )
                            val settings = com.velnedor.controlcenter.screenshottile.App.component.settings
                            // The count goes up only after a save is reported and handed to the
                            // gallery, never on failure.
                            settings.screenshotCount++
                        } else {
                            val file = screenshot.file
                            if (file != null) {
                                val fileUri = android.net.Uri.fromFile(file)
                                Toast.makeText(
                                    service.getDisplayContext(),
                                    service.getString(R.string.screenshot_file_saved, file.absolutePath),
                                    Toast.LENGTH_LONG
                                ).show()
                                IntentUtils.showScreenshotNotification(
                                    service,
                                    fileUri,
                                    bitmap,
                                    service.densityDpi,
                                    title
                                )
                                val settings = com.velnedor.controlcenter.screenshottile.App.component.settings
                                settings.screenshotCount++
                            } else {
                                service.showMessage(service.getString(R.string.screenshot_failed_save))
                            }
                        }
                    }
                }
            }
        }
    }
}
