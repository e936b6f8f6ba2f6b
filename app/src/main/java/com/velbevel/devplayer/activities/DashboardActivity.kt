/*
 * Runs the main dashboard, where a row of tabs (home, movies, series, live, more and a playlist
 * tab that can stand in for live) each puts a fragment into one container and restyles a shared
 * toolbar. RecordingManager.currentSection records which section is showing, using 0 for home, 1
 * for movies, 2 for series, 3 for live, 4 for more and 5 for playlist. Each switch sets that field
 * first, then calls refreshHeader, which reads it to build the toolbar, then updateNavSelection to
 * highlight the tab, then swaps the fragment. The click, back, key and resume handlers read the
 * same field to skip reloading the current tab, to step back toward home and to focus the right
 * tab on TV. Lifecycle callbacks also attach and detach a Cast session listener and an
 * OpenVpnManager, whose state changes redraw the VPN icon on the UI thread.
 */
package com.velbevel.devplayer.activities

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.mediarouter.app.MediaRouteButton
import app.callbacks.AppUtils
import app.callbacks.BackupUtils
import app.callbacks.DialogHelper
import app.callbacks.LoadingDialog
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import app.database.AppPreferences
import app.database.ClearHelper
import app.listeners.BaseFullscreenActivity
import app.listeners.DashboardRefreshCallback
import app.listeners.MultiActionRunnable
import app.listeners.VpnIconRunnable
import app.ui.ContentFragment
import app.ui.CategoryListFragment
import app.ui.HomeFragment
import app.ui.ProfileFragment
import app.ui.StreamFragment
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.k4.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import androidx.core.content.ContextCompat
import de.blinkt.openvpn.core.VpnStatus
import vpn.OpenVpnManager
import vpn.VpnStateListener

class DashboardActivity : BaseFullscreenActivity(), View.OnClickListener, VpnStateListener {

    /**
     * Holds the fragment most recently put into the container by a section switch.
     * onActivityResult forwards request 1010 to it, so it must be updated whenever the container's
     * fragment is replaced.
     */
    var currentFragment: Fragment? = null
    /**
     * Time in elapsedRealtime milliseconds of the last search tap, whether or not that tap opened
     * search. Search opens only if more than 1000 ms have passed since the previous tap. For
     * example, taps at 5000 and 5600 leave the second ignored, and a tap at 6400 is also ignored
     * because it comes 800 ms after 5600.
     */
    var lastSearchClickTime: Long = 0L
    /**
     * Created only at the end of onCreate, so it stays null when onCreate returns early for login;
     * every later use goes through ?. for that reason.
     */
    var vpnManager: OpenVpnManager? = null
    /**
     * Length in milliseconds of one half of a tab icon bounce. With repeatCount 1 and REVERSE, a
     * full bounce takes 300 + 300 = 600 ms.
     */
    val animationDuration = 300
    // Cast
    var castContext: CastContext? = null
    /**
     * Kept current by CastSessionListener, and filled from the session manager in onResume if it
     * is still null.
     */
    var castSession: CastSession? = null
    /**
     * A single instance, so the add and remove calls in onStart/onStop and onResume/onPause all
     * refer to the same listener object.
     */
    val castSessionListener: SessionManagerListener<CastSession> = CastSessionListener()

