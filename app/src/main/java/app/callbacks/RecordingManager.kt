/*
 * Holds shared, mutable state for live recording and downloads, alongside small helpers. That
 * state covers notification managers and builders, timers, status flags, and the current
 * recording's URL and file name. showStatusNotification cancels pending notifications and the
 * recording timer, saves the status string to preferences through saveRecordingStatus, and posts
 * one status notification. The directory helpers build folders under rootDirectory, whose getter
 * creates that root first, so each child folder's parent exists before its own mkdir runs.
 * formatDuration turns a count of seconds into HH:mm:ss, and loadImage and loadPlaceholder wrap
 * Glide calls and swallow their exceptions.
 */
package app.callbacks

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.CountDownTimer
import android.os.Environment
import android.widget.ImageView
import app.database.AppPrefs
import com.bumptech.glide.Glide
import com.velbevel.k4.R
import java.io.File
import app.utils.ToastUtils
import androidx.core.app.NotificationCompat

object RecordingManager {
    /**
     * Only cancelAll is called on this manager here, while status notifications are posted through
     * downloadNotificationManager.
     */
    var notificationManager: NotificationManager? = null
    var downloadNotificationManager: NotificationManager? = null
    var statusBuilder: NotificationCompat.Builder? = null
    var notificationBuilder: NotificationCompat.Builder? = null
    var recreateDashboard: Boolean = false

    var currentSection = 5
    var countdownTimer: CountDownTimer? = null
    var notification: Notification? = null

    var lastStatus: String = ""
    fun showStatusNotification(recordingManager: RecordingManager, context: Context, status: String) {
        // If notificationManager was never set, this does nothing and earlier notifications stay
        // up.
        notificationManager?.cancelAll()
        recordingTimer?.cancel()

        // On Android 8 and later, a notification appears only if this channel id matches a channel
        // the app has registered.
        statusBuilder =
            NotificationCompat.Builder(
                context, "ksjadf87"
            ).apply {
                setSmallIcon(R.mipmap.ic_launcher)
                setContentTitle("Live Recording")
            }

        // Any other status string leaves the content text unset and the saved status unchanged,
        // yet the notification is still posted. The toasts are skipped whenever isSilent is true.
        when (status) {
            "completed" -> {
                recordingManager.saveRecordingStatus("completed")
                isDownloadCompleted = true
                statusBuilder?.setContentText("Download Completed")
                if (!isSilent) {
                    ToastUtils.show("Download Completed", 2000, 1)
                }
            }

            "stopped" -> {
                recordingManager.saveRecordingStatus("stopped")
                statusBuilder?.setContentText("Downloading Stopped")
                if (!isSilent) {
                    ToastUtils.show("Downloading Stopped", 3000, 3)
                }
            }

            "failed" -> {
                recordingManager.saveRecordingStatus("failed")
                statusBuilder?.setContentText("Download Failed")
                if (!isSilent) {
                    ToastUtils.show("Downloading Failed", 3000, 3)
                }
            }
        }
        downloadNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 456 makes each new status replace the previous status notification instead
        // of stacking.
        downloadNotificationManager?.notify(456, statusBuilder?.build())
    }

