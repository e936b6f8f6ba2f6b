package app.listeners

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import java.util.concurrent.Callable

/**
 * Loads, off the main thread, the apps that can be added as external players: the installed
 * apps that are not part of the system, other than this one, by label. Kind 2 (the only one the
 * app builds) keeps them in the screen's installedApps; the result tells whether there are any.
 */
class AppListLoader(private val activity: ShowExternalPlayerListActivity, private val kind: Int) : Callable<Boolean> {

    override fun call(): Boolean {
        if (kind != 2) return false
        val packageManager = activity.packageManager
        val apps = ArrayList<ApplicationInfo>()
        for (app in packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (app.flags and ApplicationInfo.FLAG_SYSTEM == 0 && app.packageName != activity.packageName) {
                apps.add(app)
            }
        }
        apps.sortBy { it.loadLabel(packageManager).toString().lowercase() }
        activity.installedApps = apps
        return apps.isNotEmpty()
    }
}
