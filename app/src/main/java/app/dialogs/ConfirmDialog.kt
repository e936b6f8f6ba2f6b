/*
 * Builds a dialog with no title from confirmation_dialog, wires its two buttons and shows it.
 * Every step sits in one try, so if any step throws, the error is only printed, no dialog appears
 * and the caller is not told.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.TextView
import app.callbacks.ButtonFocusListener
import com.velbevel.k4.R

/**
 * Asks before a delete (a recently watched item, a playlist, an episode): Yes runs the listener's
 * onConfirm and closes, No only closes.
 */
object ConfirmDialog {

    @JvmStatic
    fun show(context: Context, listener: ConfirmDeleteListener) {
        try {
            val dialog = Dialog(context)
            dialog.window?.attributes?.windowAnimations = R.style.DialogAnimationBottomToTop
            // Requesting a window feature has to come before setContentView, which would otherwise
            // make this call throw.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.confirmation_dialog)
            // Only the buttons close it; a touch outside does nothing.
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<TextView>(R.id.tv_description)?.text =
                context.getString(R.string.delete_confirmation)
            val btnYes = dialog.findViewById<Button>(R.id.btn_yes)
            val btnNo = dialog.findViewById<Button>(R.id.btn_no)
            btnYes.setOnClickListener {
                // onConfirm runs before dismiss, so the listener acts while the dialog is still on
                // screen.
                listener.onConfirm()
                dialog.dismiss()
            }
            btnNo.setOnClickListener { dialog.dismiss() }
            btnYes.onFocusChangeListener = ButtonFocusListener(btnYes, context)
            btnNo.onFocusChangeListener = ButtonFocusListener(btnNo, context)
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
