package app.store

import com.velbevel.ndplayer.models.FileModel

/** The device's audio files MediaStore listed at the last folder load (FolderListFragment). */
object AudioFileStore {
    var files: ArrayList<FileModel>? = null

    @JvmStatic
    fun getInstance(): AudioFileStore = this
}
