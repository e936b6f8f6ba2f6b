package app.callbacks

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import app.database.AppPrefs
import com.velbevel.k4.R
import java.util.Locale

object BackupUtils {

    /**
     * Makes sure the backup folder exists, asking for the storage permission first where Android
     * needs it.
     */
    fun checkBackup(activity: Activity) {
        if (ThemeApplier.canRecord(activity)) {
            RecordingManager.getBackupDirectory()
        }
    }

    /**
     * Applies the language chosen in the app (pref "language", a language code) to the screen's
     * resources. With none chosen the device language stays.
     */
    fun applyLanguage(activity: Activity) {
        val language = AppPrefs.prefs?.getString("language", null)
        if (language.isNullOrEmpty()) return
        val locale = Locale(language)
        Locale.setDefault(locale)
        val configuration = Configuration(activity.resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
    }

    /**
     * The login help.
     */
    object HelpLauncher {
        fun show(context: Context, cancelable: Boolean) {
            AlertDialog.Builder(context)
                .setTitle(R.string.help_title)
                .setMessage(R.string.help_login_message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(cancelable)
                .show()
        }
    }
}