    // Utility: Find the root directory for saving files (DOCUMENTS or external storage root)
    val rootDirectory: String
        get() {
            val directoryPath: String?

            val fileForDir:File

            // From API 30 the folder goes under the public Documents directory, and on older
            // versions it goes under the external storage root.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                directoryPath =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        .path + File.separator + "XtreamPlayer"
            } else {
                directoryPath = Environment.getExternalStorageDirectory()
                    .toString() + File.separator + "XtreamPlayer"
            }
            fileForDir = File(directoryPath)
            // mkdir creates only the last path segment, and the path is returned whether or not
            // creation succeeded.
            if (!fileForDir.exists()) {
                fileForDir.mkdir()
            }
            return directoryPath
        }

    // Utility: Find the backup file
    @JvmStatic
    fun getBackupFile(fileName: String?): String {
        // A null or empty name gives "<backup dir>/backup.dev", and "a.db" gives "<backup
        // dir>/a.db". Calling this also creates the folders as a side effect.
        val backupFile = StringBuilder()
            .append(getBackupDirectory())
            .append(File.separator)
            .append(if (fileName.isNullOrEmpty()) "backup.dev" else fileName)
            .toString()
        return backupFile
    }

    @JvmStatic
    fun getBackupDirectory(): String {
        // Reading rootDirectory creates the root folder before this mkdir runs, which matters
        // because mkdir cannot create missing parents.
        val directoryPath = rootDirectory + File.separator + "BackUp"
        val fileForDir = File(directoryPath)
        if (!fileForDir.exists()) {
            fileForDir.mkdir()
        }
        return directoryPath
    }

    @JvmStatic
    fun getRecordingDirectory(): String {
        val directoryPath =
            rootDirectory + File.separator + "Recording"
        val fileForDir = File(directoryPath)
        if (!fileForDir.exists()) {
            fileForDir.mkdir()
        }
        return directoryPath
    }

    @JvmStatic
    fun getVpnDirectory(): String {
        val directoryPath =
            rootDirectory + File.separator + "VPN"
        val fileForDir = File(directoryPath)
        if (!fileForDir.exists()) {
            fileForDir.mkdir()
        }
        return directoryPath
    }

    // Helper function to load images
    fun loadImage(context: Context?, url: String?, imageView: ImageView?, isRecording: Boolean = false) {
        try {
            // Nothing happens when the context or view is null or the URL is empty.
            if (context != null && !url.isNullOrEmpty() && imageView != null) {
                // Recording thumbnails are decoded at 100 by 100 pixels, and thumbnail(0.2f) first
                // shows a version at 20 percent size until the full image arrives.
                if (isRecording) {
                    Glide.with(context)
                        .load(url)
                        .override(100, 100)
                        .thumbnail(0.2f)
                        .into(imageView)
                } else {
                    Glide.with(context)
                        .load(url)
                        .thumbnail(0.2f)
                        .into(imageView)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // Helper function to load placeholder image
    fun loadPlaceholder(context: Context?, imageView: ImageView?) {
        if (context != null && imageView != null) {
            try {
                // asGif plays the drawable as an animated GIF rather than a still frame.
                Glide.with(context)
                    .asGif()
                    .load(R.drawable.sorrygif)
                    .into(imageView)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    var recordingTimer: CountDownTimer? = null
    var recentMoviesChanged = false
    var isPaused = false
    var isDownloading = false
    var retryAttempts = 0
    var isTimeUp = false
    var recentSeriesChanged = false
    var isStopped = false
    var isFailed = false
    var isDownloadCompleted: Boolean = false
    var recordingFailed: Boolean = false
    var isSilent: Boolean = false

    /**
     * It is a one-element array, so its count can change even though the reference is a val.
     */
    val elapsedSeconds = longArrayOf(1)

    // Utility: Format seconds into HH:mm:ss
    fun formatDuration(totalSeconds: Long): String {
        // For example, 3725 gives 1 hour, 2 minutes and 5 seconds, which formats as "01:02:05".
        // Hours above 99 simply print more digits.
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Helper to persist recording status to SharedPreferences.
     */
    fun saveRecordingStatus(status: String) {
        // apply writes asynchronously, and a null editor means nothing is saved.
        AppPrefs.editor?.putString("recording_current_status", status)
        AppPrefs.editor?.apply()
    }

    /** The stream the current recording copies and the file it writes to (its name after any
     * renaming), for a retry. */
    var recordingUrl: String? = null
    var recordingFileName: String? = null

    /** The status notification for the current recording ("completed", "stopped", "failed"). */
    @JvmStatic
    fun showStatusNotification(context: Context, status: String) =
        showStatusNotification(this, context, status)
}
