/*
 * Passes the menu choice to the adapter's MultiUserListener. Codes other than 0 and 1 do nothing.
 */
package adapters

import app.interfaces.ActionListener
import com.velbevel.devplayer.models.MultiUserDBModel

/** A profile's long-press menu (PlaybackMenuHelper.showProfileEditMenu): 0 edit, 1 delete. */
class MultiUserMenuAction(val adapter: MultiUserAdapter, val model: MultiUserDBModel) : ActionListener {
    override fun onAction(action: Int) {
        when (action) {
            0 -> adapter.listener.openEditProfile(model)
            1 -> adapter.listener.deleteProfile(model.userid)
        }
    }
}
