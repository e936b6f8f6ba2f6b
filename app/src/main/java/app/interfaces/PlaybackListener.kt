package app.interfaces

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/** A channel row tapped (onChannelSelected), or a stream to play with its category and list. */
interface PlaybackListener {
    fun onChannelSelected(model: StreamDataModel)

    fun onPlay(
        model: StreamDataModel?,
        category: CategoryModel?,
        streams: ArrayList<StreamDataModel>,
        stopPrevious: Boolean
    )
}
