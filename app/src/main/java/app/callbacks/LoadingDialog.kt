/*
 * Tracks the most recently shown spinner dialog in one shared field, so show and dismiss can be
 * called from different places. Errors in either step are printed, not thrown.
 */
package app.callbacks

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.velbevel.k4.R

object LoadingDialog {

    private var dialog: Dialog? = null

    /**
     * Show loading dialog
     */
    fun show(context: Context) {
        try {
            Dialog(context).apply {
                // Stored before show(), so dismiss can still find this dialog even if displaying
                // it throws.
                dialog = this
                setContentView(R.layout.spinkitanimation)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setGravity(Gravity.CENTER)
                // Not cancelable, so the spinner stays up until dismiss is called.
                setCancelable(false)
                show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismiss loading dialog
     */
    fun dismiss() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            // Cleared even when the dialog was not showing, so the next show starts from an empty
            // reference.
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
