package com.velbevel.devplayer.player.myplayer.activities

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.BaseLivePlayerActivity

/**
 * The live player chosen with the software decoder (setting "decoder" false). The IJK engine is
 * not on the class path: it plays through ExoPlayer like the other live player, and switches
 * channels at once.
 */
class IJKLivePlayerActivity : BaseLivePlayerActivity() {

    var currentStream: StreamDataModel?
        get() = selectedStream
        set(value) {
            selectedStream = value
        }

    var currentCategory: CategoryModel?
        get() = selectedCategory
        set(value) {
            selectedCategory = value
        }
}
