package app.listeners

import app.interfaces.AboutCallback
import com.velbevel.devplayer.activities.AboutActivity

/**
 * Passes the chosen about type to the activity, which opens that page.
 */
class AboutTypeListener(private val activity: AboutActivity) : AboutCallback {
    override fun onUrl(type: String) {
        activity.openAboutPage(type)
    }
}
