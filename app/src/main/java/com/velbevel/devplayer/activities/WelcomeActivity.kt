/*
 * Entry screen with four choice buttons, each wired to a click listener class with its own code
 * and to a ButtonFocusListener. The transparent status and navigation bar setup runs before the
 * theme and the layout. The VPN button is hidden after it is wired. Orientation and a banner ad in
 * rl_ads are refreshed on every resume.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import app.callbacks.AppUtils
import app.callbacks.ButtonFocusListener
import app.callbacks.ThemeApplier
import app.listeners.ActivityClickListener
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.BrowseClickListener
import app.listeners.ConnectClickListener
import com.velbevel.k4.R

class WelcomeActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called ahead of applyTheme and setContentView, so its window setup is in place before
        // the layout is inflated.
        updateTransparentStatusNavBar()
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_welcome)

        findViewById<Button?>(R.id.tv_load_your_playlist_url)?.setOnClickListener(ActivityClickListener(this, 11))
        findViewById<Button?>(R.id.tv_login_with_xtreamcode_api)?.setOnClickListener(ConnectClickListener(this, 11))
        findViewById<Button?>(R.id.tv_local_media)?.setOnClickListener(BrowseClickListener(this, 10))
        // Each button uses a different listener class, and the integer passed is the code that
        // listener receives: 11, 11, 10 and 12.
        findViewById<Button?>(R.id.buttonVpn)?.setOnClickListener(BackClickListener(this, 12))

        findViewById<Button>(R.id.tv_load_your_playlist_url)?.setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.tv_load_your_playlist_url), this))
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.tv_login_with_xtreamcode_api), this))
        findViewById<Button>(R.id.tv_local_media)?.setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.tv_local_media), this))
        findViewById<Button>(R.id.buttonVpn)?.setOnFocusChangeListener(ButtonFocusListener(findViewById(R.id.buttonVpn), this))

        // buttonVpn keeps its listeners, but once set to GONE it takes no space and cannot be
        // clicked or focused.
        findViewById<Button?>(R.id.buttonVpn)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        AppUtils.applyOrientation(resources.configuration.orientation, this)
        // loadBannerAd runs on every resume, not only when the screen is first created.
        loadBannerAd(findViewById<RelativeLayout?>(R.id.rl_ads))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        AppUtils.applyOrientation(newConfig.orientation, this)
    }
}
