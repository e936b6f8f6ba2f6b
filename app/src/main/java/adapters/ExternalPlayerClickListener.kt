package adapters

import android.view.View
import app.callbacks.DialogHelper
import com.velbevel.k4.R

/**
 * A tap on a saved external player: asks whether to remove it, then RemoveExternalPlayerAction
 * deletes that row.
 */
class ExternalPlayerClickListener(private val adapter: ExternalPlayerAdapter, private val position: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val player = adapter.apps.getOrNull(position) ?: return
        DialogHelper.showConfirmationDialog(
            adapter.activity,
            player.appName,
            adapter.context.getString(R.string.are_you_sure_you_want_remove_player),
            RemoveExternalPlayerAction(adapter, player.packageName ?: "", position)
        )
    }
}
