/*
 * Lists a local folder's files by name. A tap on a row calls the activity's playFile with the
 * row's position. The play icon gets an ActivityClickListener built from the holder with kind 12,
 * which passes its tap to the row.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ActivityClickListener
import com.velbevel.k4.R
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel

/**
 * A local media folder's files (DetailActivity). A tap on the row plays the file; the play icon
 * hands its tap to the row (ActivityClickListener 12).
 */
class ItemAdapter(
    private val activity: DetailActivity,
    private val files: ArrayList<FileModel>
) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val itemLayout: View = view.findViewById(R.id.ll_item)
        val name: TextView = view.findViewById(R.id.tv_file_name)
        val play: View = view.findViewById(R.id.iv_play)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_local_file, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.name.text = files[position].name
        // The position is captured at bind time, so the list must not change without a rebind, or
        // a tap plays a different file.
        holder.itemLayout.setOnClickListener { activity.playFile(position) }
        // The listener receives the holder rather than the activity, and kind 12 is the code that
        // selects the row's own click.
        holder.play.setOnClickListener(ActivityClickListener(holder, 12))
    }

    override fun getItemCount(): Int = files.size
}
