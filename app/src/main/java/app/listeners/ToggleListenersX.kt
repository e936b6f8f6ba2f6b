package app.listeners

/**
 * Checkboxes of SettingActivity, each writing the key the screen reads it from.
 */
object ToggleListenersX {
    val favLive = PrefToggleListener("hideFavLive")
    val favSeries = PrefToggleListener("hideFavSeries")
    val recentWatchLive = PrefToggleListener("hideRecentWatchLive")
    val hideAllLiveCat = PrefToggleListener("hideAllLiveCat")
    val hideLiveName = PrefToggleListener("isHideLiveName")
    val hideCounts = PrefToggleListener("hideItemCounts")
    val openSL = PrefToggleListener("OpenSLES")
    val autoPlay = PrefToggleListener("auto_play")
}
