package folders

import adapters.ActionClickListener
import adapters.FolderInfoLongClickListener
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.k4.R
import com.velbevel.ndplayer.models.FolderModel

/**
 * The local media folders (FolderListFragment). A tap opens the folder's files (ActionClickListener
 * 9, which reads context and lastClickTime), a long press shows the folder's info
 * (FolderInfoLongClickListener); the search keeps the folders whose name holds the text.
 */
class LocalFolderAdapter(
    @JvmField var context: Context?,
    private val folders: ArrayList<FolderModel>
) : RecyclerView.Adapter<LocalFolderAdapter.FolderViewHolder>() {

    @JvmField
    var lastClickTime: Long = 0L

    private var shownFolders: List<FolderModel> = folders

    class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_folder_name)
        val count: TextView = view.findViewById(R.id.tv_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder =
        FolderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_local_folder, parent, false))

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val model = shownFolders[position]
        val files = if (model.type == "type_audio") R.string.audio_files else R.string.video_files
        holder.name.text = model.name
        holder.count.text = model.mediaCount.toString() + " " + holder.itemView.context.getString(files)
        holder.itemView.setOnClickListener(ActionClickListener(this, model, 9))
        holder.itemView.setOnLongClickListener(FolderInfoLongClickListener(this, model, 1))
    }

    override fun getItemCount(): Int = shownFolders.size

    /** Shows the folders whose name holds the text (any case), and noDataView when there is none. */
    @SuppressLint("NotifyDataSetChanged")
    fun filterResults(text: String, noDataView: View?) {
        shownFolders = folders.filter { it.name?.contains(text, ignoreCase = true) == true }
        noDataView?.visibility = if (shownFolders.isEmpty()) View.VISIBLE else View.GONE
        notifyDataSetChanged()
    }
}
