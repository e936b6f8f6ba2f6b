package app.preferences

import android.content.Context
import android.content.SharedPreferences
import com.velbevel.devplayer.activities.AppActivity

/**
 * The local media player's settings (file "playback_prefs"): the folder order ("foldersort") and
 * the id of the last audio and video file played ("lastplayaudioid", "lastplayvideoid"). The
 * editor is one object, so a put and the apply after it go through the same one.
 */
object PlaybackPreferences {
    @JvmField
    val prefs: SharedPreferences =
        AppActivity.getAppContext().getSharedPreferences("playback_prefs", Context.MODE_PRIVATE)

    @JvmField
    val editor: SharedPreferences.Editor = prefs.edit()
}
