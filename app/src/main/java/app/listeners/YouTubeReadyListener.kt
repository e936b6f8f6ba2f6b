package app.listeners

import android.net.Uri
import com.velbevel.devplayer.activities.YouTubePlayerActivity
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

/**
 * Holds the activity only to read its trailer URL when the callback fires.
 */
class YouTubeReadyListener(private val activity: YouTubePlayerActivity) : AbstractYouTubePlayerListener() {
    override fun onReady(youTubePlayer: YouTubePlayer) {
        youTubePlayer.loadVideo(videoId(activity.youtubeTrailerUrl), 0f)
    }

    /**
     * The panel gives the trailer as a video id or as a YouTube link (watch?v=ID, youtu.be/ID,
     * embed/ID); the player takes the id.
     */
    private fun videoId(trailer: String): String {
        val uri = Uri.parse(trailer)
        if (uri.host == null) return trailer
        return uri.getQueryParameter("v") ?: uri.lastPathSegment ?: trailer
    }
}
