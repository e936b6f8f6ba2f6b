package com.velbevel.devplayer.player

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import app.listeners.ActionRunnable
import app.listeners.CallbackAdapter
import com.velbevel.devplayer.models.StreamDataModel

/**
 * The live player (hardware decoding): the category's channels reach it through CallbackAdapter
 * (kind 0), and a channel switch waits a second (ActionRunnable kind 2), so that quick presses
 * play only the last channel chosen.
 */
class StreamLivePlayerActivity : BaseLivePlayerActivity() {

    @Suppress("UNCHECKED_CAST")
    override fun streamsObserver(): Observer<ArrayList<StreamDataModel>> =
        CallbackAdapter(this, 0) as Observer<ArrayList<StreamDataModel>>

    override fun switchChannel(stream: StreamDataModel) {
        releasePlayer()
        channelRunnable?.let { channelHandler?.removeCallbacks(it) }
        channelHandler = Handler(Looper.getMainLooper())
        val switch = ActionRunnable(this, stream, selectedCategory, streamList, 2)
        channelRunnable = switch
        channelHandler?.postDelayed(switch, 1000)
    }

    companion object
}
