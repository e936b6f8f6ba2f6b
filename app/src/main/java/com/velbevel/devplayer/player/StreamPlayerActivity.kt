package com.velbevel.devplayer.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import app.callbacks.PlayerLauncher
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.listeners.BaseFullscreenActivity
import app.listeners.MultiActionRunnable
import app.utils.ToastUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

/**
 * Plays a movie, a catch-up programme or a file, or an episode followed by the rest of its season
 * (extra "streams"), from the URL PlayerLauncher gives (extra "url"). The panel's movies and series
 * go into the recently watched; with the setting "resumeEnable" a stream starts again where it was
 * left.
 */
class StreamPlayerActivity : BaseFullscreenActivity() {

    var player: ExoPlayer? = null
    var playerView: StyledPlayerView? = null

    /** Hides the controls a while after a seek (MultiActionRunnable kind 3). */
    var handler: Handler? = null

    /** What one seek moves the position by, in ms; negative rewinds. */
    var seekStep: Long = 10000L

    var streamModel: StreamDataModel? = null
    var streams = ArrayList<StreamDataModel>()
    /** The URL of each of streams. */
    var urls = ArrayList<String>()
    var type: String = "movie"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBar = false
        setContentView(R.layout.activity_stream_player)
        handler = Handler(Looper.getMainLooper())
        playerView = findViewById(R.id.playerView)

        streamModel = intent.getParcelableExtra("model")
        type = intent.getStringExtra("type") ?: PlayerLauncher.kindOf(streamModel?.streamType)
        streams = intent.getParcelableArrayListExtra<StreamDataModel>("streams") ?: ArrayList()
        if (streams.isEmpty()) {
            streams.add(streamModel ?: StreamDataModel())
            urls = arrayListOf(intent.getStringExtra("url") ?: PlayerLauncher.getStreamUrl(streamModel))
        } else {
            urls = ArrayList(streams.map { it.streamUrl ?: PlayerLauncher.getStreamUrl(it) })
        }
        showTitle(streamModel)

        // A series' row is the series itself (extra "series"), an M3U series item its own row;
        // only the panel's movies and series have one (not catch-up, recordings or local files).
        val recent = if (type == "series") {
            intent.getParcelableExtra("series") ?: streamModel.takeIf { !intent.hasExtra("streams") }
        } else streamModel
        if (recent != null && (recent.streamType == "movie" || recent.streamType == "series") &&
            !(recent.streamId.isNullOrEmpty() && recent.seriesId.isNullOrEmpty())
        ) {
            DatabaseHelper(this).insertStreams(arrayListOf(recent), if (type == "series") "recent_watch_series" else "recent_watch_movie", false)
        }
    }

    override fun onStart() {
        super.onStart()
        initializePlayer()
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun onDestroy() {
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun initializePlayer() {
        if (player != null) return
        val exoPlayer = buildPlayer(this)
        player = exoPlayer
        playerView?.player = exoPlayer
        exoPlayer.addListener(object : Player.Listener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                showTitle(streams.getOrNull(exoPlayer.currentMediaItemIndex))
            }

            override fun onPlayerError(error: PlaybackException) {
                ToastUtils.show(getString(R.string.playback_error), 3000, 3)
            }
        })
        val items = streams.mapIndexed { i, stream ->
            MediaItem.Builder().setUri(urls[i]).setMediaId(urls[i]).build()
        }
        val start = streams.indexOfFirst { it.streamId == streamModel?.streamId }.coerceAtLeast(0)
        val position = if (AppPrefs.prefs.getBoolean("resumeEnable", false)) {
            AppPrefs.prefs.getLong(positionKey(urls[start]), 0L)
        } else 0L
        exoPlayer.setMediaItems(items, start, position)
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
    }

    /** Keeps the position to resume from, unless the stream was (nearly) watched to the end. */
    fun releasePlayer() {
        val exoPlayer = player ?: return
        val key = positionKey(exoPlayer.currentMediaItem?.mediaId)
        val duration = exoPlayer.duration
        if (exoPlayer.currentPosition > 0 && (duration <= 0 || exoPlayer.currentPosition < duration - 5000)) {
            AppPrefs.editor.putLong(key, exoPlayer.currentPosition).apply()
        } else {
            AppPrefs.editor.remove(key).apply()
        }
        exoPlayer.release()
        player = null
        playerView?.player = null
    }

    fun hideControls() {
        playerView?.hideController()
    }

    /** Left and right (or rewind and fast forward) seek while the controls are hidden. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val step = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_REWIND -> -10000L
            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> 10000L
            else -> 0L
        }
        val exoPlayer = player
        if (step != 0L && exoPlayer != null && playerView?.isControllerFullyVisible != true) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                seekStep = step
                MultiActionRunnable(exoPlayer, this, 3).run()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun showTitle(model: StreamDataModel?) {
        findViewById<TextView>(R.id.tv_title)?.text = model?.name ?: ""
    }

    /** Positions are kept by URL: one per movie, episode, programme or file. */
    private fun positionKey(url: String?) = "resume_position_" + url

    companion object {
        /** An ExoPlayer reading http(s) with the user agent set in Settings ("userAgent"). */
        fun buildPlayer(context: Context): ExoPlayer {
            val http = DefaultHttpDataSource.Factory()
                .setUserAgent(AppPrefs.prefs.getString("userAgent", "K4") ?: "K4")
                .setAllowCrossProtocolRedirects(true)
            return ExoPlayer.Builder(context)
                .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, http)))
                .build()
        }
    }
}
