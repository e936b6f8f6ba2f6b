package app.epg.models

import app.callbacks.AppUtils
import app.callbacks.ThemeApplier
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel

/**
 * A programme of the guide: its title (the panel sends it in base64) and its start and end in
 * epoch milliseconds.
 */
class EpgProgram(val listing: EpgListing, val channel: EpgChannel, val stream: StreamDataModel) {

    val title: String = if (listing.isExternalEpg) listing.title ?: "" else AppUtils.formatTitle(listing.title ?: "")

    val start: Long = if (listing.isExternalEpg) listing.externalStartTimeStamp else ThemeApplier.toMillis(listing.start)

    val end: Long = if (listing.isExternalEpg) listing.externalStopTimeStamp else ThemeApplier.toMillis(listing.end)

    /** Whether the programme runs at the given time (epoch ms). */
    fun isCurrent(time: Long): Boolean = time in start until end
}
