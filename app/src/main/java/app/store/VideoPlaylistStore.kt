package app.store

import com.velbevel.ndplayer.models.FileModel

/**
 * The video files of the folder opened last (DetailActivity, built by BackgroundTask).
 */
object VideoPlaylistStore {
    var playlist: ArrayList<FileModel>? = null

    @JvmStatic
    fun getInstance(): VideoPlaylistStore = this
}
