package app.models

import android.graphics.drawable.Drawable

/** One entry of the profile screen's menu: its title, subtitle and icon. */
class MenuEntry {
    var title: String? = null
    var subtitle: String? = null
    var icon: Drawable? = null
}
