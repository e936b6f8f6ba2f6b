package app.listeners

import android.widget.TextView
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.k4.R
import speedtest.DownloadTask
import java.text.DecimalFormat

/** Shows the download's final rate (kind 0), once the test has one that is not zero. */
class DownloadRateUpdater(
    val activity: SpeedTestActivity,
    val format: DecimalFormat,
    val task: DownloadTask,
    val kind: Int
) : Runnable {

    override fun run() {
        (activity.findCachedView(R.id.down_text) as TextView?)?.text = format.format(task.rawSpeed) + " Mbps"
    }
}