    companion object {
        // Section code for home. The other codes used in this class are 1 movies, 2 series, 3
        // live, 4 more and 5 playlist.
        const val DEFAULT_SECTION = 0

        // Sets the icon and label colour of every tab from its own flag. Each flag defaults to
        // false, so a call that names one flag, such as live = true, selects that tab and
        // deselects all the others. The safe calls skip any tab whose views are absent from the
        // layout. Selected tabs use colorAccent and unselected tabs use Grey_400.
        fun updateNavSelection(
            activity: DashboardActivity,
            home: Boolean = false,
            movie: Boolean = false,
            series: Boolean = false,
            live: Boolean = false,
            more: Boolean = false,
            playlist: Boolean = false
        ) {
            val selectedColor = ContextCompat.getColor(activity, R.color.colorAccent)
            val unselectedColor = ContextCompat.getColor(activity, R.color.Grey_400)

            activity.findViewById<ImageView?>(R.id.iv_home)?.setImageResource(
                if (home) R.drawable.ic_home_selected else R.drawable.ic_home_unselected
            )
            activity.findViewById<TextView>(R.id.tv_home)
                ?.setTextColor(if (home) selectedColor else unselectedColor)

            activity.findViewById<ImageView?>(R.id.iv_movie)?.setImageResource(
                if (movie) R.drawable.ic_movies_selected else R.drawable.ic_movies_unselected
            )
            activity.findViewById<TextView>(R.id.tv_movie)
                ?.setTextColor(if (movie) selectedColor else unselectedColor)

            activity.findViewById<ImageView?>(R.id.iv_series)?.setImageResource(
                if (series) R.drawable.ic_series_selected else R.drawable.ic_series_unselected
            )
            activity.findViewById<TextView>(R.id.tv_series)
                ?.setTextColor(if (series) selectedColor else unselectedColor)

            activity.findViewById<TextView>(R.id.tvLive)
                ?.setTextColor(if (live) selectedColor else unselectedColor)
            activity.findViewById<ImageView?>(R.id.iv_live)?.setImageResource(
                if (live) R.drawable.ic_live_selected else R.drawable.ic_live_unselected
            )

            activity.findViewById<TextView>(R.id.tv_more)
                ?.setTextColor(if (more) selectedColor else unselectedColor)
            activity.findViewById<ImageView?>(R.id.iv_more)?.setImageResource(
                if (more) R.drawable.ic_menu else R.drawable.ic_menu_unselected
            )

            activity.findViewById<TextView>(R.id.tv_playlist)
                ?.setTextColor(if (playlist) selectedColor else unselectedColor)
            activity.findViewById<ImageView>(R.id.iv_playlist)?.setImageResource(
                if (playlist) R.drawable.ic_playlist_selected else R.drawable.ic_playlist_unselected
            )
        }
    }

