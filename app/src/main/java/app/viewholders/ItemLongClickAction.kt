package app.viewholders

import android.view.View
import app.interfaces.ActionCallback2

/**
 * Long-press confirmation: proceeding opens the options menu; cancelling does nothing.
 */
class ItemLongClickAction(val viewHolder: StreamViewHolder, val itemView: View) :
    ActionCallback2 {
    override fun onConfirm() {
        viewHolder.showOptions(itemView)
    }

    override fun onCancel() {
    }
}
