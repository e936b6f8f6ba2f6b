package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.callbacks.ButtonFocusListener
import app.callbacks.ThemeApplier
import app.listeners.ActivityClickListener
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.MultiActionRunnable
import app.speedtest.SpeedTester
import com.velbevel.k4.R
import java.text.DecimalFormat

class SpeedTestActivity : BaseFullscreenActivity() {

    /** Hosts the test does not pick. */
    var excludedHosts: HashSet<String>? = null
    var speedTester: SpeedTester? = null
    var currentSpeed: Float = DEFAULT_VALUE.toFloat()
    var targetSpeed: Float = DEFAULT_VALUE.toFloat()
    var needleAnimation: RotateAnimation?= null

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_speed_test)

        findViewById<TextView>(R.id.tv_title)
            ?.setText(getString(R.string.speed_test))

        excludedHosts = HashSet()

        // Started as soon as the screen is created, before the test button is wired.
        speedTester = SpeedTester()
        speedTester?.start()


        findViewById<Button>(R.id.test_button)
            ?.onFocusChangeListener = ButtonFocusListener(findViewById<Button?>(R.id.test_button), this@SpeedTestActivity)


        findViewById<Button?>(R.id.test_button)?.setOnClickListener(ActivityClickListener(this, 10))

        findViewById<ImageView>(R.id.ivBack)
            ?.setOnClickListener(BackClickListener(this, 10))

        hideLayouts(findViewById<RelativeLayout?>(R.id.rl_ads))

    }

    /**
     * Maps a speed to a needle angle in five linear bands that meet at their edges: 1→30, 10→90,
     * 30→150, 50→180, 100→240. Each band truncates, so 25.5 gives 90 + 46 = 136. Speeds above 100
     * fall back to 0, the same angle as zero.
     */
    fun toAngle(speed: Double): Int {
        // Define the mapping ranges and their corresponding angles
        return when {
            speed <= 1 -> (speed * 30).toInt()
            speed <= 10 -> 30 + (speed * 6).toInt()
            speed <= 30 -> 90 + ((speed - 10) * 3).toInt()
            speed <= 50 -> 150 + ((speed - 30) * 1.5).toInt()
            speed <= 100 -> 180 + ((speed - 50) * 1.2).toInt()
            else -> 0 // fallback for speeds out of the specified range
        }
    }

    // What the test (MultiActionRunnable kind 1) reads and writes on this screen.

    /** The host list and this device's position. */
    var testInfo: SpeedTester?
        get() = speedTester
        set(value) {
            speedTester = value
        }

    /** The needle's position (formatted) for the latest rate, and the one before it. */
    var speedText: String? = null
    var lastSpeedText: String? = null

    /** The gauge position (needle angle) of a rate in Mbps. */
    fun convertSpeed(speed: Double): Double = toAngle(speed).toDouble()

    /**
     * Runs the test on its own thread. The host list is fetched again when the last fetch gave up
     * or brought no host.
     */
    fun startTest() {
        val info = testInfo
        if (info == null || info.isReady && info.uploadUrls.isEmpty()) {
            speedTester = SpeedTester()
            speedTester?.start()
        }
        Thread(MultiActionRunnable(this, DecimalFormat("#.##"), 1)).start()
    }
}
