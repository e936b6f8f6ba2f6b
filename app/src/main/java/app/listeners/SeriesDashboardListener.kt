package app.listeners

import com.velbevel.k4.R

/**
 * The series section's radio group of SettingActivity (1 horizontal rows, 2 vertical grid,
 * 3 categories only).
 */
object SeriesDashboardListener {
    val series = PrefChoiceListener(
        "seriesDashboardContentView",
        mapOf(R.id.radioSeriesHorizontally to 1, R.id.radioSeriesVertically to 2, R.id.radioSeriesOnlyCat to 3)
    )
}
