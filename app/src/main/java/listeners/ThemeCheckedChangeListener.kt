package listeners

import android.widget.RadioGroup
import app.callbacks.RecordingManager
import app.database.AppPrefs
import com.velbevel.devplayer.activities.ThemeActivity
import com.velbevel.k4.R

/**
 * The theme radio group of ThemeActivity: stores the chosen theme (pref "themes", 1..5) and shows
 * the screen again in it; the dashboard behind is recreated in it when the user returns there.
 */
class ThemeCheckedChangeListener(val activity: ThemeActivity) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val theme = when (checkedId) {
            R.id.radio_theme1 -> 1
            R.id.radio_theme2 -> 2
            R.id.radio_theme3 -> 3
            R.id.radio_theme4 -> 4
            R.id.radio_theme5 -> 5
            else -> return
        }
        AppPrefs.editor.putInt("themes", theme).apply()
        RecordingManager.recreateDashboard = true
        activity.recreate()
    }
}
