/*
 * Runs after the user confirms a delete: removes one stored entry of the given kind through
 * ClearHelper, then calls onDeleted on the callback.
 */
package app.callbacks

import app.dialogs.ConfirmDeleteListener
import android.content.Context
import com.velbevel.devplayer.models.StreamDataModel
import listeners.ActionCallback
import app.database.ClearHelper

class DeleteAction(
    private val kind: String,
    private val context: Context,
    private val model: StreamDataModel,
    private val callback: ActionCallback
) : ConfirmDeleteListener {
    override fun onConfirm() {

        // Series kinds are keyed by seriesId and every other kind by streamId.
        if (kind == "series" || kind == "recent_watch_series") {
            ClearHelper(context).deleteItem(model.seriesId, kind)
        } else ClearHelper(context).deleteItem(model.streamId, kind)

        callback.onDeleted()
    }
}
