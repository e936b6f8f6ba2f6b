package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCache
import app.database.AppPreferences
import app.database.AppPrefs
import app.listeners.BaseFullscreenActivity
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.MultiUserActivity
import com.velbevel.k4.R
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared helpers: device kind, layout, login state, the access checks, text and URL formatting.
 *
 * The access checks stay in force: isValid (the app-identity check, DialogHelper.isAppValid over
 * computeAppCode and pref "app_sorting") and isAllowed (the account state "isActive" that
 * refreshLoginState writes from the panel's account status and expiry at login).
 */
object AppUtils {

    // ---- device kind and layout ----

    fun isTvDevice(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
            Configuration.UI_MODE_TYPE_TELEVISION ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)

    fun isTv(context: Context): Boolean = isTvDevice(context)

    /**
     * A set-top box: no touchscreen, driven by a remote.
     */
    fun isTvBox(context: Context): Boolean =
        !context.packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)

    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * The base number of grid columns: one per 160 dp of screen width, at least one. Screens adjust
     * it by content type and item size.
     */
    fun getGridSpanCount(context: Context): Int = (context.resources.configuration.screenWidthDp / 160).coerceAtLeast(1)

    /**
     * Live items are drawn name-only (compact) when the EPG is hidden, as StreamAdapter does.
     */
    fun isCompactLayout(): Boolean = AppPrefs.prefs?.getBoolean("hideEpg", false) ?: false

    /**
     * Landscape runs full screen; portrait shows the status bar again, unless the screen hid it
     * itself (BaseFullscreenActivity.showStatusBar false).
     */
    fun applyOrientation(orientation: Int, activity: Activity) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else if ((activity as? BaseFullscreenActivity)?.showStatusBar != false) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * The app bar colour of the content sections: the theme's colorPrimary (null if the theme has
     * none).
     */
    fun getToolbarColor(context: Context): Int? = themeColor(context, androidx.appcompat.R.attr.colorPrimary)

    fun getNavigationBarColor(context: Context): Int =
        themeColor(context, androidx.appcompat.R.attr.colorPrimaryDark) ?: ContextCompat.getColor(context, R.color.colorPrimaryDark)

    private fun themeColor(context: Context, attr: Int): Int? {
        val value = TypedValue()
        return if (context.theme.resolveAttribute(attr, value, true)) value.data else null
    }

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View?) {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Shared storage is reached by path only before Android 11; from then on a picked file (a
     * content Uri) and a new dated file name are used instead.
     */
    @JvmStatic
    fun isFilePathRestricted(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    // ---- login state and the access checks ----

    fun isXtreamLogin(): Boolean =
        (AppPrefs.prefs?.getString("login_type", "xtream code api") ?: "xtream code api") == "xtream code api"

    /**
     * An M3U login: it has no series or panel stream lists.
     */
    fun isRestrictedMode(): Boolean = !isXtreamLogin()

    /**
     * The app-identity code: each letter of the name becomes its place in the alphabet (a = 1 ...
     * z = 26); other characters stay as they are. DialogHelper.isAppValid compares it with pref
     * "app_sorting".
     */
    fun computeAppCode(appName: String): String {
        val code = StringBuilder()
        for (c in appName.lowercase(Locale.ROOT)) {
            if (c in 'a'..'z') code.append(c - 'a' + 1) else code.append(c)
        }
        return code.toString()
    }

    fun isValid(): Boolean = DialogHelper.isAppValid()

    /**
     * The account check on expiry: false once the expiry the login stored ("exp_date", epoch
     * seconds) has passed. Callers check the account status ("isActive") beside it.
     */
    fun isAllowed(): Boolean = expirySeconds().let { it == null || it * 1000 > System.currentTimeMillis() }

    @JvmStatic
    fun canPlay(): Boolean = isAllowed()

    /**
     * Writes the account state ("isActive") from what the login stored of the panel's answer:
     * status "Active" and an expiry ("exp_date", epoch seconds) that is absent or still ahead.
     */
    fun refreshLoginState() {
        val status = AppPreferences.prefs?.getString("status", "") ?: ""
        val expiry = expirySeconds()
        val active = status.equals("Active", true) &&
            (expiry == null || expiry * 1000 > System.currentTimeMillis())
        AppPrefs.editor?.putBoolean("isActive", active)?.apply()
    }

    private fun expirySeconds(): Long? = AppPreferences.prefs?.all?.get("exp_date")?.toString()?.toLongOrNull()

    /**
     * The account expiry date for display, in the device's date format; "Unlimited" when the panel
     * gave none.
     */
    fun getExpiryDate(context: Context?): String {
        val expiry = expirySeconds() ?: return "Unlimited"
        val format = if (context != null) android.text.format.DateFormat.getDateFormat(context) else DateFormat.getDateInstance()
        return format.format(Date(expiry * 1000))
    }

    /**
     * Drops the stored login and account state (the login store, "isActive", "userLogin",
     * "userId"), so the next start asks for a login.
     */
    fun resetAccess(context: Context?) {
        AppPreferences.editor?.clear()?.apply()
        AppPrefs.editor?.remove("isActive")?.remove("userLogin")?.remove("userId")?.apply()
    }

    /**
     * Another user logs in: their sort choices start from default, the EPG URL is blank and the
     * cached lists are dropped.
     */
    fun resetUserData() {
        AppPrefs.editor?.putString("LiveSort", "0")?.putString("VODSort", "0")
            ?.putString("SeriesSort", "0")?.putString("epg_url", "")?.apply()
        clearCaches()
    }

    /**
     * Opens the profiles screen to log in, closing the current one.
     */
    fun openLogin(activity: Activity) {
        activity.startActivity(Intent(activity, MultiUserActivity::class.java))
        activity.finish()
    }

    /**
     * Logout (yes in the logout prompt): the login and account state are dropped and the profiles
     * screen opens as the only screen.
     */
    @JvmStatic
    fun logOut(context: Context) {
        resetAccess(context)
        clearCaches()
        context.startActivity(
            Intent(context, MultiUserActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * The negative choice of a prompt closes the screen it was shown on.
     */
    @JvmStatic
    fun closeScreen(context: Context) {
        (context as? Activity)?.finish()
    }

    /**
     * OK in the permission prompt: opens the app's system settings page to grant it there.
     */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    // ---- cached content ----

    /**
     * A parental lock changed: the cached lists are dropped so locked categories are filtered anew.
     */
    @JvmStatic
    fun onParentalLockChanged() {
        clearCaches()
    }

    /**
     * A stream left a list (favourites, recent): cached lists are dropped and reload without it.
     */
    fun notifyStreamRemoved(streamId: String?) {
        clearCaches()
    }

    private fun clearCaches() {
        LiveCache.cache = null
        MovieCache.cache = null
        SeriesCache.cache = null
    }

    /**
     * The settings key holding the sort order of a list type (DialogHelper.showSortDialog's screen
     * types); radio shares live's.
     */
    fun getTypeKey(type: String?): String = when (type) {
        "live", "radio" -> "LiveSort"
        "series" -> "SeriesSort"
        "live_category" -> "LiveCategorySort"
        "movie_category" -> "VODCategorySort"
        "series_category" -> "SeriesCategorySort"
        else -> "VODSort"
    }

    // ---- messages and text ----

    fun showMessage(context: Context?, message: String) {
        ToastFactory.create(context, message, 2000, 0).show()
    }

    fun getString(id: Int): String = AppActivity.getAppContext().getString(id)

    fun fromHtml(html: String): CharSequence = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * Short-EPG titles come base64-encoded from the panel; a title that is not base64 is shown as
     * it is.
     */
    fun formatTitle(title: String): String = try {
        String(Base64.decode(title, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        title
    }

    /**
     * A rating as the panel sends it ("7.5"); 0 when it is not a number.
     */
    fun parseRating(rating: String): Float = rating.trim().toFloatOrNull() ?: 0f

    fun formatSpeed(speed: Double?): String = String.format(Locale.US, "%.2f", speed ?: 0.0)

    /**
     * Tints the heart in the accent colour for a favourite, white otherwise.
     */
    fun setFavouriteHeart(imageView: ImageView?, isFavourite: Boolean) {
        imageView ?: return
        imageView.setColorFilter(
            ContextCompat.getColor(imageView.context, if (isFavourite) R.color.colorAccent else R.color.colorWhite)
        )
    }

    /**
     * The EPG time shift chosen in settings ("epg_time_shift", hours from -12 to +12) in ms.
     */
    val timeOffset: Long
        get() = (AppPrefs.prefs?.getString("epg_time_shift", "0")?.toIntOrNull() ?: 0) * 3_600_000L

    // ---- server addresses ----

    /**
     * The server addresses in a comma-separated list, trimmed, empty entries left out.
     */
    fun getUrlList(urls: String?): List<String> =
        urls?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    /**
     * A server address in the form the app stores: with a scheme (http:// when none is given) and
     * one trailing slash, the base the panel's paths are appended to (url + "live/...").
     */
    fun formatUrl(url: String): String {
        val trimmed = url.trim().trimEnd('/')
        return (if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) trimmed else "http://$trimmed") + "/"
    }

    /**
     * "Refresh Data": the login's content is imported again as after the login, then the
     * dashboard opens anew. An M3U login reloads its playlist; a panel login downloads the lists
     * of type (see ImportActivity), or all of them for null.
     */
    fun refreshData(activity: Activity?, type: String?) {
        activity ?: return
        val login = AppPreferences.prefs
        if (isXtreamLogin()) activity.startActivity(Intent(activity, ImportActivity::class.java).putExtra("type", type))
        else M3uPlaylistLoader.load(activity, login.getString("url", "") ?: "", login.getString("name", "") ?: "", false, true)
    }
}
