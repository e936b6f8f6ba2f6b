package app.callbacks

import android.content.Context
import app.database.ClearHelper
import app.dialogs.ConfirmDeleteListener
import app.interfaces.ActionListener
import com.velbevel.devplayer.models.EpisodeSeasonModel

/**
 * The episode menu's delete, once confirmed: the episode leaves the recently watched rows (by its
 * id), then the screen is told with the menu's delete code (1).
 */
class ConfirmDeleteAction(
    private val context: Context,
    private val episode: EpisodeSeasonModel?,
    private val listener: ActionListener?
) : ConfirmDeleteListener {
    override fun onConfirm() {
        ClearHelper(context).deleteItem(episode?.id, "episode")
        listener?.onAction(1)
    }
}
