/*
 * Fills a live channel row from a short EPG result. It shows the first listing's title and, when
 * the preference allows it, a progress bar computed from that listing's start and end strings. A
 * missing or empty listing, or a listing without a start or end time, shows the no-program text
 * instead. The error callback changes nothing.
 */
package app.viewholders

import android.view.View
import app.callbacks.AppUtils
import app.callbacks.ThemeApplier
import app.database.AppPrefs
import com.velbevel.devplayer.models.SingleEPGModel
import com.velbevel.k4.R
import app.listeners.CatchUpEpgListener

class EpgCallback(val holder: LiveViewHolder) : CatchUpEpgListener {
    override fun onEpgLoaded(epgModel: SingleEPGModel?) {
        val list = epgModel?.epgListings
        if (list.isNullOrEmpty()) {
            holder.programNameView.text = holder.context.getString(R.string.no_program_found)
        } else {
            val listing = list[0]
            holder.programNameView.visibility = View.VISIBLE
            holder.programNameView.text = AppUtils.formatTitle(list[0].title ?: "")

            val startStr = listing.start
            val endStr = listing.end

            // A listing that lacks either time replaces the title just set with the no-program
            // text and blanks both time views. The progress bar is left as it was.
            if (startStr.isNullOrEmpty() || endStr.isNullOrEmpty()) {
                holder.programNameView.text = holder.context.getString(R.string.no_program_found)
                holder.startTimeView.setText("")
                holder.endTimeView.setText("")
                return
            }

            if (AppPrefs.sharedPreferences?.getBoolean(
                    "hideEpgProgressbar",
                    true
                ) ?: true
            ) {
                holder.progressBar.setVisibility(View.VISIBLE)

                var percentage = ThemeApplier.computeTimeProgress(
                    ThemeApplier.toMillis(startStr),
                    ThemeApplier.toMillis(endStr)
                )
                // The bar shows the complement of the computed value, so 30 becomes 70, while 0
                // stays 0.
                if (percentage != 0) {
                    percentage = 100 - percentage
                }
                holder.progressBar.setProgress(percentage)
            } else {
                holder.progressBar.setVisibility(View.GONE)
            }
        }
    }

    override fun onError() {}
}
