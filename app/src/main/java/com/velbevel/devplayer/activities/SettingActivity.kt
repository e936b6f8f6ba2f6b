/*
 * A settings screen that, when created, reads each stored option from AppPrefs.prefs and shows it
 * in a checkbox, radio button, spinner or text field. For most controls it then attaches a shared
 * listener object from the listener classes. Every view lookup goes through findCachedView, which
 * fills viewCache the first time an id is asked for. Each value is written into its view before
 * the matching listener is set, so restoring the saved state does not pass through those
 * listeners. When AppPrefs.prefs is null, every option falls back to the default given after the
 * elvis operator. Some sections are hidden always, others depend on the hideLiveTv flag or on
 * AppUtils.isXtreamLogin(), and each onResume passes the two ad containers to hideLayouts.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.AppUtils
import app.callbacks.ButtonFocusListener
import app.callbacks.ThemeApplier
import app.callbacks.ViewFocusScaleListener
import app.database.AppPrefs
import app.listeners.ActivityClickListener
import app.listeners.BaseFullscreenActivity
import app.listeners.CastTypeListener
import app.listeners.DashboardGroupListeners
import app.listeners.SeriesDashboardListener
import app.listeners.SettingsClickListener
import app.listeners.SettingsGroupListeners
import app.listeners.SpinnerItemListener
import app.listeners.SettingsCheckboxListeners
import com.velbevel.k4.R

/**
 * findCachedView and hideLayouts come from BaseFullscreenActivity; this class supplies the caching
 * version of findCachedView.
 */
class SettingActivity : BaseFullscreenActivity() {

    /**
     * Maps a layout id to its view, for the lifetime of the activity. Only lookups that found a
     * view are stored, so an id missing from the layout is looked up again on every call. Nothing
     * here ever removes an entry.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks a view up once and keeps it for later calls
    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // A null result is not cached, so a lookup made before setContentView does not leave a
            // stale miss behind.
            view = delegate.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Scale factor passed to every ViewFocusScaleListener built in onCreate. Each listener
     * receives the value when it is constructed, so changing this field later does not affect
     * listeners that already exist.
     */
    var focusScale = 1.05f
    /**
     * Restores the live dashboard layout choice into its radio group, then attaches
     * DashboardGroupListeners.liveDashboard so that later changes are reported.
     */
    fun initLiveDashboardSettings() {
        // A stored 2 selects vertical and 3 selects categories only. Any other value, such as 1,
        // 0, 7 or a missing key, selects horizontal.
        when (AppPrefs.prefs?.getInt("liveDashboardView", 1) ?: 1) {
            2 ->(findCachedView(R.id.radioLiveVertically) as RadioButton?)?.isChecked = true
            3 -> (findCachedView(R.id.radioLiveOnlyCat) as RadioButton?)?.isChecked = true
            else ->(findCachedView(R.id.radioLiveHorizontally) as RadioButton?)?.isChecked = true
        }

        (findCachedView(R.id.radioLiveDashboard) as RadioGroup?)?.setOnCheckedChangeListener(DashboardGroupListeners.liveDashboard)

        // This block only hides views and never shows them. When the flag is false, the
        // stream-format, cast stream-format and EPG sections keep the visibility set in the
        // layout.
        if (AppPrefs.prefs?.getBoolean("hideLiveTv", false) == true){
            (findCachedView(R.id.llStreamFormat) as LinearLayout?)?.visibility = View.GONE
            (findCachedView(R.id.llChromeCastStreamFormat) as LinearLayout?)?.visibility = View.GONE
            (findCachedView(R.id.epgLayout) as ConstraintLayout?)?.visibility = View.GONE
        }
    }

    /**
     * Works the same way as initLiveDashboardSettings, but for movies: 2 selects vertical, 3
     * selects categories only, and anything else selects horizontal. The value is read from
     * movieDashboardContentView.
     */
    fun initMovieDashboardSettings() {
        when (AppPrefs.prefs?.getInt("movieDashboardContentView", 1) ?: 1) {
            2 -> {
                (findCachedView(R.id.radioMovieVertically) as RadioButton?)?.isChecked = true
            }
            3 -> {
                (findCachedView(R.id.radioMovieOnlyCat) as RadioButton?)?.isChecked = true
            }
            else -> {
                (findCachedView(R.id.radioMovieHorizontally) as RadioButton?)?.isChecked = true
            }
        }

        (findCachedView(R.id.radioMovieDashboard) as RadioGroup?)?.setOnCheckedChangeListener(DashboardGroupListeners.movieDashboard)
    }

