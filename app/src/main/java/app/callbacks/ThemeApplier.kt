package app.callbacks

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.database.AppPrefs
import com.velbevel.k4.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's theme, clock and EPG time helpers.
 */
object ThemeApplier {

    const val STORAGE_REQUEST = 200

    /**
     * Sets the theme chosen in ThemeActivity (pref "themes", 1..5, default 4; any other value gives
     * theme 1). Call it before setContentView.
     */
    fun applyTheme(activity: Activity) {
        activity.setTheme(
            when (AppPrefs.prefs?.getInt("themes", 4) ?: 4) {
                2 -> R.style.AppTheme2
                3 -> R.style.AppTheme3
                4 -> R.style.AppTheme4
                5 -> R.style.AppTheme5
                else -> R.style.AppTheme1
            }
        )
    }

    /**
     * The header clock, in the format chosen in settings (pref "time_format", default "hh:mm a").
     */
    fun getCurrentTime(): String? {
        val format = AppPrefs.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"
        return SimpleDateFormat(format, Locale.getDefault()).format(Date())
    }

    fun getCurrentDate(): String? = SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(Date())

    /**
     * The current time for file names, as yyyyMMddHHmmss.
     */
    @JvmStatic
    fun getTimeStamp(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())

    /**
     * An EPG time in epoch ms: XMLTV's "yyyyMMddHHmmss Z" (zone optional) or the panel's
     * "yyyy-MM-dd HH:mm:ss" in the device's zone. 0 when the text is missing or fits neither.
     */
    fun toMillis(time: String?): Long {
        val text = time?.trim() ?: return 0L
        for (pattern in arrayOf("yyyyMMddHHmmss Z", "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmss")) {
            try {
                val format = SimpleDateFormat(pattern, Locale.US)
                format.isLenient = false
                return format.parse(text)!!.time
            } catch (e: Exception) {
                // the next pattern
            }
        }
        return 0L
    }

    /**
     * The share of a programme still to run, in percent (0..100), at the EPG-shifted clock: 100
     * before it starts, 0 once it has ended. Callers draw 100 minus it, the part already played.
     */
    fun computeTimeProgress(start: Long, end: Long): Int {
        if (end <= start) return 0
        val now = System.currentTimeMillis() + AppUtils.timeOffset
        return ((end - now) * 100 / (end - start)).coerceIn(0L, 100L).toInt()
    }

    /**
     * The fade drawn over a backdrop: the theme's background colour at the bottom, clear at the
     * top, so the text on it stays readable.
     */
    fun getShadowDrawable(context: Context): Drawable? {
        val value = TypedValue()
        val background = if (context.theme.resolveAttribute(android.R.attr.colorBackground, value, true)) {
            value.data
        } else {
            Color.BLACK
        }
        return GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            intArrayOf(background, Color.TRANSPARENT)
        )
    }

    /**
     * Whether the app may write its folder in shared storage (recordings, backups, VPN files).
     * Before Android 11 that needs the storage permission, which is asked for when the context is
     * an activity; from Android 11 the app writes its own files there without it.
     */
    @JvmStatic
    fun canRecord(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        if (context is Activity) {
            ActivityCompat.requestPermissions(
                context,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                STORAGE_REQUEST
            )
        }
        return false
    }
}
