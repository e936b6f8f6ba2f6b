package app.callbacks

import android.content.Context
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Posted 10 s after a recording broke off once its file was open: counts the retry and records
 * again, appending to the same file (isSilent is still set, so the file is not renamed).
 */
class RetryWithFileTask(
    private val context: Context,
    private val path: ObjectRef<String?>,
    private val durationMs: Long,
    private val fileName: String
) : Runnable {
    override fun run() {
        RecordingManager.retryAttempts++
        RecordingStartListener.record(context, path, RecordingManager.recordingFileName ?: fileName, durationMs)
    }
}
