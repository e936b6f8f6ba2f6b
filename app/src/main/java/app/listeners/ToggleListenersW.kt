package app.listeners

/**
 * Checkboxes of SettingActivity, each writing the key the screen reads it from.
 */
object ToggleListenersW {
    val favMovie = PrefToggleListener("hideFavMovie")
    val hideUnCategorySeries = PrefToggleListener("hideUnCategorySeriesEnable")
    val liveCat = PrefToggleListener("live_type")
    val channelLastPlay = PrefToggleListener("auto_play_live_channel")
    val hideLiveTv = PrefToggleListener("hideLiveTv")
    val autoBoot = PrefToggleListener("autoBootEnable")
    val epgProgressBar = PrefToggleListener("hideEpgProgressbar")
    val castRedirection = PrefToggleListener("isRedirectionCastEnable")
}
