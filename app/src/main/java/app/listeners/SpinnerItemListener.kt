package app.listeners

import android.content.Context
import android.view.View
import android.widget.AdapterView
import app.database.AppPrefs
import com.velbevel.k4.R

/**
 * The EPG time shift spinner of SettingActivity: stores the chosen row of epg_time_shift_array
 * ("-12".."0".."+12", positive shifts with their "+") as "epg_time_shift".
 */
class SpinnerItemListener(val context: Context) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val shifts = context.resources.getStringArray(R.array.epg_time_shift_array)
        if (position in shifts.indices) {
            AppPrefs.editor.putString("epg_time_shift", shifts[position]).apply()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
