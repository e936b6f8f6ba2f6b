package app.listeners

/**
 * Checkboxes of SettingActivity, each writing the key the screen reads it from.
 */
object ToggleListenersV {
    val hideUnCategoryLive = PrefToggleListener("hideUnCategoryLiveEnable")
    val recentWatchMovie = PrefToggleListener("hideRecentWatchMovie")
    val movieCat = PrefToggleListener("movieType")
    val hideAllMovieCat = PrefToggleListener("hideAllMovieCat")
    val hideMovieName = PrefToggleListener("isHideMovieName")
    val openGL = PrefToggleListener("openGLPixelFormat")
    val parental = PrefToggleListener("hideParentalLockedCat")
}
