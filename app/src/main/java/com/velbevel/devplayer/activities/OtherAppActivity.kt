/*
 * Shows a screen of links to other applications, with a back button and three install entries
 * wired to shared click listeners, and offers openStoreLink to open a package's store page. Ad
 * containers are hidden each time the screen resumes.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.callbacks.ThemeApplier
import app.callbacks.ToastFactory
import app.listeners.ActivityClickListener
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.BrowseClickListener
import app.listeners.ConnectClickListener
import com.velbevel.k4.R
import kotlinx.android.synthetic.main.activity_other_app.*

class OtherAppActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_other_app)

        ivBack?.setOnClickListener(BackClickListener(this, 6))

        tv_title?.text = getString(R.string.other_application)
        tvInstallMediaPlayer?.setOnClickListener(ActivityClickListener(this, 7))
        tvInstallDiary?.setOnClickListener(ConnectClickListener(this, 8))
        textXtreamPlayer?.setOnClickListener(BrowseClickListener(this, 7))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just at creation, so the ad containers are hidden again
        // whenever the user returns to the screen.
        hideLayouts(rl_ads, rl_ads2)
    }

    /**
     * Opens the store page of the app with this package; without a store app a toast says the
     * device cannot open it.
     */
    fun openStoreLink(packageName: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        } catch (e: Exception) {
            // Any failure, not only a missing store app, is logged and turned into the toast
            // instead of ending the activity.
            e.printStackTrace()
            ToastFactory.create(AppActivity.getAppContext(), getString(R.string.device_not_supported), 3000, 3).show()
        }
    }
}
