/*
 * Hosts a StreamFragment in a fullscreen activity and gives it the launching intent's extras as
 * its arguments. The theme is applied before the layout is inflated. On a configuration change on
 * a non-TV device, the keyboard is hidden and the activity is recreated.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.callbacks.AppUtils
import app.callbacks.ThemeApplier
import app.listeners.BaseFullscreenActivity
import app.ui.StreamFragment
import com.velbevel.k4.R

class StreamFragmentActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_stream_fragment)

        val fragment: Fragment = StreamFragment()
        fragment.arguments = intent.extras
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragmentContainer, fragment)
        // A transaction is built on every create, but when saved state exists it is dropped
        // uncommitted, so the fragment that the FragmentManager restored stays in place.
        if (savedInstanceState == null) transaction.commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        AppUtils.applyOrientation(newConfig.orientation, this)
        if (!AppUtils.isTvDevice(this)) {
            AppUtils.hideKeyboard(this, findViewById<EditText?>(R.id.et_name))
            // recreate() runs onCreate again, which keeps the StreamFragment restored in
            // fragmentContainer.
            recreate()
        }
    }
}
