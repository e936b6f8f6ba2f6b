/*
 * Reads the stored EPG rows for a stream's channel and returns the programme airing now, followed
 * by the rows after it in the order the query returned them. The channel is the stream's EPG
 * channel id, or its channel id when that is null or empty. Each row becomes an EpgEvent, and its
 * start and stop are turned into milliseconds by ThemeApplier.toMillis. The current time is
 * shifted by the user's EPG offset before the comparison. toEpgListing then maps each chosen event
 * to an EpgListing flagged as external EPG.
 */
package app.callbacks

import android.database.Cursor
import app.database.EpgDatabase
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.StreamDataModel
import app.models.EpgEvent

/**
 * Converts an EpgEvent read from the local EPG table to the app's EpgListing model.
 */
fun toEpgListing(event: EpgEvent): EpgListing {
    val listing = EpgListing()
    listing.start = event.start
    listing.end = event.stop
    listing.externalStartTimeStamp = event.startTimeStamp
    listing.externalStopTimeStamp = event.stopTimeStamp
    // The flag tells readers of the listing that its millisecond times are in the external
    // timestamp fields.
    listing.isExternalEpg = true
    listing.title = event.title
    listing.description = event.description
    return listing
}

/**
 * Returns up to `maxListings` upcoming EPG listings for the given stream.
 * Returns an empty list if the stream has no EPG data.
 */
fun getEpgListings(streamData: StreamDataModel?, maxListings: Int): ArrayList<EpgListing> {
    val epgListings = ArrayList<EpgListing>()
    if (streamData == null) return epgListings

    val epgChannelId = streamData.epgChannelId
    val channelId = if (!epgChannelId.isNullOrEmpty()) epgChannelId else streamData.channelId

    val epgDatabase = EpgDatabase.getInstance()
    val safeChannelId = channelId ?: ""
    val query = "SELECT * FROM epg WHERE channel_id=?"

    val epgModelList = ArrayList<EpgEvent>()
    var cursor: Cursor? = null // Declare as nullable
    try {
        val db = epgDatabase.readableDatabase // Use readableDatabase

        epgDatabase.database = db

        cursor = db?.rawQuery(query, arrayOf(safeChannelId)) // Execute query on the obtained 'db'

        // Check if cursor is not null AND can moveToFirst
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val model = EpgEvent().apply {
                    title = cursor.getString(cursor.getColumnIndex("title"))
                    start = cursor.getString(cursor.getColumnIndex("start"))
                    stop = cursor.getString(cursor.getColumnIndex("stop"))
                    description = cursor.getString(cursor.getColumnIndex("description"))
                    this.channelId = cursor.getString(cursor.getColumnIndex("channel_id"))
                }
                epgModelList.add(model)
            } while (cursor.moveToNext())
        }

    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // Always close the cursor when done
        cursor?.close()
    }

    // A channel without rows, or a query that threw (the exception is only printed), gives an
    // empty list.
    if (epgModelList.isEmpty()) return epgListings

    for (i in epgModelList.indices) {
        val model = epgModelList[i]

        val startMillis = ThemeApplier.toMillis(model.start)
        val stopMillis = ThemeApplier.toMillis(model.stop)
        // With an EPG shift of "2" the offset is 7,200,000 ms, so at 20:00 a programme running
        // 21:30–22:30 counts as current.
        val currentDate =
            (org.joda.time.LocalDateTime.now().toDateTime().millis + AppUtils.timeOffset).toLong()

        // Both ends are inclusive; the first row in query order whose range holds the shifted time
        // is taken as current.
        if (currentDate in startMillis..stopMillis) {
            model.startTimeStamp = startMillis
            model.stopTimeStamp = stopMillis
            epgListings.add(toEpgListing(model))

            if (maxListings > 1) {
                // For maxListings 3, the current listing plus the next two rows in query order are
                // returned; rows are not sorted by start time.
                for (j in (i + 1)..<epgModelList.size) {
                    val childModel = epgModelList.get(j)
                    childModel.startTimeStamp = ThemeApplier.toMillis(childModel.start)
                    childModel.stopTimeStamp = ThemeApplier.toMillis(childModel.stop)

                    epgListings.add(toEpgListing(childModel))
                    if (epgListings.size >= maxListings) return epgListings
                }
            } else {
                // A maxListings of 1 or less still returns the current listing alone.
                return epgListings
            }
        }
    }
    // Reached when no row covers the shifted time, or when fewer rows follow than were asked for.
    return epgListings
}
