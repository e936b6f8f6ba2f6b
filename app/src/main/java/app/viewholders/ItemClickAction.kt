package app.viewholders

import android.view.View
import app.interfaces.ActionCallback2

/**
 * Tap confirmation: proceeding opens the stream's detail; cancelling does nothing.
 */
class ItemClickAction(val viewHolder: StreamViewHolder, val itemView: View) :
    ActionCallback2 {
    override fun onConfirm() {
        viewHolder.openDetail(itemView)
    }

    override fun onCancel() {
    }
}
