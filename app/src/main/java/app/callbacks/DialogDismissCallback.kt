/*
 * Lets any EmptyCallback completion dismiss the dialog it was given.
 */
package app.callbacks

import android.app.Dialog
import app.interfaces.EmptyCallback

class DialogDismissCallback(val dialog: Dialog) : EmptyCallback {
    override fun onComplete() {
        dialog.dismiss()
    }
}
