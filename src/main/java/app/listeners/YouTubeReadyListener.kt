package app.listeners

import com.velbevel.devplayer.activities.YouTubePlayerActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/**
 * Holds the activity only to read its trailer URL when the callback fires.
 */
class YouTubeReadyListener(private val activity: YouTubePlayerActivity) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        youTubePlayer.loadVideo(activity.youtubeTrailerUrl, 0f)
    }
}
