package utils

import android.app.Activity
import app.callbacks.ThemeApplier

/** Set-up shared by the VPN screens. */
object VpnScreenUtils {

    /** The user's theme, before the screen's content is set. */
    @JvmStatic
    fun setupActivity(activity: Activity) {
        ThemeApplier.applyTheme(activity)
    }

    /**
     * Asks for the storage permission the VPN folder needs, where the system wants it asked
     * (request code 200, ThemeApplier.STORAGE_REQUEST).
     */
    @JvmStatic
    fun checkPermissions(activity: Activity) {
        ThemeApplier.canRecord(activity)
    }
}
