package app.listeners

import android.content.Context
import app.callbacks.AppUtils
import app.callbacks.PlayerLauncher
import app.callbacks.PlaylistDialogs
import app.database.AppPrefs
import app.interfaces.PlaybackListener
import app.ui.StreamActionListener
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/**
 * StreamActivity's channel list listener (the activity's twin of app.ui.StreamActionListener): a
 * tapped channel plays when the account allows it, the menu's "add to playlist" opens the
 * playlist chooser.
 */
class StreamDataCallback(val context: Context, val activity: StreamActivity) : PlaybackListener {
    override fun onChannelSelected(model: StreamDataModel) {
        PlaylistDialogs.showAddToPlaylistDialog(context, model, StreamActionListener.NoOpCallback())
    }

    override fun onPlay(model: StreamDataModel?, category: CategoryModel?, streams: ArrayList<StreamDataModel>, stopPrevious: Boolean) {
        if (AppUtils.isAllowed() && AppPrefs.prefs.getBoolean("isActive", true)) {
            PlayerLauncher.launch(context, model, category?.categoryId, activity.streamType)
        }
    }
}
