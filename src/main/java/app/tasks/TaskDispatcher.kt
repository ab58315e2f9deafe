/*
 * Runs one of several UI or background tasks, chosen by the integer kind, and casts target and
 * param to whatever types that branch needs. Kind 4 loads an image URL with Picasso and passes the
 * bitmap to a NotificationImageSaver. Kind 5 saves the chosen background and updates the adapter's
 * selection. Kinds 9, 11 and 12 adjust a screenshot selection or views. Kind 13 reports a
 * screenshot result through the accessibility service. The companion set keeps image targets alive
 * across the asynchronous Picasso load.
 */
package app.tasks

import app.holders.TextHolder
import app.helpers.ViewAnimator
import app.notification.NotificationImageSaver
import app.screenshot.util.IntentUtils
import ui.item.BackgroundAdapter
import ui.item.BackgroundItem
import app.screenshots.SavedScreenshot
import app.screenshots.ScreenshotEvent

import com.velnedor.controlcenter.R
import com.velnedor.controlcenter.screenshottile.App
import com.velnedor.controlcenter.screenshottile.activities.TakeScreenshotActivity
import com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import android.hardware.display.DisplayManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * target and param must match the casts of the branch that kind selects, or the cast throws
 * ClassCastException; any kind outside 4, 5, 9, 11, 12 and 13 makes run do nothing.
 */
class TaskDispatcher(val target: Any?, val kind: Int, val param: Any?) : Runnable {
    companion object {
        /**
         * Holds strong references to targets whose Picasso load has not yet finished; each one is
         * removed again by its own success or failure callback.
         */
        private val pendingTargets = HashSet<Target>()
    }

    override fun run() {
        when (kind) {
            4 -> {
                var url = target as String?
                val notificationImageSaver = param as NotificationImageSaver
                val imageTarget = object : Target {
                    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                        // Remove first so the set does not grow, then hand the bitmap to the
                        // saver.
                        pendingTargets.remove(this)
                        notificationImageSaver.onBitmapLoaded(bitmap)
                    }

                    override fun onBitmapFailed(errorDrawable: Drawable?) {
                        // On failure the target is only released; the saver is not told.
                        pendingTargets.remove(this)
                    }

                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                        Log.d("ControlCenter_FBNotificationControl", "onPrepareLoad()")
                    }
                }
                // Picasso holds a target only weakly, so it is kept here until the load ends.
                pendingTargets.add(imageTarget)
                Picasso.with(notificationImageSaver.context).load(url).into(imageTarget)
            }

            5 -> {
                val adapter = target as BackgroundAdapter
                val backgroundStore = adapter.backgroundStore
                val activity = adapter.activity
                val item = param as BackgroundItem
                // The choice is saved through the store before the adapter's selection changes,
                // and the notify call lets the list redraw the new selection.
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
                // Turns view-relative coordinates into screen coordinates: a rect at (10, 20) in a
                // view at (0, 100) becomes (10, 120). A null rect is left as it is, but refresh
                // still runs.
                rect?.offset(location[0], location[1])
                activity.refresh()
            }

            11 -> {
                val service = com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService.instance
                (target as android.widget.LinearLayout).removeView(param as android.widget.TextView)
            }

            12 -> {
                val service = com.velnedor.controlcenter.screenshottile.services.ScreenshotAccessibilityService.instance
                // The holder may be empty, in which case nothing is animated.
                val textView = (target as TextHolder).value as android.widget.TextView?
                if (textView != null) {
                    val imageView = param as android.widget.ImageView
                    // Both values come from the image's measured height: for 200 px, the integer
                    // argument is 150 and the float is 160.0.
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
                // A failed event only shows its own message, and the counter is left unchanged.
                if (!event.isSuccess) {
                    service.showMessage(event.message)
                } else {
                    // Display 0 is the default display. Real metrics include system decoration
                    // areas, and the density is stored on the service for the notification below.
                    val displayManager = service.getSystemService("display") as android.hardware.display.DisplayManager
                    val display = displayManager.getDisplay(0)
                    val metrics = android.util.DisplayMetrics()
                    display.getRealMetrics(metrics)
                    service.densityDpi = metrics.densityDpi
                    val screenshot = event as? SavedScreenshot
                    // A successful event that is not a SavedScreenshot is reported as a failed
                    // save.
                    if (screenshot == null) {
                        service.showMessage(service.getString(R.string.screenshot_failed_save))
                    } else {
                        val mimeType = screenshot.mimeType
                        val bitmap = screenshot.bitmap
                        val uri = screenshot.uri
                        // A content uri is used in preference to a file. The toast shows the
                        // custom name if it is non-empty, otherwise Pictures/Screenshots/ followed
                        // by the file name.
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
                                mimeType
                            )
                            val settings = com.velnedor.controlcenter.screenshottile.App.component.settings
                            // The count rises only after the toast and the notification, on either
                            // successful save path.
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
                                    mimeType
                                )
                                val settings = com.velnedor.controlcenter.screenshottile.App.component.settings
                                settings.screenshotCount++
                            } else {
                                // With neither a uri nor a file, the save is reported as failed
                                // and nothing is counted.
                                service.showMessage(service.getString(R.string.screenshot_failed_save))
                            }
                        }
                    }
                }
            }
        }
    }
}
