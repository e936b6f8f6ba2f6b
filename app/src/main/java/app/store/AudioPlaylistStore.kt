package app.store

import com.velbevel.ndplayer.models.FileModel

/** The audio files of the folder opened last (DetailActivity, built by BackgroundTask). */
object AudioPlaylistStore {
    var playlist: ArrayList<FileModel>? = null

    @JvmStatic
    fun getInstance(): AudioPlaylistStore = this
}
