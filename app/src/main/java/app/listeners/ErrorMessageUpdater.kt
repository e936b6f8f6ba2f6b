package app.listeners

import android.widget.Button
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.k4.R

/**
 * Kind 0: no host could be picked for the speed test. The test button says so and can start the
 * test again.
 */
class ErrorMessageUpdater(val activity: SpeedTestActivity, val kind: Int) : Runnable {

    override fun run() {
        (activity.findCachedView(R.id.test_button) as Button?)?.apply {
            isEnabled = true
            text = activity.getString(R.string.speed_test_host_error)
        }
    }
}
