package app.listeners

import android.widget.RadioGroup
import app.database.AppPrefs

/**
 * A settings radio group: writes the value of the checked button under key in AppPrefs (an Int,
 * Boolean or String, as the settings screen reads that key back). A button without a value
 * writes nothing.
 */
class PrefChoiceListener(val key: String, val values: Map<Int, Any>) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (val value = values[checkedId]) {
            is Int -> AppPrefs.editor.putInt(key, value).apply()
            is Boolean -> AppPrefs.editor.putBoolean(key, value).apply()
            is String -> AppPrefs.editor.putString(key, value).apply()
        }
    }
}
