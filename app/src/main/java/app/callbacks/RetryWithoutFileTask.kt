package app.callbacks

import android.content.Context
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Posted 10 s after a recording could not start (no answer, or an HTTP error): counts the retry
 * and starts it again as a new recording, so an existing file of that name is not appended to.
 */
class RetryWithoutFileTask(
    private val context: Context,
    private val path: ObjectRef<String?>,
    private val durationMs: Long,
    private val fileName: String
) : Runnable {
    override fun run() {
        RecordingManager.retryAttempts++
        RecordingManager.isSilent = false
        RecordingStartListener.record(context, path, fileName, durationMs)
    }
}
