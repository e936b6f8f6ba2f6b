/*
 * Saves the external player picked in a spinner as the live player, storing its app name and
 * package name in shared preferences.
 */
package app.listeners

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.database.AppPrefs
import com.velbevel.devplayer.activities.PlayerSelectionActivity

class PlayerSelectionListener(private val activity: PlayerSelectionActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A null parent or a non-text first child throws here, and the exception is only logged.
        try {
            (parent?.getChildAt(0) as TextView).setTextColor(Color.WHITE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The position must index externalPlayerList in the same order that the spinner adapter
        // shows.
        val player = activity.externalPlayerList[position]
        AppPrefs.editor?.putString("live_player_name", player.appName)
        AppPrefs.editor?.putString("live_player_package_name", player.packageName)
        AppPrefs.editor?.apply()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
