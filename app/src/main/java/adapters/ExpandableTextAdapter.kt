/*
 * Binds each EPG listing to a row. Title and description go through text(), which leaves an
 * external listing's strings as they are and passes the others through AppUtils.formatTitle. The
 * time reads "start - end". A description longer than MAX_LENGTH is shown cut, with two spans over
 * its tail: one carries the full text, the adapter, the holder and the cut string, and the other
 * colours it.
 */
package adapters

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.AppUtils
import androidx.core.content.ContextCompat
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.k4.R

/**
 * The programmes of DialogHelper.showEpgDialog: title, time and description. Unless expandAll, a
 * long description is cut with "show more" (ExpandableTextSpan), which opens it with "show less".
 * The panel's titles and descriptions are base64; the local XMLTV ones are plain.
 */
class ExpandableTextAdapter(
    val context: Context,
    val listings: MutableList<EpgListing?>,
    val expandAll: Boolean
) : RecyclerView.Adapter<ExpandableTextAdapter.ExpandableViewHolder>() {

    class ExpandableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val time: TextView = view.findViewById(R.id.tv_time)
        val body: TextView = view.findViewById(R.id.tv_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ExpandableViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_epg_listing, parent, false)
    )

    override fun onBindViewHolder(holder: ExpandableViewHolder, position: Int) {
        // A null entry returns before any view of the holder is set.
        val listing = listings[position] ?: return
        fun text(value: String?) =
            if (listing.isExternalEpg) value.orEmpty() else AppUtils.formatTitle(value.orEmpty())
        holder.title.text = text(listing.title)
        // A missing start or end becomes empty, so a listing with only a start reads "10:00 - ".
        holder.time.text = "${listing.start.orEmpty()} - ${listing.end.orEmpty()}"
        val description = text(listing.description)
        // The limit is counted on the decoded text: 120 characters are shown whole, and 121 are
        // cut.
        if (expandAll || description.length <= MAX_LENGTH) {
            holder.body.text = description
            return
        }
        // The tail "... show more" is 13 characters. With MAX_LENGTH 120, the spans run from index
        // 124 to 133, which skips "... " and covers only "show more".
        val collapsed = SpannableString(description.substring(0, MAX_LENGTH) + "... show more")
        collapsed.setSpan(
            ExpandableTextSpan(description, this, holder, collapsed),
            MAX_LENGTH + 4, collapsed.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        collapsed.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
            MAX_LENGTH + 4, collapsed.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.body.text = collapsed
        // Without a movement method the TextView does not route taps to spans, so "show more"
        // would not react.
        holder.body.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getItemCount() = listings.size

    companion object {
        const val MAX_LENGTH = 120
    }
}
