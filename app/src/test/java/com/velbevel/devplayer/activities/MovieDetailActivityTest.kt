/*
 * Robolectric tests that drive MovieDetailActivity as a user would. Each test reads a movie from
 * DatabaseHelper and opens the screen with an intent carrying "type" and "model". It then waits
 * until the progress view stops being visible, which marks the end of the "get_vod_info" request.
 * After that it clicks views and checks shown texts, favourite rows, started intents, dialogs and
 * DownloadManager requests. The @Before method runs before every test, so each one starts from the
 * state StandIn.freshInstall and StandIn.loginAndImport leave.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Looper
import android.graphics.PorterDuffColorFilter
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.database.DatabaseHelper
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.Screen
import testing.StandIn

@RunWith(RobolectricTestRunner::class)
class MovieDetailActivityTest {

    /**
     * The Robolectric application context, used for database lookups, intents and resource colours
     * and strings.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        StandIn.freshInstall()
        StandIn.loginAndImport()
    }

    /**
     * Searches only the first 50 rows of category "-1" for the movie type; first throws
     * NoSuchElementException when the id is not among them.
     */
    private fun movie(id: String): StreamDataModel =
        DatabaseHelper(context).getStreamsByCategory("-1", "movie", 50, "movie").first { it.streamId == id }

    /** The screen as a tap on a movie row opens it (StreamViewHolder), once the panel answered. */
    private fun open(model: StreamDataModel): MovieDetailActivity {
        val intent = Intent(context, MovieDetailActivity::class.java).putExtra("type", "movie").putExtra("model", model)
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and its request has been sent before the wait below.
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java, intent).setup().get()
        // The wait ends when progress is GONE or INVISIBLE; it does not tell success from failure,
        // which the tests check through the views.
        StandIn.waitFor("get_vod_info") { detail.findViewById<View>(R.id.progress).visibility != View.VISIBLE }
        return detail
    }

    @Test
    fun aMovieShowsItsDetailsRelatedMoviesAndBackdrops() {
        val detail = open(movie("1002"))
        // This first click shows the info panel; the second click further down hides it again, so
        // the texts read in between include the panel's fields.
        detail.findViewById<View>(R.id.ll_info).performClick()
        val texts = Screen.texts(detail)
        for (shown in listOf("The Long Road", "Mara Quinn", "02:04:00", "2019-09-02", "Drama, Road movie", "Sam Hart, Eli Hart",
                "Two brothers drive across the country to settle their father's affairs.")) {
            // Each expected string is its own assertion, with the string as the failure message,
            // so a failure names the missing value.
            assertTrue(shown, shown in texts)
        }
        assertEquals(4f, detail.findViewById<android.widget.RatingBar>(R.id.ratingBar).rating)
        // related: the same category without the movie itself
        val related = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Lays the list out in a 1000 by 1000 box so it has bound rows to read.
        related.measure(0, 0); related.layout(0, 0, 1000, 1000)
        // One related item: the opened movie 1002 is excluded from its own category's list.
        assertEquals(1, related.adapter!!.itemCount)
        assertTrue("Night Chase" in texts)
        // backdrops from the panel; a tap on a page shows the next
        val pager = detail.findViewById<ViewPager>(R.id.viewPager)
        // bannerUrls holds the panel's backdrop URLs in the order the pager shows them; two URLs
        // give two pages.
        assertEquals(listOf("https://images.invalid/long-road-1.jpg", "https://images.invalid/long-road-2.jpg"), detail.bannerUrls)
        assertEquals(2, pager.adapter!!.count)
        // A click on page 0 moves the pager to index 1, the next backdrop.
        pager.getChildAt(0).performClick()
        assertEquals(1, pager.currentItem)
        // the info button hides the panel again
        detail.findViewById<View>(R.id.ll_info).performClick()
        assertFalse("Mara Quinn" in Screen.texts(detail))
    }

    @Test
    fun aMovieThePanelDoesNotHaveShowsNoDetails() {
        // The id is swapped to "9999" on the model read for 1001, so the panel is asked about an
        // id it does not know. The screen must then show tv_no_Detail_found and hide
        // ll_inner_detail.
        val detail = open(movie("1001").apply { streamId = "9999" })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_no_Detail_found).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.ll_inner_detail).visibility)
    }

    @Test
    fun theHeartAddsAndRemovesTheFavourite() {
        val detail = open(movie("1001"))
        val heart = detail.findViewById<ImageView>(R.id.iv_favourite_heart)
        // Builds the filter the activity is expected to set on the heart; the equality checks rely
        // on PorterDuffColorFilter comparing by colour and mode.
        fun tinted(color: Int) = PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP)
        assertEquals(tinted(R.color.colorWhite), heart.colorFilter)
        detail.findViewById<View>(R.id.ll_heart_favourite).performClick()
        assertEquals(tinted(R.color.colorAccent), heart.colorFilter)
        // Category "-3" holds the favourites for a type: after one click it lists exactly 1001,
        // and after the second click it is empty.
        assertEquals(listOf("1001"), DatabaseHelper(context).getStreams("-3", "movie", "movie").map { it.streamId })
        detail.findViewById<View>(R.id.ll_heart_favourite).performClick()
        assertEquals(tinted(R.color.colorWhite), heart.colorFilter)
        assertTrue(DatabaseHelper(context).getStreams("-3", "movie", "movie").isEmpty())
    }

    @Test
    fun playlistOpensTheChooser() {
        val detail = open(movie("1001"))
        detail.findViewById<View>(R.id.ll_add_playlist).performClick()
        // getLatestDialog returns the dialog shown most recently, here the playlist chooser.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<RecyclerView>(R.id.playlist_recyclerView))
    }

    @Test
    fun theTrailerPlaysByItsIdAndAMovieWithoutOneSaysSo() {
        val detail = open(movie("1002"))
        detail.findViewById<View>(R.id.ll_watch_tailler).performClick()
        // nextStartedActivity takes the next intent from the shadow's queue of started activities,
        // or gives null when none is queued.
        val started = shadowOf(detail).nextStartedActivity
        assertEquals(YouTubePlayerActivity::class.java.name, started.component!!.className)
        assertEquals("aqz-KE-bpKQ", started.getStringExtra("youtube_trailer"))
        // The same intent is handed to a real YouTubePlayerActivity to check that it reads the
        // "youtube_trailer" extra into youtubeTrailerUrl.
        val player = Robolectric.buildActivity(YouTubePlayerActivity::class.java, started).setup().get()
        assertEquals("aqz-KE-bpKQ", player.youtubeTrailerUrl)

        // A second detail screen, for 1001, is opened in the same test; its panel entry has no
        // trailer.
        val none = open(movie("1001"))
        // its panel info has a plot and no description: the plot is shown
        assertEquals("A courier crosses the city in one night to deliver a parcel nobody should open.", none.findViewById<TextView>(R.id.tv_description).text.toString())
        assertEquals(View.GONE, none.findViewById<View>(R.id.ll_watch_tailler).visibility)
        // The row is GONE, but performClick still runs its listener, so this checks the listener's
        // own refusal.
        none.findViewById<View>(R.id.ll_watch_tailler).performClick()
        // Runs the main looper's posted work so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(context.getString(R.string.no_trailer_error), (ShadowToast.getLatestToast().view as TextView).text)
        // No player is started for a movie without a trailer.
        assertEquals(null, shadowOf(none).nextStartedActivity)
    }

    @Test
    fun downloadSavesNameDotExtensionInTheDownloadsAndARefusalOffersTheSettings() {
        val detail = open(movie("1002"))
        // The download row first asks for confirmation in an AlertDialog; its positive button
        // starts the download.
        detail.findViewById<View>(R.id.ll_download).performClick()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow of the system DownloadManager records every enqueued request, so the count
        // and the first request can be read.
        val manager = shadowOf(context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        val request = shadowOf(manager.getRequest(0))
        // For movie 1002 with extension mkv, the source is StandIn.url, then "movie/", the account
        // path segments, the id and ".mkv". The file is named with the movie name plus "." plus
        // the extension, giving "The Long Road.mkv".
        assertEquals(StandIn.url + "movie/demo/demo123/1002.mkv", request.uri.toString())
        assertEquals("The Long Road.mkv", request.destination.lastPathSegment)
        // Either folder is accepted, so the test does not fix which downloads directory the
        // activity picks.
        assertTrue(request.destination.path!!.substringBeforeLast('/').endsWith("Download") ||
                request.destination.path!!.substringBeforeLast('/').endsWith("K4/Downloads"))

        // the system's answer when the storage permission was refused for good
        detail.onRequestPermissionsResult(101, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // The denial is passed to onRequestPermissionsResult directly with request code 101. The
        // activity answers with an AlertDialog whose positive button starts the
        // application-details settings screen for a result with the same code.
        val grant = ShadowDialog.getLatestDialog() as AlertDialog
        grant.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivityForResult gives both the intent and its request code.
        val settings = shadowOf(detail).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(101, settings.requestCode)
    }
}
