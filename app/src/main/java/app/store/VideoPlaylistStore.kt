package app.store

import com.velbevel.ndplayer.models.FileModel

/**
 * The files of the folder opened last (DetailActivity, built by BackgroundTask), an audio folder's
 * too.
 */
object VideoPlaylistStore {
    var playlist: ArrayList<FileModel>? = null

    @JvmStatic
    fun getInstance(): VideoPlaylistStore = this
}
