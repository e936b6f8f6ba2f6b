package app.callbacks

import android.app.Dialog
import listeners.EmptyCallback

class DialogDismissCallback(val dialog: Dialog) : EmptyCallback {
    override fun onDismiss() {
        dialog.dismiss()
    }
}
