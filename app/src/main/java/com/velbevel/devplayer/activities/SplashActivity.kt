/*
 * Shows a fullscreen splash layout and, two seconds after creation, runs SplashNavigator kind 1
 * from a main-looper handler. Every resume checks backups and reapplies the current orientation,
 * and destroying the screen cancels the pending navigation.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.callbacks.AppUtils
import app.callbacks.BackupUtils
import app.callbacks.ThemeApplier
import app.listeners.BaseFullscreenActivity
import app.listeners.SplashNavigator
import com.velbevel.k4.R

class SplashActivity : BaseFullscreenActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppUtils.applyOrientation(newConfig.orientation, this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Both window flags are set before the content view is attached.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        ThemeApplier.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        this.showStatusBar = false

        findViewById<TextView?>(R.id.companyName)?.setVisibility(View.GONE)
        findViewById<TextView?>(R.id.textDevBy)?.setVisibility(View.GONE)
        findViewById<TextView?>(R.id.companyName)?.text = getString(R.string.velbevel)
        val navigator = SplashNavigator(this, 1)
        // The navigator runs once, 2000 ms after onCreate, unless onDestroy removes it first.
        handler.postDelayed(navigator, 2000)
    }

    public override fun onResume() {
        super.onResume()

        BackupUtils.checkBackup(this)
        // This is the same orientation handling as onConfigurationChanged, applied from the
        // current configuration on every resume.
        val orientation = resources.configuration.orientation
        AppUtils.applyOrientation(orientation, this)

    }

    override fun onDestroy() {
        // A null token removes every pending post on this handler, including the navigator, so it
        // cannot start after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
