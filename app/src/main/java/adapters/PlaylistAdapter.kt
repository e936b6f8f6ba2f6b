package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R

/**
 * The user's playlists in the "add to playlist" dialog. A tap on a row hands its playlist to the
 * callback (DialogClickListener kind 4).
 */
class PlaylistAdapter(
    val context: Context,
    val playlists: ArrayList<CategoryModel>,
    @JvmField var callback: PlaylistCallback?
) : RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder>() {

    /** Told which playlist was picked. */
    interface PlaylistCallback {
        fun onPlaylistClick(category: CategoryModel)
    }

    /** The dialog's form of PlaylistCallback. */
    interface OnItemClickListener : PlaylistCallback {
        fun onItemClick(category: CategoryModel)

        override fun onPlaylistClick(category: CategoryModel) = onItemClick(category)
    }

    class PlaylistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PlaylistViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_categories_list, parent, false)
    )

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val model = playlists[position]
        holder.title.text = model.categoryName
        holder.itemView.setOnClickListener(DialogClickListener(this, model, 4))
    }

    override fun getItemCount() = playlists.size
}
