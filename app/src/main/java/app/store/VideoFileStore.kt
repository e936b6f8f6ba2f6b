package app.store

import com.velbevel.ndplayer.models.FileModel

/** The device's video files MediaStore listed at the last folder load (FolderListFragment). */
object VideoFileStore {
    var files: ArrayList<FileModel>? = null

    @JvmStatic
    fun getInstance(): VideoFileStore = this
}