    /**
     * The order matters: the theme is applied before setContentView so that whatever it sets is in
     * place when the layout is inflated. Every lookup after that depends on the layout already
     * being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        // After inflation, the user-agent section and the three category-type checkboxes are
        // hidden. Their values are still loaded and their listeners still attached. The user-agent
        // field defaults to "K4". The save button uses SettingsClickListener with code 1, and the
        // back icon further down uses code 0.
        setContentView(R.layout.activity_setting)

        (findCachedView(R.id.tv_title) as TextView?)?.setText(getString(R.string.settings))
        (findCachedView(R.id.constraintLayoutUserAgent) as ConstraintLayout?)?.visibility = View.GONE
        (findCachedView(R.id.checkbox_live_cat) as CheckBox?)?.visibility = View.GONE
        (findCachedView(R.id.checkbox_movie_cat) as CheckBox?)?.visibility = View.GONE
        (findCachedView(R.id.checkbox_series_cat) as CheckBox?)?.visibility = View.GONE
        (findCachedView(R.id.editTextUserAgent) as EditText?)?.setText(AppPrefs.prefs?.getString("userAgent", "K4") ?: "K4")

        (findCachedView(R.id.buttonUserAgentSave) as Button?)?.setOnClickListener(SettingsClickListener(this,1))

        // Builds the time-shift spinner from epg_time_shift_array. The position table below
        // assumes this array lists the offsets -12 to +12 in order at indexes 0 to 24.
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            resources.getStringArray(R.array.epg_time_shift_array)
        )
        // The open drop-down list uses a different row layout from the closed spinner.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        (findCachedView(R.id.spinner) as Spinner).adapter = adapter
        // This second lookup for the same id comes from viewCache.
        val spinner = findCachedView(R.id.spinner) as Spinner?

        spinner?.let {
            // The offset is stored as a string, and positive values carry an explicit plus sign.
            // Only the exact strings in the table are recognised.
            val timeShift = AppPrefs.prefs?.getString("epg_time_shift", "0") ?: "0"
            // The position is the offset plus 12. For example, "+3" gives 15 and "-12" gives 0. An
            // unknown string such as "3" or "+13" falls to 12, the same as "0".
            val position = when (timeShift) {
                "-12" -> 0
                "-11" -> 1
                "-10" -> 2
                "-9"  -> 3
                "-8"  -> 4
                "-7"  -> 5
                "-6"  -> 6
                "-5"  -> 7
                "-4"  -> 8
                "-3"  -> 9
                "-2"  -> 10
                "-1"  -> 11
                "0"   -> 12
                "+1"  -> 13
                "+2"  -> 14
                "+3"  -> 15
                "+4"  -> 16
                "+5"  -> 17
                "+6"  -> 18
                "+7"  -> 19
                "+8"  -> 20
                "+9"  -> 21
                "+10" -> 22
                "+11" -> 23
                "+12" -> 24
                else  -> 12
            }
            // The selection is set before SpinnerItemListener is attached below. Android may still
            // report the initial selection to that listener after layout; if it does, the listener
            // receives the restored position, not a new choice.
            it.setSelection(position)
        }

        (findCachedView(R.id.spinner) as Spinner).onItemSelectedListener = SpinnerItemListener(this)


        // Only the exact string "HH:mm" selects the 24-hour button. Any other stored format,
        // including the default "hh:mm a", selects 12-hour.
        val savedFormat = AppPrefs.prefs?.getString("time_format", "hh:mm a") ?: "hh:mm a"

        // The long block that follows uses the same pattern: each checkbox's isChecked is set from
        // its key, and its SettingsCheckboxListeners entry is attached afterwards. The hide flags
        // default to false. OpenSLES, openGLPixelFormat, subTitleEnable, autoBootEnable,
        // auto_play, hideParentalLockedCat and autoDataUpdateEnable default to true. Each radio
        // button in the cast, stream-format, time-format and decoder groups gets its own
        // ViewFocusScaleListener built with focusScale, and the two buttons get a
        // ButtonFocusListener.
        if (savedFormat == "HH:mm") {
            (findCachedView(R.id.radio_24) as RadioButton?)?.isChecked = true
        } else {
            (findCachedView(R.id.radio_12) as RadioButton?)?.isChecked = true
        }

        (findCachedView(R.id.radioGroupTimeFormat) as RadioGroup?)?.setOnCheckedChangeListener(DashboardGroupListeners.timeFormat)
        (findCachedView(R.id.checkbox_live_cat) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("live_type", false) ?: false
        (findCachedView(R.id.checkbox_movie_cat) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("movieType", false) ?: false
        (findCachedView(R.id.checkbox_series_cat) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("seriesType", false) ?: false

        (findCachedView(R.id.checkbox_channel_last_play) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("auto_play_live_channel", false) ?: false
        (findCachedView(R.id.checkbox_hide_all_live_cat) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("hideAllLiveCat", false) ?: false
        (findCachedView(R.id.checkbox_hide_all_movie_cat) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("hideAllMovieCat", false) ?: false
        (findCachedView(R.id.checkbox_hide_all_Series_cat) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("hideAllSeriesCat", false) ?: false
        (findCachedView(R.id.checkbox_hide_live_tv) as CheckBox?)?.isChecked =
            AppPrefs.prefs?.getBoolean("hideLiveTv", false) ?: false

        (findCachedView(R.id.checkboxHideUnCategoryLive) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideUnCategoryLiveEnable", false) ?: false
        (findCachedView(R.id.checkboxHideUnCategoryMovies) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideUnCategoryMovieEnable", false) ?: false
        (findCachedView(R.id.checkboxHideUnCategorySeries) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideUnCategorySeriesEnable", false) ?: false

        (findCachedView(R.id.checkboxRecentWatchLive) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideRecentWatchLive", false) ?: false
        (findCachedView(R.id.checkboxRecentWatchMovie) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideRecentWatchMovie", false) ?: false
        (findCachedView(R.id.checkboxRecentWatchSeries) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideRecentWatchSeries", false) ?: false

        (findCachedView(R.id.checkboxFavLive) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideFavLive", false) ?: false
        (findCachedView(R.id.checkboxFavMovie) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideFavMovie", false) ?: false
        (findCachedView(R.id.checkboxFavSeries) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideFavSeries", false) ?: false

        (findCachedView(R.id.checkboxHideLiveName) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("isHideLiveName", false) ?: false
        (findCachedView(R.id.checkboxHideMovieName) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("isHideMovieName", false) ?: false
        (findCachedView(R.id.checkboxHideSeriesName) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("isHideSeriesName", false) ?: false


        (findCachedView(R.id.checkboxFavLive) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.favLive)
        (findCachedView(R.id.checkboxFavMovie) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.favMovie)
        (findCachedView(R.id.checkboxFavSeries) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.favSeries)

        (findCachedView(R.id.checkboxHideUnCategoryLive) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideUnCategoryLive)
        (findCachedView(R.id.checkboxHideUnCategoryMovies) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideUnCategoryMovies)
        (findCachedView(R.id.checkboxHideUnCategorySeries) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideUnCategorySeries)

        (findCachedView(R.id.checkboxRecentWatchLive) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.recentWatchLive)
        (findCachedView(R.id.checkboxRecentWatchMovie) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.recentWatchMovie)
        (findCachedView(R.id.checkboxRecentWatchSeries) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.recentWatchSeries)

        (findCachedView(R.id.checkbox_live_cat) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.liveCat)
        (findCachedView(R.id.checkbox_movie_cat) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.movieCat)
        (findCachedView(R.id.checkbox_series_cat) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.seriesCat)

        (findCachedView(R.id.checkbox_channel_last_play) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.channelLastPlay)
        (findCachedView(R.id.checkbox_hide_all_live_cat) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideAllLiveCat)
        (findCachedView(R.id.checkbox_hide_all_movie_cat) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideAllMovieCat)
        (findCachedView(R.id.checkbox_hide_all_Series_cat) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideAllSeriesCat)
        (findCachedView(R.id.checkbox_hide_live_tv) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideLiveTv)

        (findCachedView(R.id.checkboxHideLiveName) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideLiveName)
        (findCachedView(R.id.checkboxHideMovieName) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideMovieName)
        (findCachedView(R.id.checkboxHideSeriesName) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideSeriesName)

        (findCachedView(R.id.checkboxHideCounts) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideItemCounts", false) ?: false
        (findCachedView(R.id.checkboxHideCounts) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.hideCounts)

        (findCachedView(R.id.ivBack) as ImageView?)?.setOnClickListener(SettingsClickListener(this,0))

        (findCachedView(R.id.radio_default_cast) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_default_cast) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_cast_ts) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_cast_ts) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_cast_m3u8) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_cast_m3u8) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_default_stream) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_default_stream) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_ts) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_ts) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_m3u8) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_m3u8) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_12) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_12) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_24) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_24) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_hardware_decode) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_hardware_decode) as RadioButton?, focusScale)

        (findCachedView(R.id.radio_software_decoder) as RadioButton?)?.onFocusChangeListener =
            ViewFocusScaleListener(findCachedView(R.id.radio_software_decoder) as RadioButton?, focusScale)

        (findCachedView(R.id.buttonUserAgentSave) as Button?)?.onFocusChangeListener =
            ButtonFocusListener(findCachedView(R.id.buttonUserAgentSave) as Button?, this)

        (findCachedView(R.id.checkbox_openSL) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("OpenSLES", true) ?: true
        (findCachedView(R.id.checkbox_openGL) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("openGLPixelFormat", true) ?: true
        (findCachedView(R.id.checkbox_subtitle) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("subTitleEnable", true) ?: true
        (findCachedView(R.id.checkbox_auto_boot) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("autoBootEnable", true) ?: true
        (findCachedView(R.id.checkbox_auto_play) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("auto_play", true) ?: true
        (findCachedView(R.id.checkbox_parental) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideParentalLockedCat", true) ?: true
        (findCachedView(R.id.checkbox_auto_update) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("autoDataUpdateEnable", true) ?: true

        (findCachedView(R.id.checkbox_openSL) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.openSL)
        (findCachedView(R.id.checkbox_openGL) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.openGL)
        (findCachedView(R.id.checkbox_subtitle) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.subtitle)
        (findCachedView(R.id.checkbox_auto_boot) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.autoBoot)
        (findCachedView(R.id.checkbox_auto_play) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.autoPlay)
        (findCachedView(R.id.checkbox_parental) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.parental)
        (findCachedView(R.id.checkbox_auto_update) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.autoUpdate)

        // ---------------- EPG SETTINGS -----------------------
        (findCachedView(R.id.radio_internal) as RadioButton).text = getString(R.string.epg) + " " + getString(R.string.internal)
        (findCachedView(R.id.radio_external) as RadioButton).text = getString(R.string.epg) + " " + getString(R.string.external)
        // The EPG radio labels are built from two strings joined by a space. Both buttons are set
        // explicitly, and a missing key counts as external.
        if (AppPrefs.prefs?.getBoolean("external_epg", true) ?: true) {
            (findCachedView(R.id.radio_internal) as RadioButton?)?.isChecked = false
            (findCachedView(R.id.radio_external) as RadioButton?)?.isChecked = true
        } else {
            (findCachedView(R.id.radio_internal) as RadioButton?)?.isChecked = true
            (findCachedView(R.id.radio_external) as RadioButton?)?.isChecked = false
        }

        (findCachedView(R.id.radioGroupEPG) as RadioGroup?)?.setOnCheckedChangeListener(SettingsGroupListeners.epg)

        (findCachedView(R.id.checkboxEpgEnableHide) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideEpg", false) ?: false
        (findCachedView(R.id.checkboxEpgEnableHide) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.epgEnableHide)

        (findCachedView(R.id.checkboxEpgProgressBar) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("hideEpgProgressbar", true) ?: true
        (findCachedView(R.id.checkboxEpgProgressBar) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.epgProgressBar)

        (findCachedView(R.id.editTextEpgUrl) as EditText?)?.setText(AppPrefs.prefs?.getString("epg_url", "") ?: "")
        (findCachedView(R.id.buttonSaveEPG) as Button?)?.onFocusChangeListener = ButtonFocusListener(findCachedView(R.id.buttonSaveEPG) as Button?,this)

        // Only for an Xtream login does the save button get a click handler (ActivityClickListener
        // code 9) and does the URL row become visible. Otherwise the row is hidden, and the button
        // keeps its focus listener but has no click handler. The URL field is filled in either
        // case, from epg_url with an empty default.
        if (AppUtils.isXtreamLogin()) {
            (findCachedView(R.id.buttonSaveEPG) as Button?)?.setOnClickListener(ActivityClickListener(this,9))
            (findCachedView(R.id.textEpgUrl) as TextView?)?.visibility = View.VISIBLE
            (findCachedView(R.id.llEPGUrl) as LinearLayout?)?.visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.textEpgUrl) as TextView?)?.visibility = View.GONE
            (findCachedView(R.id.llEPGUrl) as LinearLayout?)?.visibility = View.GONE
        }

        (findCachedView(R.id.checkboxResumeStartOver) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("resumeEnable", false) ?: false
        (findCachedView(R.id.checkboxResumeStartOver) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.resumeStartOver)

        // A missing cast_live_format defaults to ".m3u8" and so checks the m3u8 button. By
        // contrast, live_format below defaults to "", which checks the default-stream button. Any
        // other string checks the default cast button. The cast-type radios are then filled from a
        // single boolean, where true means Chromecast only. After that, the cast-type group and
        // its label are hidden, but the group still gets CastTypeListener.castType.
        when (AppPrefs.prefs?.getString("cast_live_format", ".m3u8") ?: ".m3u8") {
            ".ts" -> (findCachedView(R.id.radio_cast_ts) as RadioButton?)?.isChecked = true
            ".m3u8" -> (findCachedView(R.id.radio_cast_m3u8) as RadioButton?)?.isChecked = true
            else -> (findCachedView(R.id.radio_default_cast) as RadioButton?)?.isChecked = true
        }

        (findCachedView(R.id.radioCastGroup) as RadioGroup?)?.setOnCheckedChangeListener(SettingsGroupListeners.cast)

        (findCachedView(R.id.radioChromeCastOnly) as RadioButton?)?.isChecked = AppPrefs.prefs?.getBoolean("castType", true) ?: true
        (findCachedView(R.id.radioOtherCast) as RadioButton?)?.isChecked = !(AppPrefs.prefs?.getBoolean("castType", true) ?: true)

        (findCachedView(R.id.radioCastType) as RadioGroup?)?.setOnCheckedChangeListener(CastTypeListener.castType)

        (findCachedView(R.id.checkboxCastRedirection) as CheckBox?)?.isChecked = AppPrefs.prefs?.getBoolean("isRedirectionCastEnable", false) ?: false
        (findCachedView(R.id.checkboxCastRedirection) as CheckBox?)?.setOnCheckedChangeListener(SettingsCheckboxListeners.castRedirection)

        (findCachedView(R.id.selectCastTypeText) as TextView?)?.visibility = View.GONE
        (findCachedView(R.id.radioCastType) as RadioGroup?)?.visibility = View.GONE

        // Matching is exact, so a stored "ts" without the dot falls to the default-stream button,
        // and so does an empty or missing value.
        when (AppPrefs.prefs?.getString("live_format", "") ?: "") {
            ".ts" -> (findCachedView(R.id.radio_ts) as RadioButton?)?.isChecked = true
            ".m3u8" -> (findCachedView(R.id.radio_m3u8) as RadioButton?)?.isChecked = true
            else ->
                (findCachedView(R.id.radio_default_stream) as RadioButton?)?.isChecked = true
        }

        (findCachedView(R.id.radioGroupStreamFormat) as RadioGroup?)?.setOnCheckedChangeListener(SettingsGroupListeners.streamFormat)

        // A missing decoder key counts as true, which selects hardware decoding.
        if (AppPrefs.prefs?.getBoolean("decoder", true) ?: true) {
            (findCachedView(R.id.radio_hardware_decode) as RadioButton?)?.isChecked = true
        } else {
            (findCachedView(R.id.radio_software_decoder) as RadioButton?)?.isChecked = true
        }

        (findCachedView(R.id.radioGroupDecoder) as RadioGroup?)?.setOnCheckedChangeListener(SettingsGroupListeners.decoder)

        // This runs after the stream-format and cast radios have been filled. When hideLiveTv is
        // set, those sections are hidden but keep the checked state that was restored above.
        initLiveDashboardSettings()

        //------------ Series Dashboard -------------
        when (AppPrefs.prefs?.getInt("seriesDashboardContentView", 1) ?: 1) {
            // The series dashboard uses the same mapping as the live and movie ones: 2 selects
            // vertical, 3 selects categories only, and anything else selects horizontal. It is
            // done inline here and wired to SeriesDashboardListener.series, not to
            // DashboardGroupListeners.
            2 -> {
                (findCachedView(R.id.radioSeriesVertically) as RadioButton?)?.isChecked = true
            }
            // A stored 3 selects categories only. Other values, such as 0 or 4, fall through to
            // horizontal.
            3 -> {
                (findCachedView(R.id.radioSeriesOnlyCat) as RadioButton?)?.isChecked = true
            }
            else -> {
                (findCachedView(R.id.radioSeriesHorizontally) as RadioButton?)?.isChecked = true
            }
        }

        (findCachedView(R.id.radioSeriesDashboard) as RadioGroup?)?.setOnCheckedChangeListener(SeriesDashboardListener.series)

        // The movie dashboard is restored last, so its radio group gets its listener after every
        // other control is set up.
        initMovieDashboardSettings()
    }

    /**
     * This runs each time the activity comes back to the foreground, not only after onCreate. The
     * two ad containers are looked up through the cache and can be null if the layout lacks them.
     */
    override fun onResume() {
        super.onResume()
        hideLayouts(
            findCachedView(R.id.rl_ads) as RelativeLayout?,
            findCachedView(R.id.rl_ads2) as RelativeLayout?
        )
    }
}
