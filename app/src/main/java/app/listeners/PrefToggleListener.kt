package app.listeners

import android.widget.CompoundButton
import app.database.AppPrefs

/**
 * A settings checkbox: writes its checked state under key in AppPrefs, the key the settings
 * screen reads it back from.
 */
class PrefToggleListener(val key: String) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        AppPrefs.editor.putBoolean(key, isChecked).apply()
    }
}
