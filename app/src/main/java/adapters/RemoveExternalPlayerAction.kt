package adapters

import app.database.ExternalPlayerDatabase
import com.velbevel.k4.R
import app.interfaces.ConfirmCallback
import app.utils.ToastUtils

/**
 * Deletes the saved player of the row at position. Only when at least one row was deleted is the item at
 * position dropped from the adapter.
 */
class RemoveExternalPlayerAction(
    private val adapter: ExternalPlayerAdapter,
    private val packageName: String,
    private val position: Int,
) : ConfirmCallback {
    override fun onConfirm() {
        val dbHandler = ExternalPlayerDatabase(adapter.context)
        if (dbHandler.deleteByAppName(adapter.apps[position].appName ?: packageName) > 0) {
            adapter.apps.removeAt(position)
            adapter.notifyDataSetChanged()
            adapter.notifyItemRangeRemoved(position, 1)

            // Removing the last player lets the activity show its empty state.
            if (adapter.apps.isEmpty()) {
                adapter.activity.refreshEmptyState()
            }

            ToastUtils.show(
                adapter.context.getString(R.string.removed_external_player),
                2000,
                1
            )
        } else {
            ToastUtils.show(" error on Removed player", 3000, 3)
        }
    }

    override fun onCancel() {}
}
