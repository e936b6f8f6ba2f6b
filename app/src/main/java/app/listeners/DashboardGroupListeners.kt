package app.listeners

import com.velbevel.k4.R

/**
 * Radio groups of SettingActivity: how the live and movie sections show (1 horizontal rows,
 * 2 vertical grid, 3 categories only) and the clock format.
 */
object DashboardGroupListeners {
    val liveDashboard = PrefChoiceListener(
        "liveDashboardView",
        mapOf(R.id.radioLiveHorizontally to 1, R.id.radioLiveVertically to 2, R.id.radioLiveOnlyCat to 3)
    )
    val movieDashboard = PrefChoiceListener(
        "movieDashboardContentView",
        mapOf(R.id.radioMovieHorizontally to 1, R.id.radioMovieVertically to 2, R.id.radioMovieOnlyCat to 3)
    )
    val timeFormat = PrefChoiceListener("time_format", mapOf(R.id.radio_24 to "HH:mm", R.id.radio_12 to "hh:mm a"))
}
