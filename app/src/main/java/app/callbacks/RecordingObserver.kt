/*
 * Observes one recording run. Subscribing resets the status flag, clears old notifications, posts
 * an ongoing Recording notification and starts a RecordingWatchdog for the requested duration.
 * Each onNext reads the status flag and fileStream to choose between a completed notification, a
 * delayed retry and a failed state. All progress lives in RecordingManager's shared fields, so a
 * retry task scheduled from here sees the same silent mode, attempt count and failure flag. Stream
 * errors are only printed.
 */
package app.callbacks

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.database.AppPrefs
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.k4.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.FileOutputStream
import app.utils.ToastUtils

class RecordingObserver(
    private val context: Context,
    private val recordingDurationMs: Long,
    private val fileStream: kotlin.jvm.internal.Ref.ObjectRef<FileOutputStream?>,
    private val recordingFolder: kotlin.jvm.internal.Ref.ObjectRef<String?>,
    private val fileName: String
) : Observer<Any> {
    override fun onSubscribe(d: Disposable) {
        // Resets the flag that onNext reads; onNext treats true, or missing preferences, as a
        // failed attempt.
        AppPrefs.getEditor()?.putBoolean("recording_status", false)
        AppPrefs.getEditor()?.apply()

        // These are the managers stored by an earlier run; on a first run they can be null, and
        // the calls are skipped.
        RecordingManager.notificationManager?.cancelAll()
        RecordingManager.downloadNotificationManager?.cancelAll()

        // The start toast appears only outside silent mode.
        RecordingManager.isSilent.let { isSilent ->
            if (!isSilent) {
                ToastUtils.show("Recording Started", 2000, 1)
            }
        }
        RecordingManager.notificationManager = (
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        )
        // The compat builder is stored even on Android O and later, where the platform builder
        // below is posted instead.
        val builder = NotificationCompat.Builder(context, null as String?)
        RecordingManager.notificationBuilder = builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            RecordingManager.notification = Notification.Builder(context)
                .setContentTitle("Recording")
                .setContentText("Recording...")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setChannelId("ksjadf87")
                .setProgress(100,0,true)
                .build()
            // On Android O and later a notification needs an existing channel, so the channel
            // matching setChannelId is created before notify; both branches post under the same
            // fixed id.
            RecordingManager.notificationManager?.createNotificationChannel(
                NotificationChannel(
                    "ksjadf87", "Recording...", NotificationManager.IMPORTANCE_LOW
                )
            )
            RecordingManager.notificationManager
                ?.notify(12345, RecordingManager.notification)
        } else {
            builder.setContentTitle("Recording")
            builder.setProgress(100, 0, true)
            builder.setContentText("Recording...")
            builder.setSmallIcon(R.drawable.ic_record)
            RecordingManager.notificationManager?.notify(
                12345,
                RecordingManager.notificationBuilder!!.build()
            )
        }

        // Cancels a timer left by an earlier run before the new watchdog replaces it.
        if (RecordingManager.countdownTimer != null) {
            RecordingManager.countdownTimer?.cancel()
        }

        RecordingManager.countdownTimer =
            RecordingWatchdog(recordingDurationMs, context).start()
    }

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun onNext(result: Any) {
        result as Boolean

        try {
            // With a file stream open, a true status flag means the attempt failed, and a false
            // flag posts the completed notification. A failed attempt outside silent mode takes no
            // further action here.
            if (fileStream.element != null) {
                val attemptFailed = AppPrefs.getPreferences()?.getBoolean("recording_status", true)
                    ?: true
                if (attemptFailed) {
                    if (RecordingManager.isSilent) {
                        // Five or more attempts end the cycle: retryAttempts 4 schedules another
                        // try, while 5 shows the failure toast, leaves silent mode and marks the
                        // recording failed.
                        if (RecordingManager.retryAttempts >= 5) {
                            ToastFactory.create(
                                AppActivity.getContext(),
                                "failed",
                                3000,
                                3
                            ).show()

                            RecordingManager.isSilent = false
                            RecordingManager.recordingFailed = true
                            RecordingManager.showStatusNotification(
                                RecordingManager,
                                context,
                                "failed"
                            )
                        } else {
                            RecordingManager.isSilent = true
                            val h: Handler = Handler(Looper.getMainLooper())
                            // The retry runs on the main thread ten seconds later, with the same
                            // folder reference, duration and file name.
                            h.postDelayed(
                                RetryWithFileTask(
                                    context, recordingFolder,
                                    recordingDurationMs, fileName
                                ),
                                10_000L
                            )
                        }
                    }
                } else {
                    RecordingManager.showStatusNotification(
                        RecordingManager,
                        context,
                        "completed"
                    )
                }
            } else {
                // Without a file stream the status flag is not consulted; only silent mode leads
                // to a retry or, after five attempts, to failure, with no toast.
                if (RecordingManager.isSilent) {
                    if (RecordingManager.retryAttempts >= 5) {
                        RecordingManager.isSilent = false
                        RecordingManager.recordingFailed = true
                        RecordingManager.showStatusNotification(
                            RecordingManager,
                            context,
                            "failed"
                        )
                    } else {
                        RecordingManager.isSilent = true
                        val h: Handler = Handler(Looper.getMainLooper())
                        h.postDelayed(
                            RetryWithoutFileTask(
                                context, recordingFolder,
                                recordingDurationMs, fileName
                            ),
                            10_000L
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while deciding marks the recording failed and posts the failed status.
            e.printStackTrace()
            RecordingManager.recordingFailed = true
            RecordingManager.showStatusNotification(
                RecordingManager,
                context,
                "failed"
            )
        }
    }

    override fun onComplete() {
    }
}
