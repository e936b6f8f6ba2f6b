package listeners

import com.velbevel.devplayer.models.StreamDataModel

/** Told when a row's stream must leave the list (unfavourited, or deleted from recents). */
interface StreamActionListener {
    fun onItemRemoved(model: StreamDataModel?)
}
