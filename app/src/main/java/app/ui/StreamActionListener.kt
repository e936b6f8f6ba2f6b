/*
 * Handles item actions from the stream list. Selecting a channel opens the add-to-playlist dialog
 * with a callback that does nothing. Play starts the player for the item only when AppUtils allows
 * it and the isActive preference is on or absent.
 */
package app.ui

import android.content.Context
import app.callbacks.PlayerLauncher
import app.callbacks.PlaylistDialogs
import app.callbacks.AppUtils
import app.database.AppPrefs
import app.interfaces.EmptyCallback
import app.interfaces.PlaybackListener
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

class StreamActionListener(val context: Context, val fragment: StreamFragment) :
    PlaybackListener {
    override fun onChannelSelected(model: StreamDataModel) {
        PlaylistDialogs.showAddToPlaylistDialog(context, model, NoOpCallback())
    }

    class NoOpCallback : EmptyCallback {
        override fun onComplete() {}
    }

    override fun onPlay(
        model: StreamDataModel?,
        category: CategoryModel?,
        lists: java.util.ArrayList<StreamDataModel>,
        flag: Boolean
    ) {
        if (AppUtils.isAllowed() && AppPrefs.prefs?.getBoolean("isActive", true) ?: true) {
            // A null category passes a null category id to the launcher.
            PlayerLauncher.launch(context, model, category?.categoryId, fragment.contentType)
        }
    }
}