    /**
     * Replaces whatever fragment is in R.id.container. commit schedules the transaction instead of
     * running it at once, and, as with any FragmentTransaction.commit, it throws if called after
     * the activity's state has been saved.
     */
    fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            replace(R.id.container, fragment)
        }
    }

    /**
     * Shows the live tab and the playlist tab as alternatives: when the hideLiveTv preference is
     * on, playlist appears in place of live, and otherwise live appears and playlist is hidden. It
     * is called from onResume, so a preference change takes effect the next time the dashboard is
     * resumed.
     */
    fun updateLiveTvVisibility() {
        val isHideLiveTv = AppPrefs.preferences?.getBoolean("hideLiveTv", false) == true
        if (isHideLiveTv) {
            // Switch to HomeFragment first
            if(RecordingManager.currentSection == 3) showHome()

            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_playlist)?.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_playlist)?.visibility = View.GONE
        }
    }

    /**
     * Restores the screen for the section stored in RecordingManager.currentSection: 0 home, 1 movies,
     * 2 series, 3 live, 4 more. Playlist (5) and any unknown value fall back to home, so the
     * playlist tab is not restored here.
     */
    fun refreshSection() {
        when (RecordingManager.currentSection) {
            DEFAULT_SECTION -> showHome()
            1 -> showMovies()
            2 -> showSeries()
            3 -> showLive()
            4 -> showMore()
            else -> showHome()
        }
    }

    fun showHome() {
        findViewById<ImageView>(R.id.iv_sort)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_search)?.visibility = View.GONE
        findViewById<View>(R.id.includeAppBar)?.visibility = View.GONE
        // Set the section before refreshHeader, because refreshHeader reads
        // RecordingManager.currentSection to choose the toolbar. Setting it afterwards would show the
        // previous section's title.
        RecordingManager.currentSection = DEFAULT_SECTION
        refreshHeader()
        updateNavSelection(this, home = true)
        // Moves focus to the home tab for D-pad navigation.
        findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()

        // A new HomeFragment is created on every switch, and HomeFragment.instance is updated to
        // the newest one.
        val fragment = HomeFragment().also {
            HomeFragment.instance = it
        }
        currentFragment = fragment
        replaceFragment(fragment)
        findViewById<ImageView?>(R.id.iv_home)?.let {
            // Bounces the tab icon: it scales to 1.2 over animationDuration, then plays back to
            // its normal size because repeatCount is 1 with REVERSE. The other tab switches use
            // the same pattern.
            val scaleUpDown = ObjectAnimator.ofPropertyValuesHolder(
                it,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            )
            scaleUpDown.cancel()
            scaleUpDown.duration = animationDuration.toLong()
            scaleUpDown.repeatCount = 1
            scaleUpDown.repeatMode = ObjectAnimator.REVERSE
            scaleUpDown.start()
        }
    }

    /**
     * Shows the live section with the view mode from liveDashboardView, which defaults to 1. When
     * auto_play_live_channel is on, it also looks up the newest live entry in the recent-watches
     * table and schedules playback of it after 2 s.
     */
    fun showLive() {
        RecordingManager.currentSection = 3
        refreshHeader()
        updateNavSelection(this, live = true)
        setContentFragment(
            "live",
            AppPrefs.preferences?.getInt("liveDashboardView", 1)
                ?: 1
        )
        // Auto play live channel if enabled
        if(AppPrefs.preferences?.getBoolean("auto_play_live_channel",false) == true){
            // Get the recently watched channel from the database
            var modelRecent : StreamDataModel? = null
            val clearHelper = ClearHelper(this)
            val db = clearHelper.readableDatabase
            // The read runs inside a transaction that is marked successful only when no exception
            // occurs. If db is null, every call is skipped and modelRecent stays null.
            db?.beginTransaction()
            // Execute the query to get recent watches for the current user
            val userId = AppPrefs.preferences?.getString("userId", "-1") ?: "-1"
            // Newest row first by id, with LIMIT 1, so the loop below runs at most once.
            val qry = "SELECT * FROM table_recent_watches WHERE userid=? AND stream_type=? ORDER BY id DESC LIMIT 1"
            var cursor: Cursor? = null
            try {
                cursor = db?.rawQuery(qry, arrayOf(userId, "live"))
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // Convert the cursor data to a StreamModel
                        modelRecent = clearHelper.readStream(cursor)
                    } while (cursor.moveToNext())
                }
                db?.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Teardown runs in this order: the cursor is closed, the transaction is ended, and
                // then the helper's database is closed. It runs on both the success path and the
                // failure path.
                cursor?.close()
                db?.endTransaction()
                clearHelper.closeDatabase()
            }
            
            // Start playback with a slight delay
            // With no recent live entry, no loading dialog is shown and nothing is posted.
            if (modelRecent == null) return
            LoadingDialog.show(this@DashboardActivity)
            // The runnable is posted on the main looper 2000 ms after the loading dialog appears,
            // with the activity, the recent stream and 0 as its arguments.
            val mainHandler = Handler(Looper.getMainLooper())
            val runnable = MultiActionRunnable(this, modelRecent, 0)
            mainHandler.postDelayed(runnable, 2000)
        }
    }

    /**
     * The more section uses a ProfileFragment with no view-mode choice, and refreshHeader's case 4
     * hides the toolbar and the search and sort group. On non-TV devices onCreate also creates a
     * ProfileFragment for the drawer, so ProfileFragment.instance points at whichever one was
     * created last.
     */
    fun showMore() {
        RecordingManager.currentSection = 4
        refreshHeader()

        updateNavSelection(this, more = true)

        val fragment = ProfileFragment().also {
            ProfileFragment.instance = it
        }
        currentFragment = fragment
        replaceFragment(fragment)

        findViewById<ImageView?>(R.id.iv_more)?.let {
            val scaleUpDown = ObjectAnimator.ofPropertyValuesHolder(
                it,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            )
            scaleUpDown.cancel()
            scaleUpDown.duration = animationDuration.toLong()
            scaleUpDown.repeatCount = 1
            scaleUpDown.repeatMode = ObjectAnimator.REVERSE
            scaleUpDown.start()
        }
    }

    /**
     * Movies use the movieDashboardContentView preference, the same key refreshHeader reads for
     * case 1. Keeping the two reads on one key keeps the bar's visibility in line with the
     * fragment type.
     */
    fun showMovies() {
        RecordingManager.currentSection = 1
        refreshHeader()
        updateNavSelection(this, movie = true)
        setContentFragment(
            "movie",
            AppPrefs.preferences?.getInt("movieDashboardContentView", 1)
                ?: 1
        )
        findViewById<ImageView?>(R.id.iv_movie)?.let {
            val scaleUpDown = ObjectAnimator.ofPropertyValuesHolder(
                it,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            )
            scaleUpDown.cancel()
            scaleUpDown.duration = animationDuration.toLong()
            scaleUpDown.repeatCount = 1
            scaleUpDown.repeatMode = ObjectAnimator.REVERSE
            scaleUpDown.start()
        }
    }

    /**
     * Series use the seriesDashboardContentView preference, the same key that refreshHeader reads
     * for case 2.
     */
    fun showSeries() {
        RecordingManager.currentSection = 2
        refreshHeader()
        updateNavSelection(this, series = true)
        setContentFragment(
            "series",
            AppPrefs.preferences?.getInt("seriesDashboardContentView", 1)
                ?: 1
        )

        findViewById<ImageView?>(R.id.iv_series)?.let {
            val scaleUpDown = ObjectAnimator.ofPropertyValuesHolder(
                it,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            )
            scaleUpDown.cancel()
            scaleUpDown.duration = animationDuration.toLong()
            scaleUpDown.repeatCount = 1
            scaleUpDown.repeatMode = ObjectAnimator.REVERSE
            scaleUpDown.start()
        }
    }
    /**
     * Sets the toolbar title, the visibility of the search and sort group, the background colour
     * and the bar visibility. A null backgroundColor leaves the current colour as it is. viewMode
     * 2 hides both bar views no matter what barVisibility is, and any other mode applies
     * barVisibility to both. For example, the more section passes "", GONE, GONE, null and 0,
     * which clears the title, hides the group and both bars, and keeps the old colour.
     */
    fun updateToolbar(
        title: String,
        groupVisibility: Int,
        barVisibility: Int,
        backgroundColor: Int?,
        viewMode: Int
    ) {
        findViewById<TextView>(R.id.tv_title)?.text = title
        findViewById<Group>(R.id.searchSortGroup)?.visibility = groupVisibility
        backgroundColor?.let {
            findViewById<ConstraintLayout>(R.id.appbarMain)?.setBackgroundColor(it)
        }
        if (viewMode == 2) {
            findViewById<ConstraintLayout>(R.id.appbarMain)?.visibility = View.GONE
            findViewById<View>(R.id.includeAppBar)?.visibility = View.GONE
        } else {
            findViewById<View>(R.id.includeAppBar)?.visibility = barVisibility
            findViewById<ConstraintLayout>(R.id.appbarMain)?.visibility = barVisibility
        }
    }

    /**
     * Catches the MENU key before normal dispatch. It focuses the home tab and then hands the
     * event straight to onKeyDown on press or onKeyUp on release, returning their result. Every
     * other key takes the default dispatch path.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val isActionDown = event.action == KeyEvent.ACTION_DOWN

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
            return if (isActionDown) {
                onKeyDown(keyCode, event)
            } else {
                onKeyUp(keyCode, event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Picks the fragment class from viewMode. Mode 2 gives StreamFragment with the type and a null
     * model, mode 3 gives CategoryListFragment with the type only when it is non-empty, and any
     * other value, including the default 1, gives ContentFragment. For example, liveDashboardView
     * set to 3 gives a CategoryListFragment with type "live".
     */
    fun setContentFragment(type: String, viewMode: Int) {
        // Switch view mode
        val fragment = when (viewMode) {
            2 -> {
                StreamFragment().apply {
                    val streamArgs  = Bundle().apply {
                        putString("type", type)
                        // Stores an explicit null under "model", so the key is present in the
                        // Bundle but getParcelable returns null for it.
                        putParcelable("model", null)
                    }
                    arguments = streamArgs
                }
            }
            3 -> {
                // Named apart: inside CategoryListFragment().apply, "type" is the fragment's own.
                val sectionType = type
                CategoryListFragment()
                    .apply {
                        val args = Bundle().apply {
                            if (sectionType.isNotEmpty()) putString("type", sectionType)
                        }
                        arguments = args
                    }
            }
            else -> {
                ContentFragment().apply {
                    val args = Bundle().apply {
                        putString("type", type)
                    }
                    arguments = args
                }
            }
        }
        currentFragment = fragment
        replaceFragment(fragment)
    }

    /**
     * Reads the section from RecordingManager.currentSection, so callers must set it first. viewMode
     * comes from the same preference keys that setContentFragment uses, so view mode 2 hides the
     * bar together with the StreamFragment layout.
     */
    fun refreshHeader() {
        // Update time and date
        findViewById<TextView>(R.id.tv_time)?.text = ThemeApplier.getCurrentTime()
        // Date and time are written whenever refreshHeader runs, which here means on every section
        // switch.
        findViewById<TextView>(R.id.tv_date)?.text = ThemeApplier.getCurrentDate()
        // Chooses the toolbar for each section. Movies, series and live show their title, the
        // search and sort group, the bar and the toolbar colour, using their own view-mode key.
        // More hides everything. Playlist shows its title with view mode 0. Home and any other
        // code hide the group and show a transparent bar.
        when (RecordingManager.currentSection) {
            1 -> { // Movies
                val title = getString(R.string.movies)

                updateToolbar(
                    title,
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getToolbarColor(this),
                    viewMode = AppPrefs.preferences?.getInt("movieDashboardContentView", 1)?: 1
                )
            }
            2 -> { // Series
                val title = getString(R.string.series)

                updateToolbar(
                    title,
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getToolbarColor(this),
                    viewMode = AppPrefs.preferences?.getInt("seriesDashboardContentView", 1)?: 1
                )
            }
            3 -> { // Live
                val title = getString(R.string.live)

                updateToolbar(
                    title,
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getToolbarColor(this),
                    viewMode = AppPrefs.preferences?.getInt("liveDashboardView", 1)?: 1
                )
            }
            4 -> { // Profile/More
                updateToolbar(
                    "",
                    View.GONE,
                    View.GONE,
                    null,
                    viewMode = 0
                )
            }
            5 -> {
                val title = getString(R.string.playlist)

                updateToolbar(
                    title,
                    View.VISIBLE,
                    View.VISIBLE,
                    AppUtils.getToolbarColor(this),
                    viewMode = 0
                )
            }
            else -> {
                // The home title is blank when either TV check is true, so it is shown only on
                // devices that are neither a TV device nor a TV box.
                val title = if (!AppUtils.isTvDevice(this) && !AppUtils.isTvBox(this))
                    getString(R.string.home)
                else ""

                updateToolbar(
                    title,
                    View.GONE,
                    View.VISIBLE,
                    ContextCompat.getColor(this, R.color.transparent),
                    viewMode = 0
                )
            }
        }

    }

    /**
     * Request 1010 is handled only here: the result reaches currentFragment only with RESULT_OK,
     * and other result codes for 1010 are dropped without calling super. Every other request code
     * goes to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                currentFragment?.onActivityResult(requestCode, resultCode, data)
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back works in three stages. First, an open drawer is closed and focus returns to the home
     * tab. Next, any section other than home goes back to home. Only on home does the exit dialog
     * appear. super is never called, so back never finishes the activity directly.
     */
    override fun onBackPressed() {
        // Check if drawer is open first
        val drawer = findViewById<DrawerLayout>(R.id.drawer)
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            drawer.clearFocus()
            val home = findViewById<LinearLayout>(R.id.ll_home)
            home?.isFocusable = true
            home?.requestFocus()
            home?.requestFocusFromTouch()
        } else if (RecordingManager.currentSection != DEFAULT_SECTION) {
                // Because the section is set to home first, refreshSection always takes its
                // DEFAULT_SECTION branch and calls showHome, which redraws the header and the
                // tabs.
                RecordingManager.currentSection = DEFAULT_SECTION
            refreshSection() // refresh header + tab
        } else {
            DialogHelper.showExitDialog(this)
        }}

    /**
     * Tab clicks are ignored when that section is already showing, so the current fragment is not
     * recreated and does not lose its state.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.iv_menu->{
                val drawer = findViewById<DrawerLayout>(R.id.drawer)
                drawer?.openDrawer(GravityCompat.START)
                drawer?.isFocusable = true
                drawer?.requestFocus()
                drawer?.requestFocusFromTouch()
            }
            R.id.iv_sort->{
                // Sort is unavailable on home. Series, live and playlist get their own category
                // type, and every other section, including movies and more, sorts
                // "movie_category".
                if(RecordingManager.currentSection != DEFAULT_SECTION) {
                    val type = when(RecordingManager.currentSection){
                        2 -> "series_category"
                        3 -> "live_category"
                        5 -> "playlist_category"
                        else -> "movie_category"
                    }
                    DialogHelper.showSortDialog(
                        this,
                        type,
                        DashboardRefreshCallback(this)
                    )
                }
            }
            R.id.iv_search->{

                if (SystemClock.elapsedRealtime() - lastSearchClickTime > 1000L) {
                    val intent = Intent(this, StreamActivity::class.java)
                    val modelCategory = CategoryModel()
                    modelCategory.categoryName = getString(R.string.all)
                    // The search starts from a category built in code, named with R.string.all and
                    // given id "-1".
                    modelCategory.categoryId = "-1"
                    intent.action = "action_search"
                    // Only series and live search their own type. Home, movies, more and playlist
                    // all search "movie".
                    val modeltype = when(RecordingManager.currentSection){
                        2 -> "series"
                        3 -> "live"
                        else -> "movie"
                    }
                    modelCategory.streamType = modeltype
                    intent.putExtra("type", modeltype)
                    intent.putExtra("model", modelCategory)
                    startActivity(intent)
                }
                lastSearchClickTime = SystemClock.elapsedRealtime()
            }
            R.id.ll_movie->{
                if(RecordingManager.currentSection != 1) showMovies()
            }
            R.id.ll_series->{
                if(RecordingManager.currentSection != 2) showSeries()
            }
            R.id.ll_live->{
                if(RecordingManager.currentSection != 3) showLive()
            }
            R.id.ll_more->{
                if(RecordingManager.currentSection != 4) showMore()
            }
            R.id.ll_home-> {
                if (RecordingManager.currentSection != DEFAULT_SECTION) showHome()
            }
            R.id.ll_playlist-> {
                // Playlist has no show method of its own, so these steps repeat the order used by
                // the others: set the section, refresh the header, update the tabs, then swap the
                // fragment. refreshSection and onConfigurationChanged do not bring this section
                // back.
                if (RecordingManager.currentSection != 5) {
                    RecordingManager.currentSection = 5
                    refreshHeader()
                    updateNavSelection(this, playlist = true)
                    val fragment = ContentFragment().apply {
                        val args = Bundle().apply {
                            putString("type", "playlist")
                        }
                        arguments = args
                    }
                    currentFragment = fragment
                    replaceFragment(fragment)


                    findViewById<ImageView?>(R.id.iv_playlist)?.let {
                        val scaleUpDown = ObjectAnimator.ofPropertyValuesHolder(
                            it,
                            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.2f)
                        )
                        scaleUpDown.cancel()
                        scaleUpDown.duration = animationDuration.toLong()
                        scaleUpDown.repeatCount = 1
                        scaleUpDown.repeatMode = ObjectAnimator.REVERSE
                        scaleUpDown.start()
                    }
                }
            }
            // The VPN icon always opens VPNConnectActivity, whatever the current VPN state is.
            R.id.ivVpn->{
                val intent = Intent(this, VPNConnectActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Any configuration change starts a fresh dashboard and finishes this one. The new instance
     * restores its section from RecordingManager.currentSection in onCreate, so a playlist section
     * comes back as home.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        startActivity(Intent(this,DashboardActivity::class.java))
        finish()
    }

    /**
     * Theme, fullscreen and transparent bars are applied before setContentView. If a stored
     * credential is empty, the method returns early and skips listener setup, section restore, the
     * drawer fragment and creation of vpnManager.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        ThemeApplier.applyTheme(this)
        updateTransparentStatusNavBar()
        setContentView(R.layout.content_new_dashboard)
        // Credentials come from AppPreferences, while section and view-mode settings elsewhere in
        // this class come from AppPrefs.
        val username = AppPreferences.preferences?.getString("username", "") ?: ""
        val password = AppPreferences.preferences?.getString("password", "") ?: ""
        val url = AppPreferences.preferences?.getString("url", "") ?: ""
        // If any stored credential is empty, login opens in place of the dashboard.
        if (username.isEmpty() || password.isEmpty() || url.isEmpty()) {
            AppUtils.openLogin(this)
            return
        }
        // init cast
        findViewById<ImageView>(R.id.iv_cast)?.visibility = View.GONE
        if (!AppUtils.isTvDevice(this)) {
            // Any exception during cast setup is printed and logged, and startup then continues
            // without cast.
            try {
                castContext = CastContext.getSharedInstance(this)
                val mediaRouteButton = findViewById<MediaRouteButton>(R.id.media_route_button)
                if (mediaRouteButton != null) {
                    // Bind the route button to the shared cast context's route selector
                    CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaRouteButton)
                }
                castContext = CastContext.getSharedInstance(this)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("df", "$e")
            }
        }
        findViewById<ImageView>(R.id.iv_menu)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_movie)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_search)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_series)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_more)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_playlist)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVpn)?.setOnClickListener(this)
        val currentUsername = AppPreferences.preferences?.getString("username", "") ?: ""
        if (currentUsername.isEmpty()) {
            AppUtils.openLogin(this)
        }
        // Runs after every listener is attached, and restores the section saved in
        // RecordingManager.currentSection. A saved playlist section comes back as home.
        refreshSection()

        // On non-TV devices the drawer holds a ProfileFragment, added only when ll_drawer exists
        // in the layout.
        if(!AppUtils.isTvDevice(this)) {
            val profileFragment = ProfileFragment().also {
                ProfileFragment.instance = it
            }
            val llDrawer = findViewById<LinearLayout>(R.id.ll_drawer)

            llDrawer?.let {
                supportFragmentManager.commit {
                    add(R.id.ll_drawer, profileFragment, null)
                }
            }
        }

        // Builds the manager from VPNConnectActivity.vpnProfile and makes this activity its state
        // listener, so onVpnStateChanged receives its updates.
        vpnManager = OpenVpnManager(this@DashboardActivity,applicationContext,VPNConnectActivity.vpnProfile)
        vpnManager!!.vpnStateListener = this@DashboardActivity
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A MENU release is consumed here: it moves focus to the home tab and returns true. All other
     * keys use the default handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // If no language is stored, "es" is used, so applyLanguage runs on every pause unless the
        // stored value is "en" in any letter case.
        val language = AppPrefs.preferences?.getString("language", "es")
            ?: "es"

        if (!language.equals("en", ignoreCase = true)) {
            BackupUtils.applyLanguage(this)
        }
        try {
            // Removes the listener that onResume added through castContext. onStop removes it
            // again through the shared instance.
            castContext?.sessionManager?.removeSessionManagerListener(castSessionListener, CastSession::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("df", "$e")
        }
        vpnManager?.pause()
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is cleared before recreate so that it causes one recreation. Focus requests
        // after it go to the current instance's home tab.
        if (RecordingManager.recreateDashboard) {
            RecordingManager.recreateDashboard = false
            recreate()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
        }
    }

    /**
     * Hides the VPN icon and refreshes the live and playlist tabs and the language. On TV devices
     * and boxes it hides the menu button and focuses the current section's tab, and playlist falls
     * back to the home tab. An exception skips the rest of this block, including
     * vpnManager.resume, but the cast block below still runs.
     */
    override fun onResume() {
        super.onResume()
        try {
            findViewById<ImageView>(R.id.ivVpn)?.visibility = View.GONE
            updateLiveTvVisibility()
            BackupUtils.applyLanguage(this)
            if (!AppUtils.isTvDevice(this) && !AppUtils.isTvBox(this)) {
                findViewById<ImageView>(R.id.iv_menu)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_menu)?.visibility = View.GONE
                when (RecordingManager.currentSection) {
                    1 -> findViewById<LinearLayout>(R.id.ll_movie)?.requestFocus()
                    2 -> findViewById<LinearLayout>(R.id.ll_series)?.requestFocus()
                    3 -> findViewById<LinearLayout>(R.id.ll_live)?.requestFocus()
                    4 -> findViewById<LinearLayout>(R.id.ll_more)?.requestFocus()
                    else -> {findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
                    findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()}
                }
            }
            vpnManager?.resume()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!AppUtils.isTvDevice(this)) {
                castContext?.sessionManager?.addSessionManagerListener(castSessionListener, CastSession::class.java)
                // Fills castSession from the session manager's current session when no listener
                // callback has set it yet.
                if (castSession == null) castSession = CastContext.getSharedInstance(this).sessionManager.currentCastSession
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        try {
            // Registered before super.onStart. If the shared cast context cannot be obtained, the
            // error is logged and cast updates are skipped.
            CastContext.getSharedInstance(this).sessionManager.addSessionManagerListener(castSessionListener, CastSession::class.java)
        } catch (e: Exception) {
            Log.e("df", "$e")
        }
        super.onStart()
    }

    override fun onStop() {
        try {
            CastContext.getSharedInstance(this).sessionManager.removeSessionManagerListener(castSessionListener, CastSession::class.java)
        } catch (e: Exception) { Log.e("df", "$e") }
        // Detaches vpnManager from VpnStatus state and byte-count updates while the activity is
        // stopped.
        vpnManager?.let {
            VpnStatus.removeStateListener(it)
            VpnStatus.removeByteCountListener(it)
        }
        super.onStop()
    }
    /**
     * Only the started, resumed and ended callbacks act. They keep castSession in step with the
     * active session and call invalidateOptionsMenu so the options menu is rebuilt. The other
     * callbacks do nothing.
     */
    inner class CastSessionListener : SessionManagerListener<CastSession> {
        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
        }

        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionSuspended(session: CastSession, error: Int) {
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) { castSession = session
            invalidateOptionsMenu()
        }

        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) { castSession = session
            invalidateOptionsMenu() }

        /**
         * Identity check, so the end of a session other than the one being tracked does not clear
         * castSession.
         */
        override fun onSessionEnded(session: CastSession, error: Int) { if (session === castSession) castSession = null
            invalidateOptionsMenu() }
    }
    /**
     * The VPN state may be reported from any thread. runOnUiThread runs VpnIconRunnable at once
     * when called on the UI thread, and otherwise posts it to the UI thread.
     */
    override fun onVpnStateChanged(isActive: Boolean)
    {
        runOnUiThread(VpnIconRunnable(this, isActive))
    }
}
