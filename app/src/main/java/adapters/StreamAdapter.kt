/*
 * Lists streams in a RecyclerView, choosing for each row between an EPG layout and a name-only
 * layout, and filters them by a search query. allItems holds the full list and items holds the
 * rows shown. The filter scans allItems and feeds the matches through updateItems, which diffs
 * them against the shown rows before replacing them. Each holder receives this adapter as its
 * action listener, so a removal it reports comes back through onItemRemoved, leaves both lists and
 * goes through the same update path. Partial rebinds arrive as a Bundle payload.
 */
package adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import app.database.AppPrefs
import app.diff.StreamDiffCallback
import listeners.StreamActionListener
import app.viewholders.LiveViewHolder
import app.viewholders.StreamNameViewHolder
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R

class StreamAdapter(
    private var items: java.util.ArrayList<StreamDataModel>,
    private val context: Context,
    private val type: String,
    private var categoryId: String?,
    private var fullScreen: Boolean,
    private val listener: StreamListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable, StreamActionListener {

    /**
     * Set by the filter while a query is non-empty, and cleared again once the results are
     * published.
     */
    var filtering: Boolean = false
    /**
     * The unfiltered list, copied from items at construction. Search scans this list, not the rows
     * currently shown.
     */
    var allItems = java.util.ArrayList<StreamDataModel>()

    init {
        this.filtering = false
        allItems.addAll(items)
    }

    /**
     * The fullScreen flag picks between the full and regular variant of each of the three layouts.
     * Every holder gets the same listener, context, category and type, plus this adapter.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(viewGroup.context)
        return when (viewType) {
            TYPE_LIVE -> LiveViewHolder(
                inflate.inflate(
                    if (fullScreen) R.layout.stream_adapter_layout_live_full_epg else R.layout.stream_adapter_layout_live_epg,
                    viewGroup,
                    false
                ), listener, this.context, this.categoryId, this.type, this
            )

            TYPE_LIVE_NAME -> StreamNameViewHolder(
                inflate.inflate(
                    if (fullScreen) R.layout.stream_adapter_layout_live_full else R.layout.stream_adapter_layout_live,
                    viewGroup,
                    false
                ), listener, this.context, this.categoryId, this.type, this
            )

            else -> StreamNameViewHolder(
                inflate.inflate(
                    if (fullScreen) R.layout.stream_adapter_layout_full else R.layout.stream_adapter_layout,
                    viewGroup,
                    false
                ), listener, this.context, this.categoryId, this.type, this
            )
        }
    }

    fun updateItems(newItems: java.util.ArrayList<StreamDataModel>) {
        // items is refilled in place only after the diff has been dispatched, so getItemCount and
        // onBindViewHolder keep reading the same list object.
        DiffUtil.calculateDiff(
            StreamDiffCallback(newItems, this.items)
        ).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(charSequence: CharSequence): FilterResults {
                var matchingStreams: java.util.ArrayList<StreamDataModel> = java.util.ArrayList()
                // An empty query restores the whole list and clears the flag.
                if (charSequence.toString().isEmpty()) {
                    filtering = false
                    matchingStreams = allItems
                } else {
                    filtering = true
                    if (allItems.isNotEmpty()) {
                        for (candidate in allItems) {
                            // A row matches when its name contains the query ignoring case, or
                            // contains it exactly, or when the text of its number contains it; a
                            // null name counts as empty. For example, the query "10" matches num
                            // 110 and the name "BBC 10".
                            if ((candidate.name ?: "").lowercase()
                                    .contains(charSequence.toString().lowercase()) ||
                                (candidate.name ?: "").contains(charSequence) ||
                                candidate.num.toString().contains(charSequence)
                            ) {
                                matchingStreams.add(candidate)
                            }
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = matchingStreams
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence?,
                filterResults: FilterResults
            ) {
                // The cast expects the ArrayList built in performFiltering. Any exception here is
                // caught and printed, and the shown rows are then left as they were.
                try {
                    var arrayList: java.util.ArrayList<StreamDataModel> =
                        filterResults.values as java.util.ArrayList<StreamDataModel>
                    if (arrayList.isEmpty()) arrayList = java.util.ArrayList()
                    updateItems(arrayList)
                    filtering = false
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Removes the stream from a copy of the shown rows and from allItems, so it stays gone after a
     * filter is cleared. A null stream changes neither list, but still runs the update and the
     * removal notice with a null id.
     */
    override fun onItemRemoved(removedStream: StreamDataModel?) {
        try {
            val newItems = java.util.ArrayList<StreamDataModel>()
            newItems.addAll(this.items)
            removedStream?.let { removedStream ->
                newItems.remove(removedStream)
                allItems.remove(removedStream)
            }
            this.updateItems(newItems)
            AppUtils.notifyStreamRemoved(removedStream?.streamId)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Live streams use the EPG layout unless the preferences ask for the name-only layout
    override fun getItemViewType(position: Int): Int {
        // Every non-live type uses the plain layout regardless of preferences.
        if (type != "live") {
            return TYPE_OTHER
        }
        // In full screen, rows show names only when liveItemType is 3 (the default is 1); outside
        // full screen, the hideEpg flag decides. Missing preferences give null, which fails both
        // checks and leads to TYPE_LIVE.
        if (this.fullScreen && AppPrefs.preferences?.getInt(
                "liveItemType",
                1
            ) == 3
        ) {
            return TYPE_LIVE_NAME
        }
        return if (!this.fullScreen && AppPrefs.preferences?.getBoolean("hideEpg", false) == true) {
            TYPE_LIVE_NAME
        } else TYPE_LIVE
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val streamDataModel = items[position]
        if (viewHolder is LiveViewHolder) {
            viewHolder.bindLive(streamDataModel)
        } else if (viewHolder is StreamNameViewHolder) {
            viewHolder.bindNameVisibility(streamDataModel)
        }
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload this is a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position)
            return
        }
        // Only the first payload is read, and only its model key triggers a rebind from the
        // current item; any other key is ignored.
        val bundle = payloads[0] as Bundle
        for (key in bundle.keySet()) {
            if (key == "model") {
                val streamDataModel = items[position]
                if (viewHolder is LiveViewHolder) {
                    viewHolder.bindLive(streamDataModel)
                } else if (viewHolder is StreamNameViewHolder) {
                    viewHolder.bindNameVisibility(streamDataModel)
                }
            }
        }
    }

    /**
     * Implemented by the screen that shows the list, and passed unchanged to every holder.
     */
    interface StreamListener {
        fun onStreamSelected(model: StreamDataModel)

        fun onRefresh(position: Int)

        fun onRecentChanged(categoryId: String?)
    }

    /** A filter pass is running (the search screens skip a new query until it is done). */
    val isFiltering: Boolean get() = filtering

    /**
     * The form Java callers use (RecentListObserver): the Kotlin default-argument constructor, whose
     * last two arguments (a defaulted flag and the defaults mask) choose nothing here.
     */
    constructor(
        items: java.util.ArrayList<StreamDataModel>, context: Context, type: String, categoryId: String?,
        fullScreen: Boolean, listener: StreamListener, @Suppress("UNUSED_PARAMETER") defaulted: Boolean,
        @Suppress("UNUSED_PARAMETER") defaultsMask: Int
    ) : this(items, context, type, categoryId, fullScreen, listener)

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_OTHER = 0
        private const val TYPE_LIVE = 1
        private const val TYPE_LIVE_NAME = 2
    }
}
