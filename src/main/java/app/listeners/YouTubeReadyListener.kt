package app.listeners

import com.velbevel.devplayer.activities.YouTubePlayerActivity

/**
 * Holds the activity only to read its trailer URL when the callback fires.
 */
class YouTubeReadyListener(private val activity: YouTubePlayerActivity) : v9.a() {
    override fun a(youTubePlayer: u9.e) {
        youTubePlayer.d(activity.youtubeTrailerUrl, 0f)
    }
}
