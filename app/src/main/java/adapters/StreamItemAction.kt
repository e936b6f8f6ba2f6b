package adapters

import android.view.View
import com.velbevel.devplayer.models.StreamDataModel
import app.interfaces.ConfirmCallback

/**
 * Deferred action. onConfirm opens the holder's popup menu for model at view, and cancel does
 * nothing.
 */
class StreamItemAction(
    private val listener: ChannelListAdapter.ChannelViewHolder,
    private val view: View,
    private val model: StreamDataModel,
) : ConfirmCallback {
    override fun onConfirm() {
        listener.showPopupMenu(view, model)
    }

    override fun onCancel() {
    }
}
