package app.callbacks

import android.app.Activity

/**
 * A plain (neutral) toast shown for the given duration in ms when run. Callers post it with
 * runOnUiThread.
 */
class ToastRunnable(val activity: Activity, val message: String?, val duration: Int) : Runnable {

    override fun run() {
        ToastFactory.create(activity, message, duration, 0).show()
    }
}
