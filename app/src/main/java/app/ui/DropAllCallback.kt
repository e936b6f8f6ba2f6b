package app.ui

import android.content.Context

import app.interfaces.ActionCallback2
import app.callbacks.AppUtils

/**
 * Used by "Refresh Data" for all content types. It only shows a toast, and its finish callback
 * does nothing.
 */
class DropAllCallback(
    val context: Context
) : ActionCallback2 {
    override fun onConfirm() {
        AppUtils.showMessage(context, "drop all")
    }

    override fun onCancel() {}
}
