/*
 * Formats seconds as minutes:seconds; for example, 125.7 gives 2 and 5, so "2:05".
 */
package player.time

object TimeFormat {
    fun formatDuration(seconds: Float): String = "%d:%02d".format(
        (seconds / 60).toInt(),
        (seconds % 60).toInt()
    )
}
