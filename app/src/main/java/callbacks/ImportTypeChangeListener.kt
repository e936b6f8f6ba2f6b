package callbacks

import android.view.View
import android.widget.RadioGroup
import com.velbevel.devplayer.vpn.activties.ImportVpnActivity
import com.velbevel.k4.R

/** Import by URL shows the URL field; import by file shows the picked path and the browse button. */
class ImportTypeChangeListener(val activity: ImportVpnActivity) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val byUrl = checkedId == R.id.radio_url
        activity.findViewById<View>(R.id.editTextUrl)?.visibility = if (byUrl) View.VISIBLE else View.GONE
        activity.findViewById<View>(R.id.tvPath)?.visibility = if (byUrl) View.GONE else View.VISIBLE
        activity.findViewById<View>(R.id.button_browse)?.visibility = if (byUrl) View.GONE else View.VISIBLE
    }
}
