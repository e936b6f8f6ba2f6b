package app.listeners

import com.velbevel.devplayer.models.StreamDataModel
import adapters.StreamAdapter

/**
 * No-op StreamListener: selection, text and index events are all ignored.
 */
class EmptyStreamSelectionListener : StreamAdapter.StreamListener {
    override fun onModelSelected(model: StreamDataModel) {}
    override fun onTextChanged(text: String?) {}
    override fun onIndexChanged(index: Int) {}
}
