package app.ui

import android.app.Activity
import android.content.Context

import app.interfaces.ConfirmCallback
import app.callbacks.AppUtils

/**
 * Used by "Refresh Data" for all content types: the whole content is imported again. Its cancel
 * callback does nothing.
 */
class DropAllCallback(
    val context: Context
) : ConfirmCallback {
    override fun onConfirm() {
        AppUtils.showMessage(context, "drop all")
        AppUtils.refreshData(context as? Activity, null)
    }

    override fun onCancel() {}
}
