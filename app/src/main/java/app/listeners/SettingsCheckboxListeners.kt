/*
 * Maps SettingActivity checkboxes to preference keys. Each property is a PrefToggleListener whose
 * only state is its key, so toggling a box stores true when checked and false when cleared,
 * written with apply() through AppPrefs.editor. Keys are case-sensitive strings, so a read under
 * any other spelling finds a different preference.
 */
package app.listeners

/**
 * Checkboxes of SettingActivity, each writing the key the screen reads it from.
 */
object SettingsCheckboxListeners {
    val hideUnCategoryLive = PrefToggleListener("hideUnCategoryLiveEnable")
    val recentWatchMovie = PrefToggleListener("hideRecentWatchMovie")
    /**
     * The property name and the stored key differ here: movieCat writes "movieType". liveCat and
     * seriesCat follow the same pattern with "live_type" and "seriesType".
     */
    val movieCat = PrefToggleListener("movieType")
    val hideAllMovieCat = PrefToggleListener("hideAllMovieCat")
    val hideMovieName = PrefToggleListener("isHideMovieName")
    val openGL = PrefToggleListener("openGLPixelFormat")
    val parental = PrefToggleListener("hideParentalLockedCat")
    val favMovie = PrefToggleListener("hideFavMovie")
    val hideUnCategorySeries = PrefToggleListener("hideUnCategorySeriesEnable")
    val liveCat = PrefToggleListener("live_type")
    val channelLastPlay = PrefToggleListener("auto_play_live_channel")
    val hideLiveTv = PrefToggleListener("hideLiveTv")
    val autoBoot = PrefToggleListener("autoBootEnable")
    val epgProgressBar = PrefToggleListener("hideEpgProgressbar")
    val castRedirection = PrefToggleListener("isRedirectionCastEnable")
    val favLive = PrefToggleListener("hideFavLive")
    val favSeries = PrefToggleListener("hideFavSeries")
    val recentWatchLive = PrefToggleListener("hideRecentWatchLive")
    val hideAllLiveCat = PrefToggleListener("hideAllLiveCat")
    val hideLiveName = PrefToggleListener("isHideLiveName")
    val hideCounts = PrefToggleListener("hideItemCounts")
    /**
     * The key "OpenSLES" keeps its capitalisation. A lowercase spelling would be a separate
     * preference.
     */
    val openSL = PrefToggleListener("OpenSLES")
    val autoPlay = PrefToggleListener("auto_play")
    val hideUnCategoryMovies = PrefToggleListener("hideUnCategoryMovieEnable")
    val recentWatchSeries = PrefToggleListener("hideRecentWatchSeries")
    val seriesCat = PrefToggleListener("seriesType")
    val hideAllSeriesCat = PrefToggleListener("hideAllSeriesCat")
    val hideSeriesName = PrefToggleListener("isHideSeriesName")
    val subtitle = PrefToggleListener("subTitleEnable")
    val autoUpdate = PrefToggleListener("autoDataUpdateEnable")
    val epgEnableHide = PrefToggleListener("hideEpg")
    /**
     * resumeStartOver stores under "resumeEnable", a name unlike the property's.
     */
    val resumeStartOver = PrefToggleListener("resumeEnable")
}
