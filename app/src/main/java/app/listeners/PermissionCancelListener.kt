package app.listeners

import android.content.DialogInterface

/**
 * A dialog's cancel or "No" button that only closes the dialog (the storage permission and
 * download questions of the movie screen).
 */
object PermissionCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
