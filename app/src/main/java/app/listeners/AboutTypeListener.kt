/*
 * Passes each received type string to the about activity, which opens the matching page.
 */
package app.listeners

import app.interfaces.TextCallback
import com.velbevel.devplayer.activities.AboutActivity

class AboutTypeListener(private val activity: AboutActivity) : TextCallback {
    override fun onText(type: String) {
        activity.openAboutPage(type)
    }
}
