/*
 * Shows a nullable list of categories as rows of item_categories_list, each with its name. A tap
 * on a row hands that row's category to the listener. Before it does, the adapter gives any model
 * with a blank stream type the type it was built with, so the listener gets a tagged model.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.k4.R

/**
 * CategoryListFragment's categories of one type (view mode 3); tapping one hands it to the
 * listener, which opens its streams.
 */
class CategoryBrowseAdapter(
    private val context: Context,
    private val categories: ArrayList<CategoryModel>?,
    private val type: String,
    private val listener: OnCategoryClickListener
) : RecyclerView.Adapter<CategoryBrowseAdapter.CategoryHolder>() {

    interface OnCategoryClickListener {
        fun onItemClick(model: CategoryModel)
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never called and its !! is reached
     * only while the list exists.
     */
    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder =
        CategoryHolder(LayoutInflater.from(context).inflate(R.layout.item_categories_list, parent, false))

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        val model = categories!![position]
        // This writes into the shared model, not a copy. A null or empty streamType takes this
        // adapter's type from now on, and a non-empty one is left as it is.
        if (model.streamType.isNullOrEmpty()) model.streamType = type
        holder.title.text = model.categoryName ?: ""
        // A new listener is set on every bind and replaces the one from the holder's earlier row,
        // so a recycled row reports its current model.
        holder.outer.setOnClickListener { listener.onItemClick(model) }
    }

    class CategoryHolder(view: View) : RecyclerView.ViewHolder(view) {
        val outer: LinearLayout = view.findViewById(R.id.ll_outer)
        val title: TextView = view.findViewById(R.id.tv_title)
    }
}
