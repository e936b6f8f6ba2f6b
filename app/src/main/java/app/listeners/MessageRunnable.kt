package app.listeners

import android.app.Activity
import app.callbacks.ToastFactory

/**
 * A toast of the given kind (1 success, 3 error, see ToastFactory) shown when run: 3000 ms for an
 * error, 2000 ms otherwise, as the app's direct toasts pair them. Callers post it with
 * runOnUiThread.
 */
class MessageRunnable(val activity: Activity, val message: String?, val type: Int) : Runnable {

    override fun run() {
        ToastFactory.create(activity, message, if (type == 3) 3000 else 2000, type).show()
    }
}
