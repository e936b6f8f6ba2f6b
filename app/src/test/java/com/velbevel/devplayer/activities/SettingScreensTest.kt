/*
 * Robolectric tests of the settings screens: SettingActivity, ThemeActivity, AppLanguageActivity,
 * AboutActivity and the pages it opens, AccountInfoActivity, ClearActivity and AppUpdateActivity.
 * Choices are read back from AppPrefs and AppPreferences, and by opening a screen again. The theme
 * and language tests go through dashboardRecreatesAfter. It moves a dashboard to the background,
 * runs the choice, brings the dashboard back and keeps the new instance in recreated for later
 * checks. Only StandIn.freshInstall runs before each test; tests that need an account call StandIn
 * themselves.
 */
package com.velbevel.devplayer.activities

import android.app.Activity
import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.PopupMenu
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.LiveCache
import app.cache.MovieCache
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.ui.ProfileFragment
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import start.laidOut
import stubs.server.StandInServer
import testing.StandIn
import java.nio.file.Files
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    @Before
    fun freshSettings() {
        StandIn.freshInstall()
    }

    /**
     * Returns the controller rather than the activity, so tests can drive the lifecycle further
     * and call get() again after a recreation; a null intent is allowed.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(T::class.java, intent).setup()

    /**
     * Expects the latest toast's view to be a TextView; with no toast shown, the cast fails.
     */
    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    /**
     * Collects views depth-first, the view itself before its children in child order. For example,
     * a layout holding two checkboxes and a group with a third gives those three in layout order,
     * which lets the test compare states position by position.
     */
    private fun <T : View> all(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view)) listOf(type.cast(view)!!) else emptyList()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it), type) } } ?: emptyList())

    /**
     * Runs the main-looper tasks that fall due within the next second, so delayed saves and
     * recreations happen.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    @Test
    fun eachSettingIsSavedAndShownOnReopening() {
        val first = open<SettingActivity>().get()
        val boxes = all(first.window.decorView, CheckBox::class.java)
        // Keeps each checkbox's starting state in layout order so the reopened screen can be
        // compared box by box.
        val was = boxes.map { it.isChecked }
        // a fresh start shows what the lists do: "All" listed, locked categories hidden
        assertEquals(listOf(false, true), listOf(R.id.checkbox_hide_all_live_cat, R.id.checkbox_parental).map { first.findViewById<CheckBox>(it).isChecked })
        // One click flips every checkbox, so on reopening each one must show the opposite of its
        // start.
        boxes.forEach { it.performClick() }
        val choices = listOf(
            R.id.radioLiveVertically, R.id.radioMovieOnlyCat, R.id.radioSeriesVertically, R.id.radio_24,
            R.id.radio_internal, R.id.radio_cast_ts, R.id.radioOtherCast, R.id.radio_ts, R.id.radio_software_decoder
        )
        choices.forEach { first.findViewById<RadioButton>(it).performClick() }
        // Spinner position 15 is saved as "+3" and position 3 as "-9", which both fit position
        // minus 12.
        first.findViewById<Spinner>(R.id.spinner).setSelection(15)
        idle()
        assertEquals("+3", AppPrefs.prefs.getString("epg_time_shift", null))
        first.findViewById<Spinner>(R.id.spinner).setSelection(3)
        idle()
        assertEquals("-9", AppPrefs.prefs.getString("epg_time_shift", null))

        // A second instance must read the saved values back: the checkboxes flipped, every chosen
        // radio button checked and spinner position 3.
        val again = open<SettingActivity>().get()
        idle()
        assertEquals(was.map { !it }, all(again.window.decorView, CheckBox::class.java).map { it.isChecked })
        choices.forEach { assertTrue(again.resources.getResourceEntryName(it), again.findViewById<RadioButton>(it).isChecked) }
        assertEquals(3, again.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
    }

    @Test
    fun focusScalesTheFocusedChoiceOnly() {
        val settings = open<SettingActivity>().get()
        val themes = open<ThemeActivity>().get()
        val focused = listOf(R.id.radio_default_cast, R.id.radio_cast_ts, R.id.radio_cast_m3u8, R.id.radio_software_decoder)
            .map { settings.findViewById<View>(it) } + themes.findViewById<View>(R.id.radio_theme5)
        // The focus listeners are called directly with hasFocus true; no real focus moves.
        focused.forEach { it.onFocusChangeListener.onFocusChange(it, true) }
        idle()
        // The 0.05 tolerance accepts scales from 1.0 to 1.1, while the two choices not in the list
        // stay exactly at 1.
        focused.forEach { assertEquals(settings.resources.getResourceEntryName(it.id), 1.05f, it.scaleX, 0.05f) }
        assertEquals(1f, settings.findViewById<View>(R.id.radio_default_stream).scaleX)
        assertEquals(1f, settings.findViewById<View>(R.id.radio_hardware_decode).scaleX)
    }

    @Test
    fun epgUrlIsRequiredAndMustBeALink() {
        val settings = open<SettingActivity>().get()
        val field = settings.findViewById<EditText>(R.id.editTextEpgUrl)
        val save = settings.findViewById<View>(R.id.buttonSaveEPG)
        // An empty field gets the "required" error, and no toast or save is expected.
        save.performClick()
        assertEquals(settings.getString(R.string.required), field.error)
        field.setText("ftp://127.0.0.1/epg.xml")
        save.performClick()
        // A link with another scheme gets the invalid-URL toast, and epg_url stays empty.
        assertEquals(settings.getString(R.string.url_not_valid), toast())
        assertEquals("", AppPrefs.prefs.getString("epg_url", ""))
        field.setText("${StandIn.url}xmltv.php")
        save.performClick()
        assertEquals(settings.getString(R.string.save_successfully), toast())
        assertEquals("${StandIn.url}xmltv.php", AppPrefs.prefs.getString("epg_url", ""))
    }

    /** Runs pick while the dashboard is in the background; the dashboard is a new one on return. */
    private fun dashboardRecreatesAfter(pick: () -> Unit) {
        // loginAndImport returns the intent used to open the dashboard.
        val dashboard = open<DashboardActivity>(StandIn.loginAndImport())
        val before = dashboard.get()
        // Pausing and stopping put the dashboard in the background while pick runs on other
        // screens.
        dashboard.pause().stop()
        pick()
        dashboard.restart().start().resume()
        idle()
        // After restart, start and resume, the controller holds a different instance, so the
        // dashboard recreated itself on return.
        assertNotSame(before, dashboard.get())
        recreated = dashboard.get()
    }

    /** The dashboard as dashboardRecreatesAfter left it. */
    private lateinit var recreated: DashboardActivity

    @Test
    fun pickedThemeIsSavedAndApplied() = dashboardRecreatesAfter {
        val screen = open<ThemeActivity>()
        val before = screen.get()
        // Theme 4 is checked on a fresh install, matching the default of 4 used when reading
        // "themes".
        assertTrue(before.findViewById<RadioButton>(R.id.radio_theme4).isChecked)
        before.findViewById<RadioButton>(R.id.radio_theme2).performClick()
        idle()
        assertEquals(2, AppPrefs.prefs.getInt("themes", 4))
        // Picking a theme recreates the activity, so screen.get() returns a new one whose theme
        // resolves colorPrimary to the value compared next.
        assertNotSame(before, screen.get())
        val primary = TypedValue()
        screen.get().theme.resolveAttribute(R.attr.colorPrimary, primary, true)
        assertEquals(0xFFC62828.toInt(), primary.data)
        assertTrue(screen.get().findViewById<RadioButton>(R.id.radio_theme2).isChecked)
    }

    @Test
    fun pickedLanguageIsSavedAndApplied() {
        // Each call runs the whole background-and-return cycle for one language code and leaves
        // the new dashboard in recreated.
        fun pick(code: String) = dashboardRecreatesAfter {
            val screen = open<AppLanguageActivity>()
            val group = screen.get().findViewById<RadioGroup>(R.id.radioGroupLanguage)
            // only the languages whose strings the app ships
            assertEquals(listOf("en", "es"), (0 until group.childCount).map { group.getChildAt(it).tag })
            group.findViewWithTag<RadioButton>(code).performClick()
            idle()
            assertEquals(code, AppPrefs.prefs.getString("language", ""))
            // The chosen code must be the first locale in the recreated screen's configuration.
            assertEquals(code, screen.get().resources.configuration.locales[0].language)
            assertTrue(screen.get().findViewById<RadioGroup>(R.id.radioGroupLanguage).findViewWithTag<RadioButton>(code).isChecked)
        }
        // the settings screen's title and a row, and an entry of a stream's long-press menu
        fun texts(): List<String> {
            // Opens a new settings screen on each call, so its texts follow the language applied
            // last. The popup menu is inflated from the menu resource only to read the favourite
            // entry's title.
            val settings = open<SettingActivity>().get()
            val menu = PopupMenu(settings, settings.findViewById(R.id.tv_title)).apply { inflate(R.menu.menu_option_vls_mx_dwnld_fav) }.menu
            return listOf(R.id.tv_title, R.id.checkboxEpgEnableHide).map { settings.findViewById<TextView>(it).text.toString() } + menu.findItem(R.id.favoirte).title.toString()
        }
        pick("es")
        assertEquals("Películas", recreated.findViewById<TextView>(R.id.tv_movie).text.toString())
        assertEquals("Más", recreated.findViewById<TextView>(R.id.tv_more).text.toString())
        // The "more" button opens ProfileFragment, whose list must contain the language row in
        // Spanish.
        recreated.findViewById<View>(R.id.ll_more).performClick()
        idle()
        val menu = ProfileFragment.instance!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(laidOut(menu).any { it.findViewById<TextView>(R.id.text).text == "Idioma de la app" })
        assertEquals(listOf("Configuración", "Ocultar EPG", "Agregar a favoritos"), texts())
        // Switching back to "en" brings the English texts back on the next recreated dashboard and
        // on a new settings screen.
        pick("en")
        assertEquals("Movies", recreated.findViewById<TextView>(R.id.tv_movie).text.toString())
        assertEquals(listOf("Settings", "Hide EPG", "Add to favourites"), texts())
    }

    @Test
    fun aboutShowsTheVersionAndOpensTermsOtherAppsAndTheChannel() {
        val about = open<AboutActivity>().get()
        assertEquals(about.getString(R.string.version_name, "1.0"), about.findViewById<TextView>(R.id.tvVersion).text)
        // Clicks the view, then takes the started intent and checks that it targets the given
        // screen.
        fun opened(id: Int, screen: Class<*>): Intent {
            about.findViewById<View>(id).performClick()
            return shadowOf(about).nextStartedActivity.also { assertEquals(screen.name, it.component?.className) }
        }
        // The intent from the terms link is handed to a real TermsConditionActivity, which loads
        // the bundled asset page.
        val terms = open<TermsConditionActivity>(opened(R.id.tvTerms, TermsConditionActivity::class.java)).get()
        val page = terms.findViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(page).lastLoadedUrl)
        assertTrue(terms.assets.open("terms_and_conditions.html").readBytes().isNotEmpty())
        // Progress 100 is reported to the web chrome client directly, which hides the progress
        // bar.
        shadowOf(page).webChromeClient.onProgressChanged(page, 100)
        assertEquals(View.GONE, terms.findViewById<View>(R.id.include_progress_bar).visibility)

        val others = open<OtherAppActivity>(opened(R.id.tvOtherApps, OtherAppActivity::class.java)).get()
        // Each of the three links opens a store details page through ACTION_VIEW.
        for (id in listOf(R.id.tvInstallMediaPlayer, R.id.tvInstallDiary, R.id.textXtreamPlayer)) {
            others.findViewById<View>(id).performClick()
            val link = shadowOf(others).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertTrue(link.dataString!!.startsWith("https://play.google.com/store/apps/details?id="))
        }
        about.findViewById<View>(R.id.tvTelegram).performClick()
        assertTrue(shadowOf(about).nextStartedActivity.dataString!!.startsWith("https://t.me/"))
    }

    @Test
    fun accountInfoShowsThePanelsAccountAndRefreshesIt() {
        // Logs in without importing content, which is enough for the account screen.
        StandIn.login()
        val screen = open<AccountInfoActivity>().get()
        assertEquals("Active", screen.findViewById<TextView>(R.id.tvStatus).text)
        assertTrue(screen.findViewById<TextView>(R.id.tvExpiry).text.endsWith("99"))
        assertEquals("0 / 2", screen.findViewById<TextView>(R.id.tvConnections).text.toString())

        // Removing max_connections and refreshing shows that the refresh writes the panel's value
        // back as "2"; the connections text stays "0 / 2".
        AppPreferences.editor.remove("max_connections").commit()
        screen.findViewById<View>(R.id.btnRefresh).performClick()
        // The refresh counts as finished once progressBar is GONE.
        StandIn.waitFor("refresh") { screen.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertEquals(screen.getString(R.string.Refreshed), toast())
        assertEquals("2", AppPreferences.prefs.getString("max_connections", null))
        assertEquals("0 / 2", screen.findViewById<TextView>(R.id.tvConnections).text.toString())
    }

    @Test
    fun clearingATypeEmptiesItsRecentlyWatchedAndItsLoadedLists() {
        val screen = open<ClearActivity>().get()
        val content = DatabaseHelper(screen)
        for ((id, type) in listOf("101" to "live", "1001" to "movie")) {
            // Puts one row into each type's recently watched table, "recent_watch_" followed by
            // the type.
            content.insertStreams(arrayListOf(StreamDataModel().apply { streamId = id; streamType = type }), "recent_watch_$type", false)
        }
        assertEquals(1, content.getStreamsByCategory("-4", "", 0, "live").size)
        // Both caches are set non-null, so clearing live can be seen to null LiveCache while
        // leaving MovieCache alone.
        LiveCache.cache = ArrayList<Any>()
        MovieCache.cache = ArrayList<Any>()
        screen.findViewById<View>(R.id.btnClearLive).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes).performClick()
        assertEquals(screen.getString(R.string.cleared), toast())
        // After the yes button, live's recently watched list (category "-4") is empty and the
        // movie row is still there.
        assertTrue(content.getStreamsByCategory("-4", "", 0, "live").isEmpty())
        assertEquals(1, content.getStreamsByCategory("-4", "", 0, "movie").size)
        assertEquals(null, LiveCache.cache)
        assertTrue(MovieCache.cache != null)
    }

    @Test
    fun updateCheckComparesWithTheServersVersion() {
        StandIn.useServer()
        var screen = open<AppUpdateActivity>().get()
        // The lambda reads the screen variable at each call, so after screen is reassigned it
        // reads the new screen's status.
        val status = { screen.findViewById<TextView>(R.id.tvUpdateStatus).text.toString() }
        StandIn.waitFor("version") { status().isNotEmpty() }
        assertEquals(screen.getString(R.string.latest_version), status())

        val newer = Files.createTempDirectory("update")
        Files.writeString(newer.resolve("version.txt"), "1.1\n")
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // for the check URL.
        val server = StandInServer.start(newer, 0)
        try {
            AppPrefs.editor.putString("update_check_url", "http://127.0.0.1:${server.address.port}/version").commit()
            screen = open<AppUpdateActivity>().get()
            StandIn.waitFor("version") { status().isNotEmpty() }
            assertEquals(screen.getString(R.string.new_version_available, "1.1"), status())
        } finally {
            // The server is stopped in finally, so it closes even when an assertion fails.
            server.stop(0)
        }
    }
}
