/*
 * Confirmation callback that opens the holder's detail for the given view on confirm; cancelling
 * does nothing.
 */
package app.viewholders

import android.view.View
import app.interfaces.ConfirmCallback

class ItemClickAction(val viewHolder: StreamViewHolder, val itemView: View) :
    ConfirmCallback {
    override fun onConfirm() {
        viewHolder.openDetail(itemView)
    }

    override fun onCancel() {
    }
}
