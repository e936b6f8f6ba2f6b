package app.callbacks

import android.content.Context
import android.os.CountDownTimer
import android.util.Log

/**
 * Checks isDownloading every second for up to 20 s; once set, it stops itself and starts a
 * RecordingTimer for the full duration.
 */
class RecordingWatchdog(private val duration: Long, private val context: Context) : CountDownTimer(20000, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        Log.e("onTick","Testing:$millisUntilFinished")
        if (RecordingManager.isDownloading){
            Log.e("download started","Testing:$millisUntilFinished")
            cancel()
            // A retry's timer replaces the one of the attempt before it
            RecordingManager.recordingTimer?.cancel()
            RecordingManager.recordingTimer = RecordingTimer(duration, context).start()
        }
    }

    override fun onFinish() {
        cancel()
        if (!RecordingManager.isSilent && RecordingManager.recordingFailed) {
            RecordingManager.showStatusNotification(context, "failed")
        }
    }
}
