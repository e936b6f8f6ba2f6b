/*
 * Implements each stream listener callback as a no-op, so selections, recent-text changes and
 * refreshes are ignored.
 */
package app.listeners

import com.velbevel.devplayer.models.StreamDataModel
import adapters.StreamAdapter

class EmptyStreamSelectionListener : StreamAdapter.StreamListener {
    override fun onStreamSelected(model: StreamDataModel) {}
    override fun onRecentChanged(text: String?) {}
    override fun onRefresh(index: Int) {}
}
