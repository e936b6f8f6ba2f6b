package app.callbacks

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import app.database.LocalDbHelper
import app.interfaces.ConfirmCallback
import com.velbevel.k4.R

/**
 * The positive button of the parental password prompt. With no password yet (isNew) it creates
 * one from the two fields, which must match; otherwise the typed password must be the stored one.
 * Either way the prompt closes and the callback confirms; a wrong entry marks the field and keeps
 * the prompt open.
 */
class ParentalPasswordClickListener(
    val etPwd: EditText?,
    val isNew: Boolean,
    val etConfirmPwd: EditText?,
    val context: Context,
    val callBack: ConfirmCallback,
    val dialog: Dialog,
    val password: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val typed = etPwd?.text?.toString().orEmpty()
        if (typed.isEmpty()) {
            etPwd?.error = context.getString(R.string.required)
            etPwd?.requestFocus()
            return
        }
        if (isNew) {
            if (typed != etConfirmPwd?.text?.toString()) {
                etConfirmPwd?.error = context.getString(R.string.password_mismatch)
                etConfirmPwd?.requestFocus()
                return
            }
            LocalDbHelper(context).savePassword(typed)
        } else if (typed != password) {
            etPwd?.error = context.getString(R.string.wrong_password)
            etPwd?.requestFocus()
            return
        }
        dialog.dismiss()
        callBack.onConfirm()
    }
}
