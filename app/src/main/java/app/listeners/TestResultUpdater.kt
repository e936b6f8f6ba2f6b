package app.listeners

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.k4.R
import speedtest.DownloadTask
import speedtest.PingTask
import speedtest.UploadTask
import java.text.DecimalFormat

/**
 * Shows a speed-test result on the screen, by kind: 0 the upload's final rate, 1 the ping's
 * average, 2 the download's rate so far, 3 the latest ping, 4 the upload's rate so far. The
 * rates so far also turn the gauge needle from the previous position to the latest one (the
 * activity's lastSpeedText and speedText when this is made).
 */
class TestResultUpdater(
    val activity: SpeedTestActivity,
    val format: DecimalFormat,
    val task: Any,
    val kind: Int
) : Runnable {

    private val from = activity.lastSpeedText?.toFloatOrNull() ?: 0f
    private val to = activity.speedText?.toFloatOrNull() ?: 0f

    override fun run() {
        when (kind) {
            0 -> label(R.id.upl_text, format.format((task as UploadTask).rawSpeed) + " Mbps")
            1 -> label(R.id.ping_text, format.format((task as PingTask).averagePing) + " ms")
            2 -> {
                moveNeedle()
                label(R.id.down_text, format.format((task as DownloadTask).currentSpeed) + " Mbps")
            }
            3 -> label(R.id.ping_text, format.format((task as PingTask).lastPing) + " ms")
            4 -> {
                moveNeedle()
                label(R.id.upl_text, format.format((task as UploadTask).currentSpeed()) + " Mbps")
            }
        }
    }

    private fun label(id: Int, text: String) {
        (activity.findCachedView(id) as TextView?)?.text = text
    }

    private fun moveNeedle() {
        activity.currentSpeed = from
        activity.targetSpeed = to
        val animation = RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 100
        animation.fillAfter = true
        activity.needleAnimation = animation
        (activity.findCachedView(R.id.iv_needle) as ImageView?)?.startAnimation(animation)
    }
}
