/*
 * Runs one of two jobs as a Callable, chosen by taskType. Type 0 treats argument as a URL string
 * and reports whether a POST to it answers 200 or 405. Any other type treats argument as a
 * DetailActivity: it gathers the audio or video files lying in the activity's folderPath into
 * mediaList, publishes that list as the current playlist, and points position at the last played
 * item.
 */
package app.callbacks

import android.util.Log
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import app.preferences.PlaybackPreferences
import app.store.AudioFileStore
import app.store.VideoFileStore
import app.store.AudioPlaylistStore
import app.store.VideoPlaylistStore
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable

/**
 * The type argument must have depends on taskType; the cast in the else branch sits outside its
 * try, so a wrong type there throws to the caller.
 */
class BackgroundTask(private val argument: Any?, private val taskType: Int) : Callable<Boolean?> {

    override fun call(): Boolean {
        when (taskType) {
            0 -> {
                var isServerAlive = false
                try {
                    val url = URL(argument as String)
                    val httpURLConnection = url.openConnection() as HttpURLConnection
                    httpURLConnection.instanceFollowRedirects = true
                    httpURLConnection.connectTimeout = 30000
                    httpURLConnection.readTimeout = 30000
                    httpURLConnection.requestMethod = "POST"
                    httpURLConnection.doOutput = true
                    httpURLConnection.doInput = true
                    httpURLConnection.connect()
                    val responseCode = httpURLConnection.responseCode
                    httpURLConnection.disconnect()
                    // 405 also counts as alive, since the server answered even while refusing
                    // POST. A bad URL, a timeout or a refused connection lands in the catch and
                    // gives false.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_BAD_METHOD) {
                        isServerAlive = true
                    }
                } catch (ex: Exception) {
                    Log.e("Google", ex.toString())
                }
                return isServerAlive
            }
            else -> {
                val detailActivity = argument as DetailActivity
                var isResult = false
                // Id of the last played item, or an empty string when preferences are missing or
                // hold none.
                val videoId = if (detailActivity.mediaType == "type_audio")
                    PlaybackPreferences.prefs?.getString("lastplayaudioid", "") ?: ""
                else
                    PlaybackPreferences.prefs?.getString("lastplayvideoid", "") ?: ""
                // Cleared first, so a run with no matching files leaves an empty list rather than
                // the previous folder's items.
                detailActivity.mediaList = arrayListOf()
                try {
//            Defined Array values to display video
                    detailActivity.fileList = if (detailActivity.mediaType == "type_audio"){
                        AudioFileStore.getInstance()?.files
                    } else {
                        VideoFileStore.getInstance()?.files
                    }

                    if (!detailActivity.fileList.isNullOrEmpty()) {
                        for (i in 0..<(detailActivity.fileList?.size ?: 0)) {
                            val finalPathFirst = detailActivity.fileList!![i].path?:""
                            // Keeps the path up to and including its last slash, e.g.
                            // /sdcard/Music/a.mp3 gives /sdcard/Music/; a null path or one without
                            // a slash gives an empty string.
                            val parentFolderName = finalPathFirst.substring(
                                0, finalPathFirst.lastIndexOf("/") + 1
                            )

                            if (detailActivity.folderPath == parentFolderName) {
                                // Sets folderName on the store's own model before adding it to
                                // mediaList.
                                detailActivity.fileList!![i].folderName = detailActivity.folderName
                                detailActivity.mediaList?.add(detailActivity.fileList!![i])
                            }
                        }
//                            Create and Add video link list to singleton class
                        if (detailActivity.mediaType == "type_audio"){
                            // Reached only when the store returned files; otherwise the previous
                            // playlist stays in place.
                            AudioPlaylistStore.getInstance()?.playlist = detailActivity.mediaList
                        } else {
                            VideoPlaylistStore.getInstance()?.playlist = detailActivity.mediaList
                        }
                        if (detailActivity.mediaList.isNullOrEmpty().not()) {
                            for (i in 0..<(detailActivity.mediaList?.size ?: 0)) {
                                // Case-insensitive match; the last match wins, and with none,
                                // position keeps its previous value.
                                if (detailActivity.mediaList!![i].id.equals(videoId, ignoreCase = true)) {
                                    detailActivity.position = i
                                }
                            }
                            // True means at least one file lay in the folder; an empty store or a
                            // thrown exception leaves false.
                            isResult = true
                        } else {
                            isResult = false
                        }
                    }
                } catch (ex: Exception) {
                }
                return isResult
            }
        }
    }
}
