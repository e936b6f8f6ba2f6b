/*
 * Shows a channel's programme listings as rows with a title, a time span and a description, and
 * wires three touch paths on each row. A tap goes through DialogClickListener code 0, which calls
 * clickListener.onEpgClick with that listing. A long press on the row goes to
 * EpgLongClickListener, and a long press on the description goes to HolderLongClickListener. The
 * context, streamId and clickListener properties are @JvmField, so Java code such as
 * DialogClickListener reads them as plain fields.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.k4.R

/**
 * The programmes of a channel (catch-up). A tap goes to clickListener; a long press offers the
 * external players, VLC, MX and cast for the programme (EpgLongClickListener).
 */
class EpgAdapter(
    @JvmField val context: Context,
    private val listings: ArrayList<EpgListing>,
    @JvmField val streamId: String,
    @JvmField val clickListener: OnEpgClickListener
) : RecyclerView.Adapter<EpgAdapter.ItemViewHolder>() {

    /** Told which programme was tapped. */
    interface OnEpgClickListener {
        fun onEpgClick(listing: EpgListing)
    }

    override fun getItemCount(): Int = listings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.epg_list_item, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val listing = listings[position]
        // The panel sends titles and descriptions in base64.
        holder.title.text = AppUtils.formatTitle(listing.title ?: "")
        // Only the ends that are not null are joined. Both ends give "start - end", one alone
        // gives just that value, and neither gives an empty string.
        holder.time.text = listOfNotNull(listing.start, listing.end).joinToString(" - ")
        holder.description.text = AppUtils.formatTitle(listing.description ?: "")
        // Code 0 makes DialogClickListener cast its target to EpgAdapter and its argument to
        // EpgListing, so this adapter and the listing must stay in this order.
        holder.rootLayout.setOnClickListener(DialogClickListener(this, listing, 0))
        holder.rootLayout.setOnLongClickListener(EpgLongClickListener(this, listing, 0))
        holder.description.setOnLongClickListener(HolderLongClickListener(holder))
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        val rootLayout: View = itemView.findViewById(R.id.rootLayout)
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val time: TextView = itemView.findViewById(R.id.tv_time)
        val description: TextView = itemView.findViewById(R.id.tv_description)
    }
}
