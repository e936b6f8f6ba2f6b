package adapters

import android.view.View
import com.velbevel.devplayer.models.StreamDataModel
import app.interfaces.ConfirmCallback

// =======================
// Callback hooks
// =======================

class BannerOpenAction(
    val owner: HomePagerAdapter,
    val view: View,
    val channel: StreamDataModel
) : ConfirmCallback {

    /**
     * Confirming (the password checked out) opens the item as an unlocked tap does; cancelling
     * does nothing.
     */
    override fun onConfirm() {
        owner.handleClick(view, channel)
    }

    override fun onCancel() {
        // no-op
    }
}
