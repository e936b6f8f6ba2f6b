/*
 * Plays a YouTube trailer taken from the "youtube_trailer" intent extra, and dispatches a back
 * press at once when that extra is missing or empty. The player view follows the activity
 * lifecycle and is released in onDestroy.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.listeners.YouTubeReadyListener
import com.velbevel.k4.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YouTubePlayerActivity : AppCompatActivity() {

    var youtubeTrailerUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_you_tube_player)

        youtubeTrailerUrl = intent.getStringExtra("youtube_trailer") ?: ""
        // Returning here skips the observer and YouTubeReadyListener setup, so no player work
        // starts for an empty value.
        if (youtubeTrailerUrl.isEmpty()) {
            onBackPressedDispatcher.onBackPressed()
            return
        }

        val youTubePlayerView = findViewById<YouTubePlayerView?>(R.id.youtube_player_view)
        youTubePlayerView?.let { playerView ->
            lifecycle.addObserver(playerView)

            playerView.addYouTubePlayerListener(YouTubeReadyListener(this))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        findViewById<YouTubePlayerView?>(R.id.youtube_player_view)?.release()
    }

}
