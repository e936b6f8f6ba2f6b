/*
 * Fills one channel row's programme title and progress bar from the first listing of a loaded
 * short EPG, using that listing's start and end times and the hideEpgProgressbar preference.
 */
package adapters

import adapters.ChannelListAdapter.ChannelViewHolder
import android.view.View
import app.callbacks.AppUtils
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.k4.R
import app.listeners.CatchUpEpgListener

class EpgProgressCallback(
    val holder: ChannelViewHolder,
    val adapter: ChannelListAdapter
) : CatchUpEpgListener {

    override fun onEpgLoaded(epgModel: SingleEPGModel?) {
        val listings = epgModel?.epgListings

        // No listings shows the no-programme text and leaves the bar untouched.
        if (listings.isNullOrEmpty()) {
            holder.programView.text =
                adapter.context.getString(R.string.no_program_found)
            return
        }

        val epg: EpgListing = listings[0]
        holder.programView.visibility = View.VISIBLE
        holder.programView.text = AppUtils.formatTitle(listings[0].title ?: "")

        val showProgressBar =
            AppPrefs.prefs?.getBoolean("hideEpgProgressbar", true) != false

        if (!showProgressBar) {
            holder.progressBar.visibility = View.GONE
            return
        }

        val start = epg.start
        val end = epg.end
        // Missing start or end times leave the bar as it was.
        if (start.isNullOrEmpty() || end.isNullOrEmpty()) return

        val progress = ThemeApplier.computeTimeProgress(
            ThemeApplier.toMillis(start),
            ThemeApplier.toMillis(end)
        )

        holder.progressBar.visibility = View.VISIBLE
        // A non-zero value is inverted, so 30 is drawn as 70; 0 stays 0.
        holder.progressBar.progress = if (progress != 0) 100 - progress else progress
    }

    /**
     * Errors change nothing, so the row keeps its earlier text.
     */
    override fun onError() {
    }
}
