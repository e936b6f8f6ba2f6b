package app.callbacks

import android.app.Activity
import android.content.Intent
import app.database.AppPrefs
import app.interfaces.LoginCallback
import app.utils.ToastUtils
import com.velbevel.devplayer.activities.ImportActivity

/**
 * Turns a login outcome into UI. Both paths close the loading dialog; an error shows a toast,
 * while success marks the user as logged in and replaces the task with ImportActivity.
 */
class LoginResultHandler(
    private val activity: Activity
) : LoginCallback {

    override fun onError(message: String?) {
        LoadingDialog.dismiss()

        // A null or empty message closes the dialog without a toast.
        if (!message.isNullOrEmpty()) {
            ToastUtils.show(
                message,
                3000,
                3
            )
        }
    }

    override fun onSuccess() {
        LoadingDialog.dismiss()

        AppPrefs.editor?.apply {
            putBoolean("userLogin", true)
            apply()
        }

        activity.startActivity(
            Intent(
                activity,
                ImportActivity::class.java
            ).apply {
                // CLEAR_TASK together with NEW_TASK drops every activity already in the task, so
                // Back cannot return to the login screen.
                flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                            Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )

        activity.finish()
    }
}
