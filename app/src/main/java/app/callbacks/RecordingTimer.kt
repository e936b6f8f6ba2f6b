/*
 * Counts down the recording duration in one-second ticks while keeping the shared RecordingManager
 * state and notification current. Each tick advances elapsedSeconds[0], reposts notification 12345
 * with elapsed and total time, stops everything once isDownloadCompleted is set and stores the
 * status processing; onFinish clears notifications and sets isTimeUp.
 */
package app.callbacks

import android.app.Notification
import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import app.database.AppPrefs
import com.velbevel.k4.R

class RecordingTimer(private val duration: Long, private val context: Context) : CountDownTimer(duration, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        // The notification shows the elapsed seconds before this tick is counted
        val elapsed = RecordingManager.elapsedSeconds[0]++
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a fresh notification is built each tick and its channel registered again,
            // which does not add a second channel with the same id; older versions reuse
            // notificationBuilder, which must already be set.
            RecordingManager.notification = Notification.Builder(context)
                .setContentTitle("${"Recording.. "}${RecordingManager.formatDuration(elapsed)} - ${RecordingManager.formatDuration(duration / 1000)}")
                .setSmallIcon(R.mipmap.ic_launcher).setChannelId("ksjadf87").setSound(null, null).build()
            val notificationChannel = android.app.NotificationChannel(
                "ksjadf87",
                "Recording...", android.app.NotificationManager.IMPORTANCE_LOW
            )
            RecordingManager.notificationManager?.createNotificationChannel(notificationChannel)
            RecordingManager.notificationManager?.notify(12345, RecordingManager.notification)
        } else {
            RecordingManager.notificationBuilder?.setContentTitle("${"Recording..."}${RecordingManager.formatDuration(elapsed)} - ${RecordingManager.formatDuration(duration / 1000)}")
            RecordingManager.notificationManager?.notify(12345, RecordingManager.notificationBuilder!!.build())
        }
        if (RecordingManager.isDownloadCompleted) {
            RecordingManager.notificationManager?.cancelAll()
            // Cancels through the reference RecordingWatchdog stored, normally this timer; the
            // status write below still runs on this tick.
            RecordingManager.recordingTimer?.cancel()
        }

        AppPrefs.editor?.putString("recording_current_status", "processing")
        AppPrefs.editor?.apply()
    }

    /**
     * Reaching the end also sets isTimeUp.
     */
    override fun onFinish() {
        RecordingManager.notificationManager?.cancelAll()
        RecordingManager.recordingTimer?.cancel()
        RecordingManager.isTimeUp = true
    }
}
