package com.velbevel.ndplayer.models

/** A local media file; folderName is the folder it was listed from. */
class FileModel {
    @JvmField var id: String? = null
    @JvmField var name: String? = null
    @JvmField var path: String? = null
    @JvmField var folderName: String? = null
}
