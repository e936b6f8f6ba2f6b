package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.callbacks.ThemeApplier
import app.listeners.BaseFullscreenActivity
import app.ui.LoginFragment
import com.velbevel.k4.R

/**
 * The Xtream Codes login screen: hosts LoginFragment under a title bar. Opened from the welcome
 * screen and from the profile list (add a profile); a login goes on to ImportActivity.
 */
class EnterActivity : BaseFullscreenActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_enter)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.login)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(this)
        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, LoginFragment()).commit()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> onBackPressedDispatcher.onBackPressed()
        }
    }
}
