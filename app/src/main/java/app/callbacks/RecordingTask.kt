/*
 * Downloads an HTTP stream into a file until a time limit or a stop flag, as a Callable that
 * returns false only when an exception is thrown. path, fileName and outputFile are ObjectRef
 * holders shared with the caller, so the chosen folder, the final name and the open stream remain
 * visible after call returns and are reused by a retry. Coordination with RecordingManager runs
 * through its flags: isSilent marks a failed or rejected attempt, retryAttempts is reset whenever
 * data arrives, isTimeUp ends the copy and isDownloading is set once copying starts.
 */
package app.callbacks

import android.os.Environment
import android.util.Log
import app.database.AppPrefs
import kotlin.jvm.internal.Ref.ObjectRef
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

class RecordingTask(
    private val url: String,
    private val path: ObjectRef<String?>,
    private val fileName: ObjectRef<String?>,
    private val outputFile: ObjectRef<FileOutputStream?>,
    private val timeoutMillis: Long
) : Callable<Boolean> {

    override fun call(): Boolean {
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection

            connection.apply {
                requestMethod = "GET"
                useCaches = false
                // With a 30 s read timeout, a stalled stream throws from read(), which lands in
                // the catch and marks the attempt as failed.
                readTimeout = 30000
                connect()
            }

            val responseCode = connection.responseCode

            if (responseCode == HttpURLConnection.HTTP_OK) {

                // The Recording folder on external storage is used only when the caller gave no
                // path; the chosen path is written back for later attempts.
                if (path.element.isNullOrEmpty()) {
                    val baseDir = File(
                        Environment.getExternalStorageDirectory(),
                        "Recording"
                    )

                    if (!baseDir.exists()) {
                        baseDir.mkdirs()
                    }

                    path.element = baseDir.absolutePath
                }

                val recordingPath =
                    "${path.element}/${fileName.element}"

                // Rename if file already exists
                if (File(recordingPath).exists() &&
                    !RecordingManager.isSilent
                ) {

                    // Reached only for a fresh recording: while isSilent is true (an attempt after
                    // a failure) the existing file keeps its name and is appended to. Otherwise a
                    // yyyyMMddHHmmss timestamp and an underscore are prefixed to the name.
                    fileName.element =
                        SimpleDateFormat(
                            "yyyyMMddHHmmss",
                            Locale.getDefault()
                        ).format(Date()) + "_${fileName.element}"
                }

                // Opened in append mode, so when no rename happened an existing file is extended
                // rather than overwritten.
                outputFile.element =
                    FileOutputStream("${path.element}/${fileName.element}", true)
                // A retry appends to this file, under the name it was finally given
                RecordingManager.recordingFileName = fileName.element

                val bufferedOutput =
                    BufferedOutputStream(outputFile.element)

                val bufferedInput =
                    BufferedInputStream(connection.inputStream)

                val buffer = ByteArray(1024)

                // The deadline counts from the start of this attempt, so each retry gets the full
                // timeoutMillis again; with 60000, the copy stops at the first read that returns
                // 60 s or more after this line.
                val endTime =
                    System.currentTimeMillis() + timeoutMillis

                RecordingManager.isDownloading = true

                var bytesRead: Int

                while (bufferedInput.read(buffer).also { bytesRead = it } != -1) {

                    // Checked after a read returns, so the chunk read in that pass is not written,
                    // and a stream that sends nothing is only stopped by the read timeout.
                    if (System.currentTimeMillis() >= endTime ||
                        RecordingManager.isTimeUp
                    ) {
                        break
                    }

                    // Any received data resets the retry count and clears isSilent, so a later
                    // failure starts counting from zero.
                    RecordingManager.retryAttempts = 0
                    RecordingManager.isSilent = false

                    bufferedOutput.write(
                        buffer,
                        0,
                        bytesRead
                    )
                }

                // Closing the buffered output flushes its last bytes and closes the
                // FileOutputStream held in outputFile.element.
                bufferedOutput.close()
                bufferedInput.close()

            } else {
                Log.e(
                    "Recording",
                    "Server returned HTTP $responseCode ${connection.responseMessage}"
                )
                // Reported like a failed connection: retried, then "failed"
                RecordingManager.isSilent = true

                // On a non-200 reply no file is opened, yet call still returns true.
                AppPrefs.editor?.apply {
                    putBoolean(
                        "recording_status",
                        true
                    )
                    apply()
                }
            }

            // A normal end and a non-200 reply both return true; callers tell them apart only
            // through isSilent and the recording_status pref.
            true

        } catch (e: Exception) {
            e.printStackTrace()

            // With isSilent true, the next attempt keeps the current file name and appends to it.
            RecordingManager.isSilent = true
            RecordingManager.isDownloading = false

            AppPrefs.editor?.apply {
                putBoolean(
                    "recording_status",
                    true
                )
                apply()
            }

            false
        }
    }
}
