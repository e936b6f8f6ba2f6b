/*
 * Handles an account refresh result. Either outcome hides the progress bar. Only success goes
 * further: it shows a refreshed toast and reloads the account info on the activity.
 */
package app.listeners

import android.view.View
import app.callbacks.ToastFactory
import app.interfaces.LoginCallback
import com.velbevel.devplayer.activities.AccountInfoActivity
import com.velbevel.k4.R

class AccountRefreshListener(private val activity: AccountInfoActivity) : LoginCallback {

    override fun onSuccess() {
        activity.findCachedViewById(R.id.progressBar)?.visibility = View.GONE
        ToastFactory.create(activity, activity.getString(R.string.Refreshed), 2000, 1).show()
        activity.reloadAccountInfo()
    }

    override fun onError(errorMessage: String?) {
        activity.findCachedViewById(R.id.progressBar)?.visibility = View.GONE
    }
}
