/*
 * Fills a channel row's program title and progress bar from the first external EPG listing of a
 * stream. The listings are fetched in the caller's context, and every write to the row happens on
 * the main dispatcher.
 */
package adapters

import android.view.View
import app.callbacks.getEpgListings
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadExternalEpg(
    model: StreamDataModel,
    holder: ChannelListAdapter.ChannelViewHolder,
    adapter: ChannelListAdapter,
) {
    val list = getEpgListings(model, 1)
    // Read off the main thread (BackgroundTasks); the row is written on it.
    withContext(Dispatchers.Main) {
    if (list.isNotEmpty()) {
        val epgListing = list[0]
        val pref = AppPrefs.preferences
        // The bar is shown when the "hideEpgProgressbar" preference is true, and also when the
        // preference or the prefs object is missing, because both default to true.
        val showBar = pref?.getBoolean("hideEpgProgressbar", true) ?: true
        if (showBar) {

            val startEpoch = epgListing.externalStartTimeStamp
            val progress = ThemeApplier.computeTimeProgress(startEpoch, epgListing.externalStopTimeStamp)
            // A non-zero progress value is inverted, so 30 becomes 70, while 0 stays 0.
            val calculatedProgress = if (progress != 0) 100 - progress else progress
            holder.progressBar.progress =
                calculatedProgress
            holder.progressBar.visibility = View.VISIBLE
        } else {
            holder.progressBar.visibility = View.GONE
        }
        holder.programView.text = (epgListing.title ?: "")
    } else {
        // When there are no listings, only the text changes, and the progress bar keeps whatever
        // visibility the row already had.
        holder.programView.text = adapter.context.getString(R.string.no_program_found)
    }
    }
}
