package app.listeners

/**
 * Checkboxes of SettingActivity, each writing the key the screen reads it from.
 */
object ToggleListenersY {
    val hideUnCategoryMovies = PrefToggleListener("hideUnCategoryMovieEnable")
    val recentWatchSeries = PrefToggleListener("hideRecentWatchSeries")
    val seriesCat = PrefToggleListener("seriesType")
    val hideAllSeriesCat = PrefToggleListener("hideAllSeriesCat")
    val hideSeriesName = PrefToggleListener("isHideSeriesName")
    val subtitle = PrefToggleListener("subTitleEnable")
    val autoUpdate = PrefToggleListener("autoDataUpdateEnable")
    val epgEnableHide = PrefToggleListener("hideEpg")
    val resumeStartOver = PrefToggleListener("resumeEnable")
}
