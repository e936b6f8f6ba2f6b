package tasks

import android.app.Activity
import android.widget.Button
import android.widget.Toast
import com.velbevel.k4.R

/**
 * A speed-test step on the screen's test button, by kind: 1 the host list never came (a toast,
 * and the test can start again), 2 the test is over (it can start again), 3 the test starts (the
 * button waits while the nearest host is picked).
 */
class SpeedTestButtonAction(val activity: Activity, val kind: Int) : Runnable {

    override fun run() {
        val button = activity.findViewById<Button>(R.id.test_button)
        when (kind) {
            1 -> {
                Toast.makeText(activity, activity.getString(R.string.speed_test_no_connection), Toast.LENGTH_LONG).show()
                button?.isEnabled = true
                button?.text = activity.getString(R.string.speed_test_restart)
            }
            2 -> {
                button?.isEnabled = true
                button?.text = activity.getString(R.string.speed_test_restart)
            }
            3 -> {
                button?.isEnabled = false
                button?.text = activity.getString(R.string.speed_test_selecting)
            }
        }
    }
}
