/*
 * Shows one row per category. Each row's title opens the category, and a delete icon is visible
 * only when type is "playlist". Each row's streams are loaded off the main thread from
 * CategoryRepository and cut to CategoryViewModel.ROW_SIZE. They are then handed back on the main
 * thread to a horizontal StreamAdapter, whose StreamListener is the fragment. ItemHolder.boundId
 * ties each load to the category the holder shows.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BackgroundTasks
import app.repository.CategoryRepository
import app.viewmodels.CategoryViewModel
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Categories as rows (HomeFragment's playlists, ContentFragment's sections): each row is the
 * category's name, which opens the whole category (CategoryClickHandler), and its first streams
 * side by side. A playlist row has a delete icon (DialogClickListener kind 5: confirm, delete,
 * reload the fragment). The fragment is the rows' StreamAdapter.StreamListener.
 */
class LiveStreamAdapter(
    @JvmField val fragment: Fragment,
    private val categories: ArrayList<CategoryModel>,
    @JvmField val type: String
) : RecyclerView.Adapter<LiveStreamAdapter.ItemHolder>() {

    @JvmField
    val context: Context = fragment.requireContext()
    /**
     * One repository serves every row of this adapter.
     */
    private val repository = CategoryRepository()

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(context).inflate(R.layout.category_streams_row, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val model = categories[position]
        holder.title.text = model.categoryName ?: ""
        holder.title.setOnClickListener(CategoryClickHandler(this, model, model, 2))
        holder.delete.visibility = if (type == "playlist") View.VISIBLE else View.GONE
        holder.delete.setOnClickListener(DialogClickListener(this, model, 5))
        // This clears a recycled row so it shows no streams from its previous category while the
        // new load runs.
        holder.streams.adapter = null
        holder.boundId = model.categoryId
        // If the fragment is not a StreamListener, the row gets a title and a delete icon but no
        // streams.
        val listener = fragment as? StreamAdapter.StreamListener ?: return
        BackgroundTasks.execute {
            val streams = repository.streams(type, model.categoryId, model.streamType)
            val row = ArrayList(streams.take(CategoryViewModel.ROW_SIZE))
            withContext(Dispatchers.Main) {
                // A recycled holder may by now show another category, or the fragment may be
                // detached. In either case the loaded row is dropped.
                if (holder.boundId == model.categoryId && fragment.context != null) {
                    holder.streams.adapter = StreamAdapter(row, context, type, model.categoryId, false, listener)
                }
            }
        }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
        val delete: ImageView = view.findViewById(R.id.iv_delete)
        val streams: RecyclerView = view.findViewById<RecyclerView>(R.id.rowRecyclerView).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        }
        /**
         * This is the categoryId of the latest bind, compared when a load completes.
         */
        var boundId: String? = null

        companion object {
            @JvmField
            val DEFAULT_POSITION = 0
        }
    }
}
