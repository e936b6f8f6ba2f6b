/*
 * Shows live channels in a RecyclerView, each row with a logo, number, name, favourite heart and a
 * current-programme line, and lets the user search them. The constructor sorts the given list by
 * channel number when the stored live sort order asks for it, then copies it into list, the
 * unfiltered master; filteredList holds the rows on screen. ChannelFilter searches list off the
 * main thread and passes the matches to updateList, which diffs them against the shown rows and
 * refills filteredList in place. Each bind may start an EPG request whose EpgProgressCallback
 * fills the row's programme line, and a tap goes to clickInterface.onPlay.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BackgroundTasks
import app.callbacks.EpgLoader
import app.callbacks.PlaybackMenuHelper
import app.callbacks.M3uPlaylistLoader
import app.database.AppPreferences
import app.database.AppPrefs
import app.database.DatabaseHelper
import app.database.StoreNames
import com.bumptech.glide.Glide
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import app.diff.StreamDiffCallback
import java.util.Comparator
import java.util.Locale
import listeners.ActionCallback
import app.interfaces.PlaybackListener

class ChannelListAdapter(
    @JvmField
    var context: Context,
    list: ArrayList<StreamDataModel>,
    var currentChannel: StreamDataModel?,
    val selectedCategory: CategoryModel?,
    var highlightCurrent: Boolean,
    var clickInterface: PlaybackListener
) : RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder>(), Filterable {

    /**
     * Starts as the very list passed in, not a copy, so the sort in init and every updateList also
     * change the caller's list.
     */
    var filteredList: ArrayList<StreamDataModel> = list
    var requestFocus: Boolean = true
    /**
     * Unfiltered master that searches run against; it only shrinks when a row is removed through
     * the popup menu.
     */
    var list: ArrayList<StreamDataModel> = ArrayList()
    val db: DatabaseHelper
    /**
     * True from the start of performFiltering until publishResults runs; read through isFiltering.
     */
    var isSet: Boolean = false
    /**
     * Number of the channel to highlight, 0 when there is no current channel; changed on each tap.
     */
    var id = currentChannel?.num ?: 0

    init {
        db = DatabaseHelper(context)

        // Sort value "4" orders by num ascending and "5" descending; any other value keeps the
        // given order.
        when (StoreNames.getSortOrder("live")) {
            "4" -> filteredList.sortWith(StreamNumberAscComparator())
            "5" -> filteredList.sortWith(StreamNumberDescComparator())
        }

        // Copied after sorting so the master list and the shown list start in the same order.
        this.list.addAll(filteredList)
    }

    override fun getFilter(): Filter {
        return ChannelFilter()
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val item = filteredList[position]

        holder.numberView.text = item.num.toString()

        val logo = item.streamIcon
        // Glide loads the icon URL and falls back to the app logo on error; with no icon the logo
        // is set directly, so a recycled row never keeps another channel's image.
        if (!logo.isNullOrEmpty()) {
            Glide.with(context)
                .load(logo)
                .placeholder(R.drawable.ic_app_logo)
                .error(R.drawable.ic_app_logo)
                .into(holder.logoView)
        } else {
            holder.logoView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_app_logo
                )
            )
        }

        holder.nameView.text = item.name.orEmpty()
        holder.nameView.isSelected = true

        // Only rows whose num equals id get the play icon, highlight background and accent text,
        // and only when highlightCurrent is set.
        if (highlightCurrent && item.num == id) {
            holder.playIcon.visibility = View.VISIBLE
            holder.mainLayout.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.channel_list_bg
                )

            // Focus is taken once, on the first bind of the current row, so later scrolling does
            // not pull focus back to it.
            if (requestFocus) {
                holder.outerLayout.requestFocus()
                requestFocus = false
            }

            holder.nameView.setTextColor(
                ContextCompat.getColor(context, R.color.colorAccent)
            )
        } else {
            // Every other row is reset explicitly because holders are recycled and may still carry
            // the highlight.
            holder.mainLayout.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.shape_blank_focus
                )
            holder.playIcon.visibility = View.GONE
            // Taking the number view's colours undoes the accent colour.
            holder.nameView.setTextColor(holder.numberView.textColors)
        }

        holder.itemView.setOnLongClickListener(
            StreamLongClickListener2(item, this, holder, 1)
        )

        // The favourite table is queried on every bind.
        holder.favouriteIcon.visibility =
            if (db.isInTable(item, "favourite"))
                View.VISIBLE else View.GONE

        // Plays with the whole shown list as context, then records the new current channel; no
        // notify is sent, so the highlight moves only when rows rebind.
        holder.itemView.setOnClickListener {
            clickInterface.onPlay(item, selectedCategory, filteredList, false)
            currentChannel = item
            id = item.num
        }

        // With hideEpg on, the EPG views are hidden and no request is made.
        if (AppPrefs.prefs?.getBoolean("hideEpg", false) == true) {
            holder.setEpgVisibility(true)
        } else {
            holder.setEpgVisibility(false)

            // External EPG is used when the preference is true or missing, or prefs are null; that
            // load runs as a background task.
            if (AppPrefs.prefs?.getBoolean("external_epg", true) != false) {
                BackgroundTasks.execute { loadExternalEpg(item, holder, this@ChannelListAdapter) }
            } else {
                val loginType =
                    AppPrefs.prefs?.getString("login_type", "xtream code api")
                        ?: "xtream code api"

                var url =
                    AppPreferences.prefs?.getString("url", "") ?: ""

                // For m3u logins the stored URL and the stream id are both converted by
                // M3uPlaylistLoader before the short EPG request.
                if (loginType == "xtream code m3u") {
                    url = M3uPlaylistLoader.toBaseUrl(url)
                }

                val streamId =
                    if (AppPrefs.prefs?.getString("login_type", "xtream code api") == "xtream code m3u")
                        M3uPlaylistLoader.toStreamId(item.streamId)
                    else item.streamId

                // Without both a URL and a stream id no request is sent and the programme line is
                // left as it was.
                if (url.isNotEmpty() && !streamId.isNullOrEmpty()) {
                    EpgLoader.loadShortEpg(
                        url,
                        streamId,
                        true,
                        EpgProgressCallback(holder, this)
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChannelViewHolder {
        val inflater = LayoutInflater.from(context)
        // The layout follows the same hideEpg preference that onBindViewHolder checks.
        val layout =
            if (AppPrefs.prefs?.getBoolean("hideEpg", false) == true)
                R.layout.channel_list_adapter_without_epg
            else
                R.layout.channel_list_adapter

        return ChannelViewHolder(
            inflater.inflate(layout, viewGroup, false)
        )
    }

    override fun getItemCount(): Int = filteredList.size

    /**
     * The diff is taken between newList and the rows still shown, then filteredList is refilled in
     * place so the same list object stays in use.
     */
    fun updateList(newList: ArrayList<StreamDataModel>) {
        DiffUtil.calculateDiff(
            StreamDiffCallback(newList, filteredList)
        ).dispatchUpdatesTo(this)

        filteredList.clear()
        filteredList.addAll(newList)
    }

    // -------- ViewHolder --------

    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val numberView: TextView = view.findViewById(R.id.tvChannelNumber)
        val programView: TextView = view.findViewById(R.id.textViewCurrentProgramName)
        val nameView: TextView = view.findViewById(R.id.tvChannelName)
        val playIcon: ImageView = view.findViewById(R.id.ivPlay)
        val favouriteIcon: ImageView = view.findViewById(R.id.iv_heart)
        val logoView: ImageView = view.findViewById(R.id.ivChannelLogo)
        val outerLayout: ConstraintLayout = view.findViewById(R.id.ll_outer)
        val mainLayout: ConstraintLayout = view.findViewById(R.id.main)
        val progressBar: ProgressBar = view.findViewById(R.id.progressTimeLine)

        fun showPopupMenu(view: View, model: StreamDataModel) {
            val categoryId = selectedCategory?.categoryId
            // Category ids -3 and -4 select the favourite and recently watched lists
            val type = if (categoryId == "-3") "favourite"
            else if (categoryId == "-4") "recent_watch_movie"
            else "live"

            // The callback reacts to the menu's outcome: a favourite change toggles the heart on
            // this row only, and removal or deletion drops the channel from both lists.
            PlaybackMenuHelper.showOptionsMenu(context, view, model, type, object : ActionCallback {
                override fun onAddToPlaylist() {
                    clickInterface.onChannelSelected(model)
                }

                override fun onFavouriteChanged(isFavourite: Boolean) {
                    if (isFavourite) {
                        favouriteIcon.visibility = View.VISIBLE
                    } else {
                        favouriteIcon.visibility = View.GONE
                    }
                }

                override fun onRemoved() {
                    // A copy is built because updateList clears filteredList before refilling it
                    // from newList.
                    val newList = ArrayList<StreamDataModel>()
                    newList.addAll(filteredList)
                    newList.remove(model)
                    list.remove(model)
                    updateList(newList)
                }

                override fun onDeleted() = onRemoved()
            })
        }

        /**
         * Passing true hides both EPG views; otherwise the programme line shows, and the bar shows
         * unless hideEpgProgressbar is stored as false.
         */
        fun setEpgVisibility(hide: Boolean) {
            if (hide) {
                progressBar.visibility = View.GONE
                programView.visibility = View.GONE
            } else {
                progressBar.visibility =
                    if (AppPrefs.prefs?.getBoolean("hideEpgProgressbar", true) != false)
                        View.VISIBLE else View.GONE
                programView.visibility = View.VISIBLE
            }
        }
    }

    // -------- Filter --------

    inner class ChannelFilter : Filter() {
        /**
         * Android runs this off the main thread. An empty query returns the master list itself;
         * otherwise a channel matches if its name contains the query ignoring case, or its number
         * contains it, so "12" finds both channel 112 and a channel named "News 12".
         */
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val query = charSequence.toString()
            isSet = true

            val results: ArrayList<StreamDataModel>

            if (query.isEmpty()) {
                results = list
            } else {
                results = ArrayList()
                if (list.isNotEmpty()) {
                    for (item in list) {
                        if (item.name.orEmpty().lowercase(Locale.getDefault())
                                .contains(query.lowercase(Locale.getDefault()))
                            ||
                            item.name.orEmpty()
                                .contains(charSequence)
                            ||
                            item.num.toString()
                                .contains(charSequence)
                        ) {
                            results.add(item)
                        }
                    }
                }
            }

            return FilterResults().apply { values = results }
        }

        /**
         * Runs on the main thread; an empty result becomes a fresh list, and a failed cast is
         * caught and logged instead of crashing.
         */
        override fun publishResults(sequence: CharSequence?, filterResults: FilterResults) {
            try {
                isSet = false
                val values = filterResults.values as ArrayList<StreamDataModel>
                updateList(
                    if (values.isEmpty()) ArrayList() else values
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** The unfiltered channels (list) and whether a filter pass is running (isSet). */
    val originalChannels: ArrayList<StreamDataModel> get() = list
    val isFiltering: Boolean get() = isSet

    // -------- Sort helpers --------

    class StreamNumberAscComparator : Comparator<StreamDataModel> {
        /**
         * Orders by num ascending, so 3, 1, 2 becomes 1, 2, 3; the descending comparator swaps the
         * arguments.
         */
        override fun compare(o1: StreamDataModel, o2: StreamDataModel): Int =
            compareValues(o1.num, o2.num)
    }

    class StreamNumberDescComparator : Comparator<StreamDataModel> {
        override fun compare(o1: StreamDataModel, o2: StreamDataModel): Int =
            compareValues(o2.num, o1.num)
    }
}
