package com.velbevel.devplayer.activities

import android.os.Bundle
import app.callbacks.ThemeApplier
import app.listeners.ActivityClickListener
import app.listeners.BackClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.BrowseClickListener
import app.listeners.ConnectClickListener
import com.velbevel.k4.R
import kotlinx.android.synthetic.main.activity_other_app.*

class OtherAppActivity : BaseFullscreenActivity() {

    companion object {
        const val REQUEST_CODE = 0
    }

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
        // Ad containers are hidden on every resume, not only at creation, so they stay gone after
        // returning from another screen.
        hideLayouts(rl_ads, rl_ads2)
    }
}
