package adapters

import android.view.View
import com.velbevel.devplayer.models.StreamDataModel
import app.interfaces.ActionCallback2

// =======================
// Callback hooks
// =======================

class ChannelActionCallback(
    val owner: StreamItemAdapter,
    val view: View,
    val channel: StreamDataModel
) : ActionCallback2 {

    /**
     * Confirming opens the owner's popup menu for this channel; cancelling does nothing.
     */
    override fun onConfirm() {
        owner.showPopupMenu(view, channel)
    }

    override fun onCancel() {
        // no-op
    }
}
