package com.velbevel.ndplayer.models

/** A local folder holding media files of one type, with how many it holds. */
class FolderModel {
    @JvmField var name: String? = null
    @JvmField var path: String? = null
    @JvmField var type: String? = null
    @JvmField var mediaCount: Int = 0
}
