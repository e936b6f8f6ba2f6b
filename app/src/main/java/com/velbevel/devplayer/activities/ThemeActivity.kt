/*
 * Lets the user pick one of five app themes from a radio group. The saved choice is read from
 * shared preferences to pre-check a button, and only then is the change listener attached. Each
 * button gets a focus scale effect, and both ad containers are passed to hideLayouts.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.callbacks.ThemeApplier
import app.callbacks.ViewFocusScaleListener
import app.database.AppPrefs
import app.listeners.BaseFullscreenActivity
import app.listeners.BrowseClickListener
import listeners.ThemeCheckedChangeListener
import com.velbevel.k4.R

class ThemeActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_theme)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.app_themes)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener(BrowseClickListener(this, 9))
        // A missing preference or a null preference store both yield 4, so radio_theme4 is
        // checked. Stored values 2 to 5 pick their own button, and any other value, such as 1, 0
        // or 7, falls to radio_theme1.
        when (AppPrefs.sharedPreferences?.getInt("themes", 4) ?: 4) {
            2 -> findViewById<RadioButton?>(R.id.radio_theme2)?.isChecked = true
            3 -> findViewById<RadioButton?>(R.id.radio_theme3)?.isChecked = true
            4 -> findViewById<RadioButton?>(R.id.radio_theme4)?.isChecked = true
            5 -> findViewById<RadioButton?>(R.id.radio_theme5)?.isChecked = true
            else -> findViewById<RadioButton?>(R.id.radio_theme1)?.isChecked = true
        }
        // Attached only after the initial check, so restoring the saved selection does not fire
        // ThemeCheckedChangeListener.
        findViewById<RadioGroup?>(R.id.radioGroup)?.setOnCheckedChangeListener(ThemeCheckedChangeListener(this))
        // Each button gets its own ViewFocusScaleListener, bound to that same button with a factor
        // of 1.09f.
        findViewById<RadioButton?>(R.id.radio_theme1)?.setOnFocusChangeListener(ViewFocusScaleListener(findViewById<RadioButton>(R.id.radio_theme1), 1.09f))
        findViewById<RadioButton?>(R.id.radio_theme2)?.setOnFocusChangeListener(ViewFocusScaleListener(findViewById<RadioButton>(R.id.radio_theme2), 1.09f))
        findViewById<RadioButton?>(R.id.radio_theme3)?.setOnFocusChangeListener(ViewFocusScaleListener(findViewById<RadioButton>(R.id.radio_theme3), 1.09f))
        findViewById<RadioButton?>(R.id.radio_theme4)?.setOnFocusChangeListener(ViewFocusScaleListener(findViewById<RadioButton>(R.id.radio_theme4), 1.09f))
        findViewById<RadioButton?>(R.id.radio_theme5)?.setOnFocusChangeListener(ViewFocusScaleListener(findViewById<RadioButton>(R.id.radio_theme5), 1.09f))

        hideLayouts(findViewById<RelativeLayout?>(R.id.rl_ads), findViewById<RelativeLayout?>(R.id.rl_ads2))
    }
}
