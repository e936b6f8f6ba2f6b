package app.callbacks

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The recording dialog's Start: with a file name and a duration in minutes, the live stream is
 * recorded into the recording folder (a name without extension gets ".ts").
 */
class RecordingStartListener(
    private val etFileName: EditText,
    private val etDuration: EditText,
    private val context: Context,
    private val streamDataModel: StreamDataModel,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val name = etFileName.text.toString().trim()
        val minutes = etDuration.text.toString().trim().toLongOrNull() ?: 0L
        if (name.isEmpty()) {
            etFileName.error = context.getString(R.string.required)
            etFileName.requestFocus()
            return
        }
        if (minutes <= 0L) {
            etDuration.error = context.getString(R.string.required)
            etDuration.requestFocus()
            return
        }
        val fileName = if (name.contains('.')) name else "$name.ts"
        // A new recording starts from a clean state: its own elapsed clock, retry count and flags.
        RecordingManager.isTimeUp = false
        RecordingManager.isDownloadCompleted = false
        RecordingManager.isDownloading = false
        RecordingManager.isSilent = false
        RecordingManager.recordingFailed = false
        RecordingManager.retryAttempts = 0
        RecordingManager.elapsedSeconds[0] = 1
        RecordingManager.recordingUrl = PlayerLauncher.streamUrl(streamDataModel)
        RecordingManager.recordingFileName = fileName
        val path = ObjectRef<String?>().apply { element = RecordingManager.getRecordingDirectory() }
        record(context, path, fileName, minutes * 60_000L)
        dialog.dismiss()
    }

    companion object {
        /**
         * Copies RecordingManager.recordingUrl into path/fileName on an IO thread for durationMs;
         * RecordingObserver follows it on the main thread (notifications, timer, retries).
         */
        @JvmStatic
        fun record(context: Context, path: ObjectRef<String?>, fileName: String, durationMs: Long) {
            val url = RecordingManager.recordingUrl ?: return
            val name = ObjectRef<String?>().apply { element = fileName }
            val output = ObjectRef<FileOutputStream?>()
            Observable.fromCallable(RecordingTask(url, path, name, output, durationMs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecordingObserver(context, durationMs, output, path, fileName))
        }
    }
}
