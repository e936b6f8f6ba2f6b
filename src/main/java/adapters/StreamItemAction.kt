package adapters

import android.view.View
import com.velbevel.devplayer.models.StreamDataModel
import listeners.ActionCallback

/**
 * Deferred action. run binds view to model through the holder's bindActions, and cancel does
 * nothing.
 */
class StreamItemAction(
    private val listener: LiveListStreamAdapter.LiveStreamViewHolder,
    private val view: View,
    private val model: StreamDataModel,
) : ActionCallback {
    override fun run() {
        listener.bindActions(view, model)
    }

    override fun cancel() {
    }
}
