package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.callbacks.BackupUtils
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import app.listeners.BaseFullscreenActivity
import com.velbevel.k4.R

/**
 * The app's language: picking one stores its code (pref "language"), applies it here at once,
 * and the dashboard is recreated in it when the user returns there (RecordingManager.recreateDashboard).
 */
class AppLanguageActivity : BaseFullscreenActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupUtils.applyLanguage(this)
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_app_language)

        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.app_language)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val codes = resources.getStringArray(R.array.app_language_codes)
        val names = resources.getStringArray(R.array.app_language_names)
        val current = AppPrefs.prefs.getString("language", "")
        val group = findViewById<RadioGroup>(R.id.radioGroupLanguage)
        for (i in codes.indices) {
            group.addView(RadioButton(this).apply {
                id = View.generateViewId()
                text = names[i]
                tag = codes[i]
                isChecked = codes[i] == current
            })
        }
        // Set after the stored language is checked, so showing it does not pick it again.
        group.setOnCheckedChangeListener { radioGroup, checkedId ->
            (radioGroup.findViewById<View>(checkedId)?.tag as String?)?.let { selectLanguage(it) }
        }
    }

    fun selectLanguage(code: String) {
        AppPrefs.editor.putString("language", code).apply()
        BackupUtils.applyLanguage(this)
        RecordingManager.recreateDashboard = true
        recreate()
    }
}
