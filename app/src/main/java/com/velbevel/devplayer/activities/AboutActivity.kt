/*
 * Fills the about screen's rows on creation. The terms and other-apps rows go through
 * AboutTypeListener with the strings "terms" and "other_app", the same two strings openAboutPage
 * turns into screens. The version text comes from AppUpdateActivity.versionName, so both screens
 * show the same name.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.callbacks.ThemeApplier
import app.listeners.AboutTypeListener
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import com.velbevel.k4.R

/**
 * About the app: its version, the terms and conditions, the maker's other apps and its Telegram
 * channel.
 */
class AboutActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_about)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.about_us)
        // Back goes through the dispatcher, so any registered back callbacks get the press first.
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // versionName falls back to "1.0" when the package reports no name or cannot be read.
        findViewById<TextView?>(R.id.tvVersion)?.text = getString(R.string.version_name, AppUpdateActivity.versionName(this))
        val aboutType = AboutTypeListener(this)
        findViewById<TextView?>(R.id.tvTerms)?.setOnClickListener { aboutType.onText("terms") }
        findViewById<TextView?>(R.id.tvOtherApps)?.setOnClickListener { aboutType.onText("other_app") }
        findViewById<TextView?>(R.id.tvTelegram)?.setOnClickListener(ActivityClickListener(this, 0))
        hideLayouts(findViewById<RelativeLayout?>(R.id.rl_ads))
    }

    /**
     * Opens the page of an about entry: "terms" the terms and conditions, "other_app" the other
     * apps.
     */
    fun openAboutPage(type: String) {
        // Any other string opens nothing.
        when (type) {
            "terms" -> startActivity(Intent(this, TermsConditionActivity::class.java))
            "other_app" -> startActivity(Intent(this, OtherAppActivity::class.java))
        }
    }
}
