/*
 * Forwards playback requests from a LiveCategoryDialogFragment to the live player activity hosting
 * it, then always dismisses the dialog. StreamLivePlayerActivity either closes on a stop request,
 * or releases its player and schedules a channel switch one second later. IJKLivePlayerActivity
 * switches at once and ignores stop requests. onChannelSelected only opens the add-to-playlist
 * dialog.
 */
package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.callbacks.PlaylistDialogs
import app.interfaces.EmptyCallback
import app.interfaces.PlaybackListener
import app.listeners.ActionRunnable
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity

class PlayerCallback(private val fragment: LiveCategoryDialogFragment, private val context: Context) : PlaybackListener {
    override fun onPlay(model: StreamDataModel?, category: CategoryModel?, streams: ArrayList<StreamDataModel>, stopPrevious: Boolean) {
        fragment.activity?.let { act ->
            if (fragment.isAdded) {
                if (act is StreamLivePlayerActivity) {
                    if (stopPrevious) {
                        act.isClosing = true
                        act.closePlayer()
                    } else {
                        act.releasePlayer()
                        // Cancel the pending switch on the handler it was posted to
                        act.channelRunnable?.let { act.channelHandler?.removeCallbacks(it) }
                        // A new main-looper handler runs the switch on the UI thread after 1000
                        // ms. Because the previous runnable is removed first, rapid selections
                        // keep only the latest switch.
                        act.channelHandler = Handler(Looper.getMainLooper())
                        act.channelRunnable = ActionRunnable(act, model, category, streams, 2)
                        act.channelHandler?.postDelayed(act.channelRunnable!!,1000)
                    }
                } else if (act is IJKLivePlayerActivity) {
                    if (!stopPrevious) {
                        act.releasePlayer()
                        act.currentStream = model
                        act.currentCategory = category
                        act.streamList = streams
                        // A null streamId falls back to "0". The model itself must be non-null
                        // here, or the !! throws.
                        act.playStream(model!!.streamId ?: "0")
                    }
                }
            }
        }
        // Runs even when the fragment is detached or the activity is neither player type.
        fragment.dismiss()
    }

    override fun onChannelSelected(model: StreamDataModel) {
        PlaylistDialogs.showAddToPlaylistDialog(context, model, object : EmptyCallback {
            // Nothing is refreshed after the playlist dialog completes.
            override fun onComplete() {
            }
        })
    }
}
