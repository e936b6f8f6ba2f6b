/*
 * Confirmation callback that shows the holder's options menu for the given view on confirm;
 * cancelling does nothing.
 */
package app.viewholders

import android.view.View
import app.interfaces.ConfirmCallback

class ItemLongClickAction(val viewHolder: StreamViewHolder, val itemView: View) :
    ConfirmCallback {
    override fun onConfirm() {
        viewHolder.showOptions(itemView)
    }

    override fun onCancel() {
    }
}
