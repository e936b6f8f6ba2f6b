/*
 * Binds a live channel row: the shared stream binding, the channel number, then the current
 * program and an elapsed-time bar. The program comes from one of two sources, chosen by the
 * external_epg preference, which defaults to true. With it set, a listing is fetched on a
 * background task and applied on the main thread. Otherwise a short EPG request is made, and
 * EpgCallback writes its result back through this holder's public views. Both paths start from the
 * no-program text, and bindLive ends by hiding the start and end time views.
 */
package app.viewholders

import adapters.StreamAdapter
import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.callbacks.BackgroundTasks
import app.callbacks.EpgLoader
import app.callbacks.M3uPlaylistLoader
import app.callbacks.ThemeApplier
import app.callbacks.getEpgListings
import app.database.AppPrefs
import app.database.AppPreferences
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import listeners.StreamActionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveViewHolder(
    view: View,
    callback: StreamAdapter.StreamListener,
    context: Context,
    category: String?,
    streamType: String,
    actionListener: StreamActionListener
) :
    StreamViewHolder(view, context, callback, category, streamType, actionListener) {

    /**
     * These views are public because EpgCallback fills them once a short EPG request answers.
     */
    val channelNumberView: TextView = view.findViewById(R.id.textViewChannelNumber)
    val startTimeView: TextView = view.findViewById(R.id.textViewStartTime)
    val endTimeView: TextView = view.findViewById(R.id.textViewEndTime)
    val programNameView: TextView = view.findViewById(R.id.textViewCurrentProgramName)
    val progressBar: ProgressBar = view.findViewById(R.id.progressTimeLine)

    fun bindLive(streamModel: StreamDataModel) {
        bind(streamModel)

        // Placeholder shown until a listing arrives; both EPG paths may overwrite it later.
        programNameView.text = context.getString(R.string.no_program_found)

        val num = streamModel.num
        // Only positive channel numbers are written. Otherwise the view keeps whatever text it
        // already holds.
        if (num > 0) {
            channelNumberView.text = num.toString()
        }

        // The bar is shown when hideEpgProgressbar is true, unset, or the preferences are null.
        // Both EPG paths check the same flag again.
        progressBar.setVisibility(
            if (AppPrefs.sharedPreferences?.getBoolean(
                    "hideEpgProgressbar",
                    true
                ) ?: true
            ) View.VISIBLE else View.GONE
        )

        if (AppPrefs.sharedPreferences?.getBoolean(
                "external_epg", true
            ) ?: true
        ) {
            BackgroundTasks.execute {
                val list = getEpgListings(streamModel, 1)
                // The listing is read here, off the main thread; the row is written on it.
                withContext(Dispatchers.Main) {
                if (list.isNotEmpty()) {
                    val epgModel = list[0]
                    if (AppPrefs.sharedPreferences?.getBoolean(
                            "hideEpgProgressbar",
                            true
                        ) ?: true
                    ) {
                        progressBar.setVisibility(View.VISIBLE)
                        // External timestamps follow the same complement rule as EpgCallback: a
                        // computed 25 fills the bar to 75, and 0 stays 0.
                        var percentage = ThemeApplier.computeTimeProgress(
                            epgModel.externalStartTimeStamp,
                            epgModel.externalStopTimeStamp
                        )
                        if (percentage != 0) {
                            percentage = 100 - percentage
                        }
                        progressBar.setProgress(percentage)
                    } else {
                        progressBar.setVisibility(View.GONE)
                    }
                    // A null title leaves the name empty rather than showing the no-program text.
                    programNameView.text = epgModel.title ?: ""
                } else {
                    programNameView.text = context.getString(R.string.no_program_found)
                }
                }
            }
        } else {
            // For m3u logins the stored URL goes through normalizeUrl before the request; any
            // other login type uses it unchanged.
            val loginType = AppPrefs.sharedPreferences?.getString(
                "login_type",
                "xtream code api"
            ) ?: "xtream code api"

            val url = if (loginType == "xtream code m3u") {
                M3uPlaylistLoader.normalizeUrl(
                    AppPreferences.sharedPreferences?.getString("url", "") ?: ""
                )
            } else {
                AppPreferences.sharedPreferences?.getString("url", "") ?: ""
            }

            val loginTypeMain =
                AppPrefs.sharedPreferences?.getString(
                    "login_type",
                    "xtream code api"
                )

            // The login type is read again here without a fallback, so null preferences give null
            // and keep the model's own stream id.
            val streamId =
                if (loginTypeMain == "xtream code m3u") M3uPlaylistLoader.toStreamId(streamModel.streamId) else streamModel.streamId

            // The short EPG (limited) is requested only with both a URL and an id. Results are
            // delivered to EpgCallback.
            if (url.isNotEmpty() && !streamId.isNullOrEmpty()) {
                EpgLoader.instance.loadShortEpg(
                    url,
                    streamId, true,
                    EpgCallback(this)
                )
            }
        }

        // Hidden on every bind, before any EPG result arrives. Neither EPG path makes them visible
        // again.
        startTimeView.setVisibility(View.GONE)
        endTimeView.setVisibility(View.GONE)
    }
}
